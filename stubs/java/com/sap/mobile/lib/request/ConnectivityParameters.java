// Stand-in for the SAP SDK's ConnectivityParameters: plain holder; no redirects followed by the
// client, no own trust managers, and no library CSRF handling (the app does its own).
package com.sap.mobile.lib.request;

import javax.net.ssl.TrustManager;

public class ConnectivityParameters implements IConnectivityParameters {
	public static boolean isXcsrfEnabled = false;
	private String mUserName;
	private String mUserPassword;
	private String mLanguage;
	private String mBaseUrl;

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String userName) {
		mUserName = userName;
	}

	public String getUserPassword() {
		return mUserPassword;
	}

	public void setUserPassword(String password) {
		mUserPassword = password;
	}

	public String getLanguage() {
		return mLanguage;
	}

	public void setLanguage(String language) {
		mLanguage = language;
	}

	public String getBaseUrl() {
		return mBaseUrl;
	}

	/** The server (scheme://host:port/) that requests with a URL starting with "/" go to. */
	public void setBaseUrl(String baseUrl) {
		mBaseUrl = baseUrl;
	}

	public boolean isAutoRedirectEnabled() {
		return false;
	}

	public TrustManager[] getTrustManagers() {
		return null;
	}
}
