// Stand-in for the SAP SDK's trace Response record (only filled while tracing, which never starts).
package com.sap.smd.e2e.trace.bustrans.impl;

import java.util.Map;

public class Response {
	int responseCode;
	String content;
	Map<String, String> headers;
	long receivedBytes;

	public void setResponseCode(int responseCode) { this.responseCode = responseCode; }
	public void setContent(String content) { this.content = content; }
	public void setHeaders(Map<String, String> headers) { this.headers = headers; }
	public void setReceivedBytes(long receivedBytes) { this.receivedBytes = receivedBytes; }
}
