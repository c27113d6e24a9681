// Stand-in for the SAP SDK's IRequestStateElement: why a request failed.
// Error codes: -1 none, 1 HTTP, 2 parse, 3 network, 4 authentication, 5 client, 6 request.
package com.sap.mobile.lib.request;

import org.apache.http.HttpResponse;

public interface IRequestStateElement {
	int getErrorCode();
	void setErrorCode(int code);
	int getHttpStatusCode();
	void setHttpStatusCode(int status);
	HttpResponse getHttpResponse();
	Exception getException();
}
