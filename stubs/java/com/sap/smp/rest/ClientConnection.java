// Stand-in for the SAP SMP client SDK's ClientConnection: holds the application id, the server's
// base URL, the application connection id and the request manager the REST calls go through.
package com.sap.smp.rest;

import android.content.Context;

import com.sap.mobile.lib.request.RequestManager;
import com.sap.mobile.lib.sdmconnectivity.ISDMRequestManager;
import com.sap.mobile.lib.supportability.ILogger;

public class ClientConnection {

	private final String applicationID;
	private final RequestManager requestManager;
	private String serverHost;
	private String appConnID;

	/** The domain and security configuration are not used by this stand-in. */
	public ClientConnection(Context context, String applicationID, String domain, String securityConfig,
			RequestManager requestManager) {
		this.applicationID = applicationID;
		this.requestManager = requestManager;
	}

	/**
	 * Builds scheme://host:port[/urlSuffix][/farmId]; isHttp true means plain http. A farm id of
	 * "0" or "" adds nothing.
	 */
	public void setConnectionProfile(boolean isHttp, String host, String port, String urlSuffix, String farmId) {
		String url = (isHttp ? "http://" : "https://") + host + ":" + port;
		for (String part : new String[] { urlSuffix, "0".equals(farmId) ? null : farmId }) {
			part = part == null ? "" : part.replaceAll("^/+|/+$", "");
			if (part.length() > 0) {
				url += "/" + part;
			}
		}
		serverHost = url;
	}

	/** Takes the full base URL as it is, less any trailing slash. */
	public void setConnectionProfile(String url) {
		serverHost = url.replaceAll("/+$", "");
	}

	public String getServerHost() {
		return serverHost;
	}

	public String getApplicationID() {
		return applicationID;
	}

	public void setApplicationConnectionID(String id) {
		appConnID = id;
	}

	public void setAppConnID(String id) {
		appConnID = id;
	}

	public String getAppConnID() {
		return appConnID;
	}

	public RequestManager getDefaultRequestManager() {
		return requestManager;
	}

	public ILogger getDefaultLogger() {
		return requestManager.getLogger();
	}

	/** This stand-in has no SDM stack: every caller passes a default request manager. */
	public ISDMRequestManager getRequestManager() {
		return null;
	}

	public ILogger getLogger() {
		return getDefaultLogger();
	}
}
