// Stand-in for the SAP SDK's CacheException.
package com.sap.mobile.lib.cache;

public class CacheException extends Exception {
	private static final long serialVersionUID = 1L;

	public CacheException(String message) {
		super(message);
	}
}
