// Stand-in for the SAP SDK's SDM preferences: only the setter UserManager calls.
package com.sap.mobile.lib.sdmconfiguration;

public interface ISDMPreferences {
	void setStringPreference(String key, String value) throws SDMPreferencesException;
}
