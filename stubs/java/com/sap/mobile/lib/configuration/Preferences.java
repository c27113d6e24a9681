// Stand-in for the SAP SDK's Preferences: an in-memory map per instance, filled with defaults for
// a direct connection (no proxy, 60 s timeouts). Unknown or non-numeric int settings throw.
package com.sap.mobile.lib.configuration;

import android.content.Context;

import com.sap.mobile.lib.supportability.ILogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Preferences implements IPreferences {
	private final Context mContext;
	private final Map<String, Object> mValues = new HashMap<String, Object>();
	private final Map<String, List<IPreferenceChangeListener>> mListeners = new HashMap<String, List<IPreferenceChangeListener>>();

	public Preferences(Context context, ILogger logger) {
		mContext = context;
		mValues.put("CONNECTIVITY_CONNECTION_TIMEOUT", 60000);
		mValues.put("CONNECTIVITY_SOCKET_CONNECTION_TIMEOUT", 60000);
		mValues.put("CONNECTIVITY_HTTP_PORT", 80);
		mValues.put("CONNECTIVITY_HTTPS_PORT", 443);
		mValues.put("CONNECTIVITY_PROXY_HOST", "");
		mValues.put("CONNECTIVITY_PROXY_PORT", 0);
		mValues.put("BYPASS_PROXY", "");
		mValues.put("CONNECTIVITY_HANDLER_CLASS_NAME", "com.sap.mobile.lib.request.SocketConnectionHandler");
		mValues.put("LOG_LEVEL", 4);
		if (context != null)
			mValues.put("PARSER_FOLDER_PATH", context.getFilesDir().getAbsolutePath() + "/parser");
	}

	public synchronized String getStringPreference(String name) throws PreferencesException {
		Object value = mValues.get(name);
		return value == null ? null : value.toString();
	}

	public synchronized int getIntPreference(String name) throws PreferencesException {
		Object value = mValues.get(name);
		try {
			return value instanceof Integer ? (Integer) value : Integer.parseInt(String.valueOf(value));
		} catch (NumberFormatException e) {
			throw new PreferencesException("No int preference " + name);
		}
	}

	public void setStringPreference(String name, String value) throws PreferencesException {
		set(name, value);
	}

	public void setIntPreference(String name, int value) throws PreferencesException {
		set(name, value);
	}

	private void set(String name, Object value) {
		List<IPreferenceChangeListener> listeners;
		synchronized (this) {
			mValues.put(name, value);
			listeners = mListeners.containsKey(name) ? new ArrayList<IPreferenceChangeListener>(mListeners.get(name)) : null;
		}
		if (listeners != null) {
			for (IPreferenceChangeListener listener : listeners)
				listener.onPreferenceChanged(name, value);
		}
	}

	public synchronized void registerPreferenceChangeListener(String name, IPreferenceChangeListener listener) {
		if (!mListeners.containsKey(name))
			mListeners.put(name, new ArrayList<IPreferenceChangeListener>());
		mListeners.get(name).add(listener);
	}

	public Context getContext() {
		return mContext;
	}
}
