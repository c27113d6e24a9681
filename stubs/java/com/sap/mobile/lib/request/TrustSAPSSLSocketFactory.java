// Stand-in for the SAP SDK's TrustSAPSSLSocketFactory: TLS with the given client key store (if
// any) and the JVM's default trust (javax.net.ssl.trustStore). Host names are checked by the
// library's browser-compatible verifier, which reads only DNS names from a certificate, so an
// IP address host is also accepted when the certificate lists it as an IP address entry.
package com.sap.mobile.lib.request;

import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

public class TrustSAPSSLSocketFactory extends SSLSocketFactory {
	public TrustSAPSSLSocketFactory(KeyStore keyStore, String keyStorePassword, IRequestManager requestManager)
			throws Exception {
		super(keyStore, keyStorePassword, null);
		setHostnameVerifier(new X509HostnameVerifier() {
			private final X509HostnameVerifier library = BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

			public void verify(String host, SSLSocket socket) throws IOException {
				verify(host, (X509Certificate) socket.getSession().getPeerCertificates()[0]);
			}

			public void verify(String host, X509Certificate cert) throws SSLException {
				try {
					Collection<List<?>> names = cert.getSubjectAlternativeNames();
					if (names != null)
						for (List<?> name : names)
							if (Integer.valueOf(7).equals(name.get(0)) && host.equals(name.get(1)))
								return;
				} catch (java.security.cert.CertificateParsingException e) {
					throw new SSLException(e);
				}
				library.verify(host, cert);
			}

			public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
				library.verify(host, cns, subjectAlts);
			}

			public boolean verify(String host, SSLSession session) {
				try {
					verify(host, (X509Certificate) session.getPeerCertificates()[0]);
					return true;
				} catch (IOException e) {
					return false;
				}
			}
		});
	}
}
