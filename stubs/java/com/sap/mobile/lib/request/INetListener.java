// Stand-in for the SAP SDK's INetListener: receives the outcome of a request.
package com.sap.mobile.lib.request;

public interface INetListener {
	void onSuccess(IRequest request, IResponse response);

	void onError(IRequest request, IResponse response, IRequestStateElement state);
}
