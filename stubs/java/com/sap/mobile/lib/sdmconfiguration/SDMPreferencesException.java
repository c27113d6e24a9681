// Stand-in for the SAP SDK's SDM preferences error (checked).
package com.sap.mobile.lib.sdmconfiguration;

public class SDMPreferencesException extends Exception {

	private static final long serialVersionUID = 1L;
}
