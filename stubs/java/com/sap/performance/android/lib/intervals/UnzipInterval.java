// Stand-in for the SAP SDK's UnzipInterval: elapsed and CPU time of a Unzip step.
package com.sap.performance.android.lib.intervals;

public class UnzipInterval extends MeasurementInterval {
	@Override
	public IntervalsType getType() {
		return IntervalsType.Unzip;
	}
}
