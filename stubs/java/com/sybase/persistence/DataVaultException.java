// Stand-in for the Sybase SDK's DataVaultException: an unchecked vault error with a numeric code
// (2 bad format, 3 no vault, 4 null id, 5 wrong passcode, 8 locked, 51-56 password policy).
package com.sybase.persistence;

public class DataVaultException extends RuntimeException {
    private final int errorCode;

    public DataVaultException(String msg, int code) {
        super(msg);
        errorCode = code;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
