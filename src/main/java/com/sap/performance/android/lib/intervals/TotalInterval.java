package com.sap.performance.android.lib.intervals;

import android.os.Build;
import android.os.Debug;
import android.util.Log;

import com.sap.performance.android.lib.PerformanceAgentImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * This class is responsible for handling measurements of elapsed time, CPU time and
 * memory of the different activities of the application platform.
 *
 */
public class TotalInterval extends MeasurementInterval {

	private Date startdate;
	/**
	 * This matches the logcat -v time prefix, with the millisecond part cut off before parsing.
	 */
	private SimpleDateFormat dateFormatter = new SimpleDateFormat("MM-dd HH:mm:ss");

	private int allocMemStart = 0;
	private int allocMem = 0;
	private int sizeMem = 0;
	private long sumFreed = 0L;
	/**
	 * This is false while the start dump is read and true from stop on; it decides whether
	 * 'allocated' goes to allocMemStart or allocMem.
	 */
	boolean end = false;

	/**
	 * Default constructor
	 */
	public TotalInterval() {
		super();
	}

	/*
	 * This method returns the type of measurement interval as per the
	 * mobile device platform activity.
	 */
	@Override
	public IntervalsType getType() {
		return IntervalsType.EndToEnd;
	}


	/*
	 * A method for starting the elapsed time, CPU time, memory and method trace events of the application.
	 */
	@Override
	public void start() {

		// Only GC lines stamped after this moment and before stop are counted.
		startdate = new Date();
		end = false;
		sumFreed = 0L;

		if (PerformanceAgentImpl.getInstance().isMemoryTrace()) {
			Debug.MemoryInfo memInfoAppStart = new Debug.MemoryInfo();
			Debug.getMemoryInfo(memInfoAppStart);
			Process process = null;

			try {
				process = Runtime.getRuntime().exec("/system/bin/dumpsys meminfo " + pid);        							
			} catch (IOException e) {
				Log.v("PerformanceAgent", e.getMessage());
			}

			getAllocationMemory(process, end);
		}

		if (PerformanceAgentImpl.getInstance().isMethodTrace())	{
			Debug.startMethodTracing();
		}

		values.put(KpiConstants.MEMORY_MAX, 0L);
		values.put(KpiConstants.MEMORY_ALLOCATED, 0L);

		super.start();
	}

	/*
	 * A method for stopping the elapsed time, CPU time, memory and method trace events of the application.
	 */
	@Override
	public void stop() throws Exception {
		super.stop();
		// This is set after super.stop() and before the dump is read, so the end values go to
		// allocMem and sizeMem.
		end = true;

		if (PerformanceAgentImpl.getInstance().isMemoryTrace()) {
			Debug.MemoryInfo memInfoAppEnd = new Debug.MemoryInfo();
			Debug.getMemoryInfo(memInfoAppEnd);
			Process processEndTime = Runtime.getRuntime().exec("/system/bin/dumpsys meminfo " + pid);

			getAllocationMemory(processEndTime, end);

			Date dateNow = new Date();
			// Without -d logcat keeps streaming, so reading ends when no output is ready and the
			// process is then destroyed.
			Process processEndTimeGC = Runtime.getRuntime().exec("/system/bin/logcat -b main -v time dalvikvm:D *:S");
			sumFreed = getFreedMemory(dateNow, processEndTimeGC, sumFreed);
			// The result is in kilobytes; e.g. allocated 3000 at start and 3500 at end with
			// 2,048,000 bytes freed gives 3500 - 3000 + 2000 = 2500.
			long allocMem2 = allocMem - allocMemStart + (sumFreed/1024);

			values.put(KpiConstants.MEMORY_MAX, new Long(sizeMem));
			values.put(KpiConstants.MEMORY_ALLOCATED, new Long(allocMem2));

			// Memory tracing is one-shot: the flag is cleared after one measurement.
			PerformanceAgentImpl.getInstance().disableMemoryTrace();
		} else {
			values.put(KpiConstants.MEMORY_MAX, new Long(0L));
			values.put(KpiConstants.MEMORY_ALLOCATED, new Long(0L));
		}

		if (PerformanceAgentImpl.getInstance().isMethodTrace()) {
			Debug.stopMethodTracing();
			PerformanceAgentImpl.getInstance().disableMethodTrace();
		}
	}

	/*
	 * A method for returning amount of memory freed by the application.
	 */
	private long getFreedMemory(Date date, Process process, long sum) throws InterruptedException, ParseException {
		try {

			BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));				
			String line="";

			try {
			// The loop ends as soon as no output is ready, so the child process gets time to write
			// first.
			Thread.sleep(1000);

			while ((line !=null) && (br.ready())) {
				line = br.readLine();
				if (line!=null && line.contains("): GC_")) {

					String[] a = line.split("\\.");
					Date d1 = dateFormatter.parse(a[0]);
					// logcat timestamps carry no year, take the one of the start date
					d1.setYear(startdate.getYear());      				
					// This skips lines outside the start-stop window and lines of other processes;
					// e.g. 'dalvikvm( 1234)' matches pid 1234.
					if (d1.after(startdate) && d1.before(date) && line.matches(".*dalvikvm\\(\\s*" + pid + "\\).*")) {
						// older platforms report freed bytes, newer ones freed kilobytes
						if (Build.VERSION.SDK_INT <= 8) {	
							sum = sum + Integer.parseInt(line.split("\\): GC_.*objects \\/ ")[1].split(" ")[0]); 	
						} else {
							// E.g. 'freed <1K,' adds 1024 bytes and 'freed 512K,' adds 524288
							// bytes.
							sum = sum + Integer.parseInt(line.split("\\): GC_.*freed ")[1].split("K,")[0].replace("<", "")) * 1024;	
						}
					}      				
				}
			}
			} finally {
				br.close();
				process.destroy();
			}
		} catch (IOException e) {
			Log.v("PerformanceAgent", e.getMessage());
		}
		return sum;
	}

	/*
	 * A method for retuning the allocated memory consumed by the application.
	 */
	private void getAllocationMemory(Process process, boolean end) {
		String[] items = null;
		String[] items0 = null;
		String[] items1 = null;

		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));				
			String line="";

			try {
				// The loop ends as soon as no output is ready, so dumpsys gets time to write
				// first.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				Log.v("PerformanceAgent", e.getMessage());
			}

			while ((line !=null) && (br.ready())) {
				line = br.readLine();

				if (line.matches("\\s*allocated:.*")) {
					items = line.split("allocated:");

					// This takes the second number: 'allocated:  5380  2695  N/A' yields 2695.
					items0 = items[1].trim().split("^\\d*");
					items1 = items0[1].trim().split("\\s");

					if (!end) {
						allocMemStart = Integer.parseInt(items1[0].trim());
					} else {
						allocMem = Integer.parseInt(items1[0].trim());
					}
				}

				// The size line is read only at stop, and it becomes MEMORY_MAX.
				if (end && line.matches("\\s*size:.*")) {
					items = line.split("size:");
					items0 = items[1].trim().split("^\\d*");
					items1 = items0[1].trim().split("\\s");

					sizeMem = Integer.parseInt(items1[0].trim());
				}
			}

			br.close();
			process.destroy();

		} catch (IOException e) {
			Log.v("PerformanceAgent", e.getMessage());
		}
	}
}
