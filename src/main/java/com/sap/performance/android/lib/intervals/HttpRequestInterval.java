package com.sap.performance.android.lib.intervals;

import android.net.TrafficStats;

/*
 * This class is responsible for handling measurements related to
 * the network traffic of a mobile device triggered by an application platform.
 *
 */
public class HttpRequestInterval extends MeasurementInterval {

	long totalBytesStart = 0;
	long totalBytesDiff = 0;
	long totalMobileBytesStart = 0;
	long totalMobileBytesDiff = 0;
	long totalUidBytesStart = 0;
	long totalUidBytesDiff = 0;
	private long uidTxBytesStart;
	private long uidRxBytesStart;
	private long totalTxPacketsStart;
	private long totalRxPacketsStart;
	long packetsStart = 0;

	public HttpRequestInterval() {
		super();
	}

	/*
	 * A method for starting the traffic measurement. The method
	 * records the start values of:
	 *		- Total traffic
	 *		- Total packets
	 *		- Mobile traffic
	 *		- Traffic of the uid
	 */
	@Override
	public void start() {
		// Baselines are read before super.start(), so the measured time and CPU time do not
		// include these reads.
		totalBytesStart = (TrafficStats.getTotalTxBytes() + TrafficStats.getTotalRxBytes());
		totalRxPacketsStart = TrafficStats.getTotalRxPackets();
		totalTxPacketsStart = TrafficStats.getTotalTxPackets();
		packetsStart = (totalRxPacketsStart + totalTxPacketsStart);
		totalMobileBytesStart = (TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes());
		uidRxBytesStart = TrafficStats.getUidRxBytes(uid);
		uidTxBytesStart = TrafficStats.getUidTxBytes(uid);
		totalUidBytesStart = (uidRxBytesStart + uidTxBytesStart); 
		// Zero placeholders make these keys show up in the description string even before stop()
		// has run.
		values.put(KpiConstants.TRAFFIC_SENT, 0L);
		values.put(KpiConstants.TRAFFIC_RECEIVED, 0L);
		values.put(KpiConstants.PACKETS_SENT, 0L);
		values.put(KpiConstants.PACKETS_RECEIVED, 0L);
		
		super.start();
	}

	/*
	 * A method for stopping the traffic measurement and storing the differences.
	 */
	@Override
	public void stop() throws Exception {
		// super.stop() runs first, so a stop without a start throws before any counter is read.
		super.stop();		

		long total;
		long mobile;
		long uidTotal;
		long uidTx;
		long uidRx;
		long totalRxPackets;
		long totalTxPackets;
		long txPacketsDiff;
		long rxPacketsDiff;

		total = (TrafficStats.getTotalTxBytes() + TrafficStats.getTotalRxBytes());
		mobile = (TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes());
		totalRxPackets = TrafficStats.getTotalRxPackets();
		totalTxPackets = TrafficStats.getTotalTxPackets();
		uidRx = TrafficStats.getUidRxBytes(uid);
		uidTx = TrafficStats.getUidTxBytes(uid);
		uidTotal = (uidRx + uidTx);				
		
		totalBytesDiff = (total-totalBytesStart);
		totalMobileBytesDiff = (mobile-totalMobileBytesStart);
		totalUidBytesDiff = (uidTotal-totalUidBytesStart);
		long uidRxDiff = (uidRx-uidRxBytesStart);
		long uidTxDiff = (uidTx-uidTxBytesStart);
		// Packet counts are device-wide and cover all apps, while the byte counts stored below are
		// for uid only.
		rxPacketsDiff = (totalRxPackets-totalRxPacketsStart);
		txPacketsDiff = (totalTxPackets-totalTxPacketsStart);
		
		// TRAFFIC_TOTAL is sent plus received for uid; e.g. rx going from 1000 to 4500 and tx from
		// 200 to 700 gives 3500 + 500 = 4000.
		values.put(KpiConstants.TRAFFIC_TOTAL, totalUidBytesDiff);
		values.put(KpiConstants.TRAFFIC_SENT, uidTxDiff);
		values.put(KpiConstants.TRAFFIC_RECEIVED, uidRxDiff);	
		values.put(KpiConstants.PACKETS_SENT, txPacketsDiff);
		values.put(KpiConstants.PACKETS_RECEIVED, rxPacketsDiff);
	}

	/*
	 * This method returns type of time interval as HttpRequest.
	 */
	@Override
	public IntervalsType getType() {
		return IntervalsType.HttpRequest;
	}
	

}
