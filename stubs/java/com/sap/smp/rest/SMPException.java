// Stand-in for the SAP SMP client SDK's SMPException: a checked error with a numeric code.
package com.sap.smp.rest;

public class SMPException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public SMPException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public SMPException(String message) {
		this(0, message);
	}

	public int getErrorCode() {
		return errorCode;
	}
}
