package com.sap.performance.android.lib.intervals;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * This class is responsible for handling performance measurements related to a
 * mobile device platform. MeasurementInterval holds all measuring methods
 * relevant for all types of the measurements. It also provides information if
 * measurement time interval is actually running.
 *
 */
public abstract class MeasurementInterval {
	
		private boolean running;
		

		/**
		 * HashMap order is unspecified, so the data and description strings line up only because
		 * both walk this same map with no change in between.
		 */
		HashMap<KpiConstants, Long> values = new HashMap<KpiConstants, Long>();
	
	
		private long uptimeMillisStart;
		private long uptimeMillisDiff;
		private long cpuTimeStart;
		private long cpuTimeDiff;
		int uid;
		int pid;

		
		/*
		 * A method which sets the uid to measure
		 */
		public void setUid ( int uid ) {
			this.uid = uid;
		}
		
		/*
		 * A method which sets the pid to measure
		 */
		public void setPid ( int pid ) {
			this.pid = pid;
		}
		
		/**
		 * Make sure all setters have been called before starting measurements
		 */
		public void start() {
			
			// There is no check for an interval already running, so a second start() overwrites
			// the baselines.
			running = true;
			// uptimeMillis stops during deep sleep, so ELAPSED_TIME leaves out time the device
			// slept.
			uptimeMillisStart = SystemClock.uptimeMillis();
			// This is the CPU time of this process in milliseconds, not that of the uid or pid
			// being measured.
			cpuTimeStart = android.os.Process.getElapsedCpuTime();
			values.put(KpiConstants.ELAPSED_TIME, 0L);
			values.put(KpiConstants.CPU_TIME, 0L);

		}

		/**
		 * stop all selected measurements and calculate measurement values
		 * @throws Exception if the interval was not started
		 */
		public void stop() throws Exception {

			// A second stop() also throws, since running is cleared at the end.
			if (!running) {
				throw new Exception("Interval cannot be stopped since it was not started");
			}
			
			cpuTimeDiff = (android.os.Process.getElapsedCpuTime()-cpuTimeStart);

			uptimeMillisDiff = (SystemClock.uptimeMillis() - uptimeMillisStart);
			values.put(KpiConstants.ELAPSED_TIME, uptimeMillisDiff);
			values.put(KpiConstants.CPU_TIME, cpuTimeDiff);	
			
			running = false;
		}
		
		/*
		 * A method for checking if a measurement event is running or not.
		 * It returns 'true' if measurement event is running, otherwise returns 'false'.
		 */
		public boolean isRunning() {
			return running;
		}

		/**
		 * Returns the Counters for a given measurement time interval.
		 * @return the counter values
		 */
		public HashMap<KpiConstants, Long> getCounters() {
			// The live map is returned, so later start() or stop() calls change what the caller
			// holds.
			return this.values;		
		}

		/*
		 * Abstract method for returning type of measurement event.
		 */
		public abstract IntervalsType getType();
		
		/**
		 * Returns a string consisting of the all the data in an Interval 
		 * @return the values separated by ';'
		 */
		public String getIntervalDataAsString() 
		{ 
			Set<KpiConstants> keys = values.keySet();
			
			StringBuffer csvLine = new StringBuffer();
			Iterator<KpiConstants> it = keys.iterator(); 
			
			// Every value is followed by ';', the last one included, and an empty map gives an
			// empty string.
			while (it.hasNext()) {
				KpiConstants key = it.next();
				Long value = values.get(key);
				csvLine.append(value.toString());
				csvLine.append(";");	
				
			}
			return csvLine.toString();
		}
		
		/**
		 * Returns a string consisting of the description in an Interval 
		 * @return the keys separated by ';'
		 */
		public String getIntervalDescriptionAsString()
		{ 
			Set<KpiConstants> keys = values.keySet();
			
			StringBuffer csvLine = new StringBuffer();
			Iterator<KpiConstants> it = keys.iterator(); 
			while (it.hasNext()) {
				KpiConstants key = it.next();
				csvLine.append(key.toString());
				csvLine.append(";");	
			}
			return csvLine.toString();
		}
	
}
