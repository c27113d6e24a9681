// Stand-in for the SAP SDK's TraceController: records trace steps in memory (only called while
// tracing, which never starts).
package com.sap.smd.e2e.trace.bustrans.impl;

import java.util.ArrayList;
import java.util.List;

public class TraceController {
	private static final TraceController INSTANCE = new TraceController();
	final List<Object[]> messages = new ArrayList<Object[]>();

	public static TraceController getInstance() {
		return INSTANCE;
	}

	public void createStep(Request request) {
	}

	public void addTransactionId(Request request, String transactionId) {
	}

	public synchronized void addMessage(Request request, Response response, long firstByteSent, long lastByteReceived) {
		messages.add(new Object[] {request, response, firstByteSent, lastByteReceived});
	}
}
