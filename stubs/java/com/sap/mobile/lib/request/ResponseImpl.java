// Stand-in for the SAP SDK's ResponseImpl: the response handed to listeners.
package com.sap.mobile.lib.request;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.message.BasicHttpResponse;

public class ResponseImpl extends BasicHttpResponse implements IResponse {
	private final Map<IRequest, HttpResponse> mBatchResponses = new LinkedHashMap<IRequest, HttpResponse>();

	public ResponseImpl(StatusLine statusLine) {
		super(statusLine);
	}

	/** The name=value parts of all Set-Cookie headers joined with "; ", or null without any. */
	public String getCookie() {
		StringBuilder cookies = new StringBuilder();
		for (Header header : getHeaders("Set-Cookie")) {
			if (cookies.length() > 0)
				cookies.append("; ");
			cookies.append(header.getValue().split(";", 2)[0]);
		}
		return cookies.length() == 0 ? null : cookies.toString();
	}

	public void addBatchResponse(IRequest request, HttpResponse response) {
		mBatchResponses.put(request, response);
	}

	/** The answers to a batch's parts, by part, in the order they came. */
	public Map<IRequest, HttpResponse> getBatchResponses() {
		return mBatchResponses;
	}
}
