// Stand-in for the SAP SDK's ConnectionSettings: server settings read from the ClientHub.
package com.sap.mobile.lib.clientHubSLL;

public class ConnectionSettings {
	private String mHost, mPort, mDomain, mFarmId, mRelayServerURLsuffix, mSecurityConfig;
	private boolean mIsHttps;

	public String getHost() { return mHost; }
	public void setHost(String host) { mHost = host; }
	public String getPort() { return mPort; }
	public void setPort(String port) { mPort = port; }
	public String getDomain() { return mDomain; }
	public void setDomain(String domain) { mDomain = domain; }
	public String getFarmId() { return mFarmId; }
	public void setFarmId(String farmId) { mFarmId = farmId; }
	public String getRelayServerURLsuffix() { return mRelayServerURLsuffix; }
	public void setRelayServerURLsuffix(String suffix) { mRelayServerURLsuffix = suffix; }
	public String getSecurityConfig() { return mSecurityConfig; }
	public void setSecurityConfig(String securityConfig) { mSecurityConfig = securityConfig; }
	public boolean getIsHttps() { return mIsHttps; }
	public void setIsHttps(boolean isHttps) { mIsHttps = isHttps; }
}
