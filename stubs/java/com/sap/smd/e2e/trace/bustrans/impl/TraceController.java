// Stand-in for the SAP SDK's TraceController: only called while business transaction tracing is
// started, which BusTransXmlWriter never reports, so it records nothing.
package com.sap.smd.e2e.trace.bustrans.impl;

public class TraceController {
	private static final TraceController INSTANCE = new TraceController();

	public static TraceController getInstance() {
		return INSTANCE;
	}

	public void createStep(Request request) {
	}

	public void addTransactionId(Request request, String transactionId) {
	}

	public void addMessage(Request request, Response response, long firstByteSent, long lastByteReceived) {
	}
}
