// Stand-in for the SAP SDK's PersistenceReadInterval: elapsed and CPU time of a PersistenceRead step.
package com.sap.performance.android.lib.intervals;

public class PersistenceReadInterval extends MeasurementInterval {
	@Override
	public IntervalsType getType() {
		return IntervalsType.PersistenceRead;
	}
}
