// Stand-in for the SAP SDK's SDM request manager: only the members UserManager calls.
package com.sap.mobile.lib.sdmconnectivity;

import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;

public interface ISDMRequestManager {
	ISDMPreferences getPreferences();

	void makeRequest(ISDMRequest request);
}
