// Stand-in for the SAP SDK's HttpsTrustManager: only the app listener hook and the client
// certificate holder that the logon code names.
package com.sap.mobile.lib.request;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public class HttpsTrustManager {
	public static HttpChannelListeners.ISSLChallengeListener s_oAppListener = null;

	public static class HttpsClientCertInfo {
		public final X509Certificate certificate;
		public final PrivateKey privateKey;

		public HttpsClientCertInfo(X509Certificate certificate, PrivateKey privateKey) {
			this.certificate = certificate;
			this.privateKey = privateKey;
		}
	}
}
