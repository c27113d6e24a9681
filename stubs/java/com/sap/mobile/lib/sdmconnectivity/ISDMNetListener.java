// Stand-in for the SAP SDK's SDM request callbacks.
package com.sap.mobile.lib.sdmconnectivity;

public interface ISDMNetListener {
	void onSuccess(ISDMRequest request, ISDMResponse response);

	void onError(ISDMRequest request, ISDMResponse response, ISDMRequestStateElement errorState);
}
