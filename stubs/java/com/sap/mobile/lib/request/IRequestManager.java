// Stand-in for the SAP SDK's IRequestManager: queues requests for the connection handlers.
package com.sap.mobile.lib.request;

import com.sap.mobile.lib.configuration.IPreferences;

public interface IRequestManager {
	void makeRequest(IRequest request);
	void terminate();
	IConnectivityParameters getConnectivityParameters();
	IPreferences getPreferences();
	INetListener getListener();
	Object getRequest(boolean modifying);
	boolean hasRequests(boolean modifying);
	boolean isPerformanceLoggingEnabled();
}
