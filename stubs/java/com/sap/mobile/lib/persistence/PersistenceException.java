// Stand-in for the SAP SDK's PersistenceException.
package com.sap.mobile.lib.persistence;

public class PersistenceException extends Exception {
	private static final long serialVersionUID = 1L;

	public PersistenceException(String message) {
		super(message);
	}
}
