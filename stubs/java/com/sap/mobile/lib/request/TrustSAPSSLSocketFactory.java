// Stand-in for the SAP SDK's TrustSAPSSLSocketFactory: TLS with the given client key store (if
// any) and the JVM's default trust (javax.net.ssl.trustStore), with the library's default
// host name check.
package com.sap.mobile.lib.request;

import java.security.KeyStore;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustSAPSSLSocketFactory extends SSLSocketFactory {
	public TrustSAPSSLSocketFactory(KeyStore keyStore, String keyStorePassword, IRequestManager requestManager)
			throws Exception {
		super(keyStore, keyStorePassword, null);
	}
}
