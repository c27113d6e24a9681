/*
 * Manages device registration for the logon core by picking a channel implementation and passing
 * register and deregister to it, with a one-time fallback to an IMO channel loaded through
 * reflection. init must run first because it fills the Android context, app id and logon context
 * that createChannel and fallbacktoIMO pass to the channels. The listener should be set before
 * init and register, since channels receive it when they are built. The class also fetches a
 * client certificate from the Afaria seed-data service and wraps it with a SHA-512 RSA signature
 * into a DER blob for the handshake. A PKCS12 keystore built from that certificate is kept either
 * in memory or in the logon core's store.
 */
package com.sap.maf.tools.logon.core.reg;

import android.content.Context;
import android.util.Base64;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.LogonCoreContext;
import com.sap.maf.tools.logon.core.LogonCoreException;
import com.sap.maf.tools.logon.core.LogonCoreListener;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sybase.afaria.SeedDataAPI;
import com.sybase.afaria.SeedDataCredentials;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import javax.crypto.Cipher;

public class RegistrationManager {

	private LogonChannel logonChannel;
	private Context ctx;
	private String appId;
	private LogonCoreListener lcListener;
	private LogonCoreContext lgcCtx;
	/**
	 * One-shot switch for fallbacktoIMO: register sets it true, and a successful fallback or a
	 * ClassNotFoundException in init sets it false.
	 */
	private boolean fallbackEnabled;
	/**
	 * In-memory PKCS12 keystore bytes, filled by downloadCert or by setKeyStoreArray when no store
	 * is available, and read by getKeyStoreArray as its fallback.
	 */
	private byte[] keyStoreArray;

	/**
	 * Reflection wrapper for the optional IMO channel; fallbacktoIMO does nothing while it is
	 * null.
	 */
	private IMOChannelReflection imoChannel;

	private static final String LOG_TAG = "REGISTRATION_MANAGER";

	/**
	 * Lets ChannelSelector settle the channel held in the context, then builds that channel and
	 * starts registration on it. Because fallbackEnabled is reset here, each new registration
	 * allows one IMO fallback again.
	 */
	public void register(LogonCoreContext ctx, String appId) {
		this.lgcCtx = ctx;
		this.appId = appId;
		//select channel
		ChannelSelector.selectChannel(this.ctx,ctx);
		//fallback is by default enabled
		fallbackEnabled = true;
		logonChannel = createChannel(ctx.getChannel());
		logonChannel.register(ctx);
	}

	public void setLogonCoreListener(LogonCoreListener lcListener) {
		this.lcListener = lcListener;
	}

	/**
	 * Maps the channel enum to a new channel object and passes this manager to the SMP and IMO
	 * channels. An unhandled value logs a warning and yields null.
	 */
	private LogonChannel createChannel(LogonCore.Channel curChannel) {
		LogonChannel selected;
		switch (curChannel) {
		case REST:
			selected = new SMPChannel(ctx, appId, lcListener,this);
			MAFLogger.i(LOG_TAG, "SMPChannel selected");
			break;
		case GATEWAY:
			selected = new GatewayChannel(ctx,lgcCtx,lcListener);
			MAFLogger.i(LOG_TAG, "Gateway selected");
			break;
		case IMO:
			selected = imoChannel.getIMOChannelInstance(ctx,lgcCtx,
					appId,lcListener, this);
			MAFLogger.i(LOG_TAG, "IMO selected");
			break;
		default:
			MAFLogger.w(LOG_TAG, "Enum not handled in switch: "
					+ curChannel);
			selected = null;
			break;
		}
		return selected;
	}

	/**
	 * Reuses the channel from register when there is one, otherwise builds one from the given
	 * context. After deregistering, it reports true to the listener only if the channel no longer
	 * reports a registered user, so the listener must already be set.
	 */
	public void deregister(LogonCoreContext ctx) {
		if (logonChannel == null) {
			logonChannel = createChannel(ctx.getChannel());
		}
		logonChannel.deregister(ctx);
		if (!logonChannel.isUserRegistered()) {
			lcListener.deregistrationFinished(true);
		} else {
			lcListener.deregistrationFinished(false);
		}
	}

	/**
	 * Switches the context to IMO before asking for the IMO instance, and restores the previous
	 * channel if none comes back, so a failed fallback leaves the context as it was. On success it
	 * replaces the active channel, registers on it and clears fallbackEnabled, so later calls
	 * return false until register runs again.
	 */
	public boolean fallbacktoIMO() {
		if(fallbackEnabled && imoChannel != null) {
			LogonCore.Channel previousChannel = lgcCtx.getChannel();
			lgcCtx.setChannel(LogonCore.Channel.IMO);
			LogonChannel imoLogonChannel = imoChannel.getIMOChannelInstance(ctx, lgcCtx, appId, lcListener, this);
			if (imoLogonChannel == null) {
				lgcCtx.setChannel(previousChannel);
				MAFLogger.e(LOG_TAG, "IMO channel could not be created, fallback from Rest to IMO failed");
				return false;
			}
			logonChannel = imoLogonChannel;
			MAFLogger.i(LOG_TAG,"Falling back from Rest to IMO");
			logonChannel.register(lgcCtx);
			fallbackEnabled = false;
			return true;
		}
		return false;
	}

	public LogonChannel getLogonChannel() {
		return logonChannel;
	}

	public void init(Context ctx, String appId, LogonCoreContext lgcCtx) {
		this.ctx = ctx;
		this.appId = appId;
		this.lgcCtx = lgcCtx;
		try {
			// The returned instance is not kept; only whether construction or the call throws
			// matters here. A ClassNotFoundException turns fallback off, while the other failures
			// are just logged.
			imoChannel = new IMOChannelReflection();
			imoChannel.getIMOChannelInstance(ctx, lgcCtx,
					appId, lcListener, this);
		}
		catch (ClassNotFoundException e){
			fallbackEnabled = false;
			MAFLogger.i(LOG_TAG,e.getLocalizedMessage() +" library is missing.");
		}
		catch (InstantiationException e) {
			MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
		}
		catch (IllegalAccessException e) {
			MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
		}
		catch (IllegalArgumentException e) {
			MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
		}		
	}

	/**
	 * Generates a fresh 4096-bit RSA key pair on each call and sends it to the seed-data service
	 * to get a user certificate. Every failure is logged and ends the work without throwing, so
	 * callers learn the outcome from the logon context or getKeyStoreArray.
	 */
	public void downloadCert(Context ctx, LogonCoreContext updatedCtx) {

		KeyPairGenerator generator = null;
		try {
			generator = KeyPairGenerator.getInstance("RSA");
		} catch (NoSuchAlgorithmException e) {
			MAFLogger.e(LOG_TAG,"Error in initializing KeyPairGenerator", e);
		}

		if (generator != null) {
			generator.initialize(4096);
			KeyPair keyPair = generator.generateKeyPair();
			RSAPublicKey public_key = (RSAPublicKey) keyPair.getPublic();
			RSAPrivateKey private_key = (RSAPrivateKey) keyPair.getPrivate();

			// download the certificate
			SeedDataAPI.initialize(ctx);

			X509Certificate cert = null;
			char[] afariaUser = null;
			char[] afariaPassword = null;
			try {
				afariaUser = lgcCtx.getAfariaUser();
				afariaPassword = lgcCtx.getAfariaPassword();
			} catch (LogonCoreException e) {
				MAFLogger.w(LOG_TAG,"Empty Afaria credentials!");
			}
			SeedDataCredentials credentials = null;
			// Real credentials are sent only when user and password are both non-empty, for
			// example not when getAfariaUser threw; otherwise a credential object holding nulls is
			// passed.
			if (afariaUser != null && afariaPassword != null &&
					afariaUser.length > 0 && afariaPassword.length > 0) {
				credentials = new SeedDataCredentials(String.valueOf(afariaUser), 
						String.valueOf(afariaPassword));
			} else {
				credentials = new SeedDataCredentials(null, null);
			}
			try {
				cert = SeedDataAPI.retrieveUserCertificate(
						public_key, private_key, credentials, null);
			} catch (SeedDataAPI.SeedDataAPIException e) {
				MAFLogger.e(LOG_TAG, e.getMessage(), e);
			}

			if (cert != null) {
				byte[] certBytes = null;
				try {
					certBytes = cert.getEncoded();
				} catch (CertificateEncodingException e) {
					MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
					return;
				}
				byte[] certBlob = null;
				try {
					certBlob = makeCertBlob(certBytes, private_key);
				} catch (IOException e) {
					MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
					return;
				} catch (GeneralSecurityException e) {
					MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
					return;
				}
				MAFLogger.i(LOG_TAG,"Certificate succesfully created.");
				// Base64.DEFAULT inserts line breaks, so they are stripped to give a single-line
				// string.
				String certStr = new String(Base64.encode(certBlob,
						Base64.DEFAULT)).replaceAll("[\n\r]", "");
				// certificate is updated for the handshake
				try {
					lgcCtx.setCertificate(certStr);
				} catch (LogonCoreException e) {					
					MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
				}
				try {
					// The certificate and private key go under the backend user alias with the
					// backend password. The serialized bytes land directly in keyStoreArray rather
					// than going through setKeyStoreArray.
					KeyStore p12 = KeyStore.getInstance("PKCS12");
					p12.load(null, lgcCtx.getBackendPassword().toCharArray());
					p12.setCertificateEntry(lgcCtx.getBackendUser(), cert);
					Certificate[] certChain = { cert };
					p12.setKeyEntry(lgcCtx.getBackendUser(), private_key, lgcCtx
							.getBackendPassword().toCharArray(), certChain);

					// Save the new keystore contents
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					p12.store(os, updatedCtx.getBackendPassword().toCharArray());
					keyStoreArray = os.toByteArray();

				} catch (KeyStoreException e) {
					MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
				} catch (NoSuchAlgorithmException e) {
					MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
				} catch (CertificateException e) {
					MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
				} catch (IOException e) {
					MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
				} catch (LogonCoreException e) {
					MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
				}
			}
		}
	}
	
	/**
	 * Produces the same single-line Base64 blob that downloadCert stores, for a certificate and
	 * key the caller supplies. The key must be an RSAPrivateKey or the cast throws, and null is
	 * returned when encoding or signing fails.
	 */
	public String encodeCertificate(X509Certificate cert, PrivateKey key){
		try {
			byte[] certBytes = cert.getEncoded();
			if (certBytes != null) {
				byte[] certBlob = makeCertBlob(certBytes, (RSAPrivateKey) key);
				if (certBlob != null) {
					return  new String(Base64.encode(certBlob,Base64.DEFAULT)).replaceAll("[\n\r]", "");
				}
			}
		} catch (CertificateEncodingException e) {
			MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
		} catch (IOException e) {
			MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
		} catch (GeneralSecurityException e) {
			MAFLogger.e(LOG_TAG, e.getLocalizedMessage());
		}
		return null;
	}

	/**
	 * Builds a DER SEQUENCE holding an OCTET STRING with the certificate, an OCTET STRING with its
	 * signature, and INTEGER 1. For a 1000-byte certificate and a 512-byte signature, both lengths
	 * take three bytes, so the content is 1+3+1000 + 1+3+512 + 3 = 1523 bytes, written as 0x82
	 * 0x05 0xF3.
	 */
	private static byte[] makeCertBlob(final byte[] cert,
			final RSAPrivateKey privateKey) throws IOException,
			GeneralSecurityException {

		byte[] sig = signBytes(privateKey, cert);
		byte[] certLen = getAsn1LengthBytes(cert.length);
		byte[] sigLen = getAsn1LengthBytes(sig.length);

		// Tag, length and single value byte of the trailing INTEGER 1.
		final int nVersionLen = 1 + 1 + 1;

		// certificate octet string + signature octet string + version integer
		int totalLen = 1 + certLen.length + cert.length
				+ 1 + sigLen.length + sig.length + nVersionLen;
		byte[] totalLenBytes = getAsn1LengthBytes(totalLen);

		ByteArrayOutputStream oStream = new ByteArrayOutputStream();
		oStream.write(0x30);
		oStream.write(totalLenBytes);
		oStream.write(0x04);
		oStream.write(certLen);
		oStream.write(cert);
		oStream.write(0x04);
		oStream.write(sigLen);
		oStream.write(sig);
		oStream.write(0x02);
		oStream.write(1);
		oStream.write(1);

		return oStream.toByteArray();
	}

	/**
	 * Encodes a DER length: values below 128 take one byte, otherwise the first byte is 0x80 plus
	 * the count of value bytes, followed by those bytes big-endian. For 300 the loop counts two
	 * bytes, giving 0x82 0x01 0x2C; 128 gives 0x81 0x80.
	 */
	private static byte[] getAsn1LengthBytes(int value) {

		if (value < 128) { // short form
			byte length[] = { (byte) value };
			return length;
		}
		// else long form
		int nbytes = 0;
		for (int temp = value; temp != 0; nbytes++)
			temp >>= 8;

		byte[] asn1len = new byte[nbytes + 1];
		asn1len[0] = (byte) (0x80 | nbytes); // length bytes + first octet
												// (number of length bytes +
												// 0x80)

		while (value != 0) {
			byte lsb = (byte) (value & 0xff);
			value >>= 8;
			// nbytes doubles as the write index, filling from the end back to index 1 so index 0
			// keeps its prefix byte.
			asn1len[nbytes--] = lsb; // store from the last byte
		}
		return asn1len;
	}

	/**
	 * Hashes the data with SHA-512 and encrypts the 64-byte digest with the RSA private key using
	 * PKCS#1 padding. A key of any other algorithm raises NoSuchAlgorithmException.
	 */
	private static byte[] signBytes(PrivateKey privateKey, byte[] data)
			throws GeneralSecurityException {

		if (!privateKey.getAlgorithm().equals("RSA"))
			throw new NoSuchAlgorithmException();

		MessageDigest md = MessageDigest.getInstance("SHA-512");
		md.update(data, 0, data.length);
		byte[] dataHashed = md.digest();

		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, privateKey);
		return cipher.doFinal(dataHashed);
	}

	/**
	 * Prefers the copy in the logon core's store under VK_KEYSTORE, falling back to the in-memory
	 * bytes when the store is unavailable or holds nothing. Returns null if neither has a
	 * keystore.
	 */
	public byte[] getKeyStoreArray() throws LogonCoreException {
		byte[] buffer = keyStoreArray;

		LogonCore core = LogonCore.getInstance();
		if (core.isStoreAvailable()) {
			buffer = core.getByteObjectFromStore("VK_KEYSTORE");
			if (buffer == null) {
				buffer = keyStoreArray;
			}
		} else if (buffer == null) {
			buffer = keyStoreArray;
		}
		return buffer;
	}

	/**
	 * When the store is available the bytes go only there and the field keeps whatever it held
	 * before.
	 */
	public void setKeyStoreArray(byte[] keyStoreArray) throws LogonCoreException {
		LogonCore core = LogonCore.getInstance();
		if (core.isStoreAvailable()) {
			core.addObjectToStore("VK_KEYSTORE", keyStoreArray);
		} else {
			this.keyStoreArray = keyStoreArray;
		}
	}

	/**
	 * Zero-fills the in-memory bytes before dropping the reference; a copy kept in the store is
	 * left untouched.
	 */
	public void cleanKeyStoreArray(){
		if(keyStoreArray != null) {
			Arrays.fill(keyStoreArray, (byte)0);
			keyStoreArray = null;
		}
	}
}
