// Stand-in for the SAP SDK's PerformanceAgent: the interface PerformanceAgentImpl implements.
package com.sap.performance.android.lib;

import android.content.Context;

import com.sap.performance.android.lib.intervals.IntervalsType;
import com.sap.performance.android.lib.intervals.MeasurementInterval;

public interface PerformanceAgent {
	boolean isMemoryTrace();
	void enableMemoryTrace();
	void disableMemoryTrace();
	boolean isMethodTrace();
	void enableMethodTrace();
	void disableMethodTrace();
	void setContext(Context context);
	void startInteractionStep(String name);
	String getCurrentInteractionStep();
	void stopInteractionStep();
	void startInterval(String name, IntervalsType type);
	void stopInterval(String name);
	long getTime(String name);
	long getCpuTime(String name);
	void setApplicationName(String applicationName);
	void setReportingBehaviour(boolean log, boolean saveToExternalStorage);
	void setReportingBehaviour(boolean log, boolean saveToExternalStorage, String logFile);
	String getMeasuredDataAsString();
	MeasurementInterval getInterval(String intervalName);
	String getIntervalDescriptionAsString(String intervalName);
	String getIntervalDataAsString(String intervalName);
	String getMeasuredDataAsStringDescription();
}
