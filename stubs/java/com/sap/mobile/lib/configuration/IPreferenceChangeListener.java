// Stand-in for the SAP SDK's IPreferenceChangeListener.
package com.sap.mobile.lib.configuration;

public interface IPreferenceChangeListener {
	void onPreferenceChanged(String name, Object value);
}
