// Stand-in for the SAP SDK's IConnectionHandler: a worker that sends the current request.
package com.sap.mobile.lib.request;

public interface IConnectionHandler {
	int makeHttpRequest();
}
