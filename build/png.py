# Writes a placeholder image: one solid colour. Usage: python3 build/png.py FILE R G B [W H]
import sys, zlib, struct
f, r, g, b = sys.argv[1], *map(int, sys.argv[2:5])
w, h = (int(sys.argv[5]), int(sys.argv[6])) if len(sys.argv) > 6 else (48, 48)
raw = b''.join(b'\x00' + bytes((r, g, b)) * w for _ in range(h))
def ch(t, d):
    return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
open(f, 'wb').write(b'\x89PNG\r\n\x1a\n' + ch(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
                   + ch(b'IDAT', zlib.compress(raw)) + ch(b'IEND', b''))
