// Stand-in for the SAP SDK's SDM request failure state.
package com.sap.mobile.lib.sdmconnectivity;

public interface ISDMRequestStateElement {
	int getErrorCode();

	Exception getException();
}
