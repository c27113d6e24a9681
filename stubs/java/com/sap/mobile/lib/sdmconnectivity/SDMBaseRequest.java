// Stand-in for the SAP SDK's SDM request: holds what UserManager sets on it.
package com.sap.mobile.lib.sdmconnectivity;

import java.util.Map;

public class SDMBaseRequest implements ISDMRequest {

	private ISDMNetListener listener;
	private Map<String, String> headers;
	private byte[] data;
	private String requestUrl;
	private int requestMethod;

	public void setListener(ISDMNetListener listener) {
		this.listener = listener;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public void setRequestMethod(int requestMethod) {
		this.requestMethod = requestMethod;
	}
}
