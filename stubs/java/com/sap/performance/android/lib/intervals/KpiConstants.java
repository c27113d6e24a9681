// Stand-in for the SAP SDK's KpiConstants: the measured values of an interval.
package com.sap.performance.android.lib.intervals;

public enum KpiConstants {
	ELAPSED_TIME, CPU_TIME, TRAFFIC_TOTAL, TRAFFIC_SENT, TRAFFIC_RECEIVED, PACKETS_SENT, PACKETS_RECEIVED, MEMORY_MAX, MEMORY_ALLOCATED
}
