// Stand-in for the SAP SDK's BusTransXmlWriter: business transaction tracing is never started.
package com.sap.smd.e2e.trace.bustrans;

public class BusTransXmlWriter {
	private static final BusTransXmlWriter INSTANCE = new BusTransXmlWriter();

	public static BusTransXmlWriter getInstance() {
		return INSTANCE;
	}

	public boolean isBusinessTransactionTracingStarted() {
		return false;
	}
}
