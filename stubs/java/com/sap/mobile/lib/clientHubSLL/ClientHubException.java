// Stand-in for the SAP SDK's ClientHubException: a ClientHub failure with its error code.
package com.sap.mobile.lib.clientHubSLL;

public class ClientHubException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int mErrorCode;

	public ClientHubException(int errorCode) {
		super("ClientHub error " + errorCode);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
