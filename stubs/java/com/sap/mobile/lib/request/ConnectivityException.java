// Stand-in for the SAP SDK's ConnectivityException.
package com.sap.mobile.lib.request;

public class ConnectivityException extends Exception {
	private static final long serialVersionUID = 1L;

	public ConnectivityException(String message) {
		super(message);
	}
}
