// Stand-in for the SAP SDK's IBundleRequest: several requests sent one after another.
package com.sap.mobile.lib.request;

public interface IBundleRequest {
	IRequest[] getRequests();
}
