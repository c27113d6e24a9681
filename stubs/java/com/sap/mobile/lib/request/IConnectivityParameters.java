// Stand-in for the SAP SDK's IConnectivityParameters: credentials and settings for requests.
package com.sap.mobile.lib.request;

import javax.net.ssl.TrustManager;

public interface IConnectivityParameters {
	String getUserName();
	void setUserName(String userName);
	String getUserPassword();
	void setUserPassword(String password);
	String getLanguage();
	void setLanguage(String language);
	String getBaseUrl();
	boolean isAutoRedirectEnabled();
	TrustManager[] getTrustManagers();
}
