// Stand-in for the SAP SDK's trace Request record (only filled while tracing, which never starts).
package com.sap.smd.e2e.trace.bustrans.impl;

import java.util.Map;

public class Request {
	String content;
	Map<String, String> headers;
	long sentBytes;

	public void setContent(String content) { this.content = content; }
	public void setHeaders(Map<String, String> headers) { this.headers = headers; }
	public void setSentBytes(long sentBytes) { this.sentBytes = sentBytes; }
}
