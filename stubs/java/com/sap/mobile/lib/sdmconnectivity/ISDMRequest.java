// Stand-in for the SAP SDK's SDM request: only the members UserManager calls.
package com.sap.mobile.lib.sdmconnectivity;

import java.util.Map;

public interface ISDMRequest {
	void setListener(ISDMNetListener listener);

	Map<String, String> getHeaders();

	void setHeaders(Map<String, String> headers);
}
