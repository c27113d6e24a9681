// Stand-in for the SAP SDK's HttpChannelListeners: the callback types for SSL and auth challenges.
package com.sap.mobile.lib.request;

import java.security.cert.X509Certificate;
import java.util.Map;

import org.apache.http.HttpResponse;

public class HttpChannelListeners {
	public interface ICredential {
		String getUserName();
		String getPassword();
	}

	public interface IAuthenticationListener {
		ICredential OnAuthenticationFailed(Authenticationschema schema, HttpResponse response);
	}

	public interface ISSLChallengeListener {
		boolean isServerTrusted(X509Certificate[] chain);
	}

	public interface IMutualSSLChallengeListener {
		HttpsTrustManager.HttpsClientCertInfo getClientCertificate();
	}

	public static class Authenticationschema {
		public String realm;
		public String schemaName;

		/** Puts the credential on the request as a Basic Authorization header. */
		public void processChallenge(ICredential credential, IRequest request) {
			String pair = credential.getUserName() + ":" + credential.getPassword();
			Map<String, String> headers = request.getHeaders();
			headers.put("Authorization", "Basic " + android.util.Base64.encodeToString(pair.getBytes(), android.util.Base64.NO_WRAP));
		}
	}
}
