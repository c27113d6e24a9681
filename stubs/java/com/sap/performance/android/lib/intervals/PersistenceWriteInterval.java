// Stand-in for the SAP SDK's PersistenceWriteInterval: elapsed and CPU time of a PersistenceWrite step.
package com.sap.performance.android.lib.intervals;

public class PersistenceWriteInterval extends MeasurementInterval {
	@Override
	public IntervalsType getType() {
		return IntervalsType.PersistenceWrite;
	}
}
