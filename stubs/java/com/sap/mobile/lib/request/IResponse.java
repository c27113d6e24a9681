// Stand-in for the SAP SDK's IResponse: an HTTP response that also gives its cookies.
package com.sap.mobile.lib.request;

import org.apache.http.HttpResponse;

public interface IResponse extends HttpResponse {
	String getCookie();
}
