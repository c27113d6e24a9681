// Stand-in for the SAP SDK's IPreferences: named settings of the library.
package com.sap.mobile.lib.configuration;

import android.content.Context;

public interface IPreferences {
	String getStringPreference(String name) throws PreferencesException;
	int getIntPreference(String name) throws PreferencesException;
	void setStringPreference(String name, String value) throws PreferencesException;
	void setIntPreference(String name, int value) throws PreferencesException;
	void registerPreferenceChangeListener(String name, IPreferenceChangeListener listener);
	Context getContext();
}
