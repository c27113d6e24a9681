// Stand-in for the SAP SDK's IntervalsType: the kinds of measured intervals.
package com.sap.performance.android.lib.intervals;

public enum IntervalsType {
	EndToEnd, HttpRequest, Parsing, Unzip, PersistenceRead, PersistenceWrite
}
