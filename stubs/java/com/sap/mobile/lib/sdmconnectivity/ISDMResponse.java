// Stand-in for the SAP SDK's SDM response: an HTTP response.
package com.sap.mobile.lib.sdmconnectivity;

import org.apache.http.HttpResponse;

public interface ISDMResponse extends HttpResponse {
}
