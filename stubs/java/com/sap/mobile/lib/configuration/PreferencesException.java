// Stand-in for the SAP SDK's PreferencesException.
package com.sap.mobile.lib.configuration;

public class PreferencesException extends Exception {
	private static final long serialVersionUID = 1L;

	public PreferencesException(String message) {
		super(message);
	}
}
