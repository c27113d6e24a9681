// Stand-in for the SAP SDK's RequestStateElement. The HTTP status comes from the response when
// there is one; without a code the element reports an HTTP error (1).
package com.sap.mobile.lib.request;

import org.apache.http.HttpResponse;

public class RequestStateElement implements IRequestStateElement {
	private int mErrorCode;
	private int mHttpStatusCode;
	private HttpResponse mResponse;
	private Exception mException;

	public RequestStateElement() {
		this(1);
	}

	public RequestStateElement(int code) {
		this(code, (HttpResponse) null, null);
	}

	public RequestStateElement(int code, Exception e) {
		this(code, (HttpResponse) null, e);
	}

	public RequestStateElement(int code, HttpResponse response) {
		this(code, response, null);
	}

	public RequestStateElement(int code, HttpResponse response, Exception e) {
		mErrorCode = code;
		mResponse = response;
		mException = e;
		if (response != null && response.getStatusLine() != null)
			mHttpStatusCode = response.getStatusLine().getStatusCode();
	}

	public RequestStateElement(int code, int httpStatus, Exception e) {
		this(code, (HttpResponse) null, e);
		mHttpStatusCode = httpStatus;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public void setErrorCode(int code) {
		mErrorCode = code;
	}

	public int getHttpStatusCode() {
		return mHttpStatusCode;
	}

	public void setHttpStatusCode(int status) {
		mHttpStatusCode = status;
	}

	public HttpResponse getHttpResponse() {
		return mResponse;
	}

	public Exception getException() {
		return mException;
	}
}
