// Stand-in for the SAP MAF LogonCoreException: a checked logon error carrying a string code.
package com.sap.maf.tools.logon.core;

public class LogonCoreException extends Exception {
    private final String errorCode;

    public LogonCoreException(String errCode, String msg) {
        super(msg);
        errorCode = errCode;
    }

    public LogonCoreException(String errCode, String msg, Throwable cause) {
        super(msg, cause);
        errorCode = errCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
