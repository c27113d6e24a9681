// Stand-in for the SAP SDK's UserCredentials: credentials shared through the ClientHub.
package com.sap.mobile.lib.clientHubSLL;

public class UserCredentials {
	private String mUsername, mPassword, mSSOToken, mCertificate, mCredentialType;

	public String getUsername() { return mUsername; }
	public void setUsername(String username) { mUsername = username; }
	public String getPassword() { return mPassword; }
	public void setPassword(String password) { mPassword = password; }
	public String getSSOToken() { return mSSOToken; }
	public void setSSOToken(String token) { mSSOToken = token; }
	public String getCertificate() { return mCertificate; }
	public void setCertificate(String certificate) { mCertificate = certificate; }
	public String getCredentialType() { return mCredentialType; }
	public void setCredentialType(String type) { mCredentialType = type; }

	public void clearCredentials() {
		mUsername = mPassword = mSSOToken = mCertificate = mCredentialType = null;
	}
}
