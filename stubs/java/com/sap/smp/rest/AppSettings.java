// Stand-in for the SAP SMP client SDK's AppSettings: reads the application connection's settings
// from the server (GET .../Connections('<id>')) once, on the first getter call, and serves them.
package com.sap.smp.rest;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.apache.http.util.EntityUtils;

import com.sap.mobile.lib.request.BaseRequest;
import com.sap.mobile.lib.request.INetListener;
import com.sap.mobile.lib.request.IRequest;
import com.sap.mobile.lib.request.IRequestStateElement;
import com.sap.mobile.lib.request.IResponse;
import com.sybase.persistence.DataVault;

public class AppSettings implements INetListener {

	private final ClientConnection connection;
	private HashMap<String, String> settings;
	private SMPException error;
	private final CountDownLatch done = new CountDownLatch(1);

	public AppSettings(ClientConnection connection) {
		this.connection = connection;
	}

	public String getApplicationEndPoint() throws SMPException {
		return getConfigPropertyMap().get("d:ProxyApplicationEndpoint");
	}

	public String getPushEndPoint() throws SMPException {
		return getConfigPropertyMap().get("d:ProxyPushEndpoint");
	}

	public Object getConfigProperty(String key) throws SMPException {
		return getConfigPropertyMap().get(key);
	}

	/** Null unless the server's d:PasswordPolicyEnabled is true. */
	public DataVault.DVPasswordPolicy getPasswordPolicy() throws SMPException {
		HashMap<String, String> s = getConfigPropertyMap();
		if (!"true".equals(s.get("d:PasswordPolicyEnabled"))) {
			return null;
		}
		DataVault.DVPasswordPolicy p = new DataVault.DVPasswordPolicy();
		p.setIsDefaultPasswordAllowed(flag(s, "DefaultPasswordAllowed"));
		p.setMinLength(number(s, "MinLength"));
		p.setIsDigitsRequired(flag(s, "DigitRequired"));
		p.setIsUpperRequired(flag(s, "UpperRequired"));
		p.setIsLowerRequired(flag(s, "LowerRequired"));
		p.setIsSpecialRequired(flag(s, "SpecialRequired"));
		p.setMinUniqueChars(number(s, "MinUniqueChars"));
		p.setLockTimeout(number(s, "LockTimeout"));
		p.setRetryLimit(number(s, "RetryLimit"));
		p.setExpirationDays(number(s, "ExpiresInNDays"));
		return p;
	}

	private static boolean flag(HashMap<String, String> s, String name) {
		return "true".equals(s.get("d:PasswordPolicy" + name));
	}

	private static int number(HashMap<String, String> s, String name) {
		String v = s.get("d:PasswordPolicy" + name);
		return v == null || v.isEmpty() ? 0 : Integer.parseInt(v);
	}

	public synchronized HashMap<String, String> getConfigPropertyMap() throws SMPException {
		if (settings == null && error == null) {
			BaseRequest request = new BaseRequest();
			request.setRequestUrl(connection.getServerHost() + "/odata/applications/v1/"
					+ connection.getApplicationID() + "/Connections('" + connection.getAppConnID() + "')");
			request.setRequestMethod(IRequest.GET);
			request.setListener(this);
			connection.getDefaultRequestManager().makeRequest(request);
			try {
				done.await();
			} catch (InterruptedException e) {
				throw new SMPException(e.getMessage());
			}
		}
		if (error != null) {
			throw error;
		}
		return settings;
	}

	@Override
	public void onSuccess(IRequest request, IResponse response) {
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			new SMPParser().parseXmlFile(EntityUtils.toString(response.getEntity()), map);
			settings = map;
		} catch (Exception e) {
			error = new SMPException(e.getMessage());
		}
		done.countDown();
	}

	@Override
	public void onError(IRequest request, IResponse response, IRequestStateElement state) {
		try {
			if (response != null) {
				error = new SMPException(response.getStatusLine().getStatusCode(), response.getStatusLine()
						.getReasonPhrase() + ": " + EntityUtils.toString(response.getEntity()));
			} else {
				error = new SMPException(state.getErrorCode() + 80000, String.valueOf(state.getException()));
			}
		} catch (Exception e) {
			error = new SMPException(e.getMessage());
		}
		done.countDown();
	}
}
