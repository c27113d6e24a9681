// Stand-in for the SAP SDK's ParsingInterval: elapsed and CPU time of a Parsing step.
package com.sap.performance.android.lib.intervals;

public class ParsingInterval extends MeasurementInterval {
	@Override
	public IntervalsType getType() {
		return IntervalsType.Parsing;
	}
}
