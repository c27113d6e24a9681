/*
 * Collects timing and resource counters for named measurement intervals that are grouped into
 * interaction steps, then reports the per-step sums to logcat and to a CSV file. One shared
 * instance from getInstance holds the current step name and a map from interval name to
 * MeasurementInterval. startInterval creates and starts an interval of the requested type,
 * stopInterval stops it, and startInteractionStep clears the map for the next step.
 * stopInteractionStep hands a snapshot of the step to a ResultsPoster on a new thread, which sums
 * counters by interval type, adds network, signal, battery and device details, and writes the
 * report. setContext supplies the Context that the service binding, the battery receiver and the
 * device queries need, and setApplicationName uses it to find the uid, pid and process name used
 * for new intervals and for the CSV file name.
 */
package com.sap.performance.android.lib;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.sap.performance.android.lib.intervals.HttpRequestInterval;
import com.sap.performance.android.lib.intervals.IntervalsType;
import com.sap.performance.android.lib.intervals.KpiConstants;
import com.sap.performance.android.lib.intervals.MeasurementInterval;
import com.sap.performance.android.lib.intervals.ParsingInterval;
import com.sap.performance.android.lib.intervals.PersistenceReadInterval;
import com.sap.performance.android.lib.intervals.PersistenceWriteInterval;
import com.sap.performance.android.lib.intervals.TotalInterval;
import com.sap.performance.android.lib.intervals.UnzipInterval;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implementation of the PerformanceAgent interface that keeps track of the measurements and provides the outcome.
 * Outcomes are a logCat entry and a file (if specified in the settings).
 * 
 * @see IntervalsType
 * @see MeasurementInterval
 */
public class PerformanceAgentImpl implements PerformanceAgent
{ 
  /**
   * Created on the first getInstance call and returned by every later call, so all callers share
   * one set of settings, one step name and one interval map.
   */
  private static PerformanceAgent instance = null;
  
  /**
   * Process name found by setApplicationName, in the spelling the system reports. ResultsPoster
   * appends it to logFile to build the CSV name; while no process has matched it is null, and
   * string concatenation then writes "null" into the file name.
   */
  private String appName;
  
  // Context
  private Context context;

  // Log activation
  private boolean log = true;

  // Save to external storage activation
  private boolean saveToExternalStorage = true;

  // Log file
  private String logFile = "/mnt/sdcard/performanceRecords.";

  // Memory trace activation
  private boolean memoryTrace = false;

  // Method trace activation
  private boolean methodTrace = false;

  // Current interaction step. Default is blank.
  private String stepName = "";

  // List of all measured intervals
  private Map<String, MeasurementInterval> intervals = new HashMap<String, MeasurementInterval>();

  // Signals, if the results has been posted to logCat
  private boolean countersSent = false;
  
  /**
   * Set by registerIntentReceiver and read by getBatteryLevel; it stays null until setContext has
   * run, which makes the battery level "n/a".
   */
  private MyBatteryStateReceiver myBatteryStateReceiver;
  
  /**
   * uid of the process matched in setApplicationName; startInterval passes it to each new
   * HttpRequest interval. It stays 0 until a process matches.
   */
  private int uid = 0;
  /**
   * pid of the matched process; startInterval passes it to each new EndToEnd interval, and it
   * stays 0 until a process matches.
   */
  private int pid = 0;
  
  /**
   * PhoneStateService to retrieve services from Service.
   * @see PhoneStateService
   */
  private PhoneStateService.LocalBinder phoneStateService;
  
  /**
   * PerformanceAgent constructor.
   * Creating new PerformanceAgent is not allowed! Use PerformanceAgentImpl.getInstance().
   */
  private PerformanceAgentImpl() {
    super(); 
  }
  
  @Override
  public boolean isMemoryTrace() {
    return this.memoryTrace;
  }

  @Override
  public void enableMemoryTrace() {
    this.memoryTrace = true;
  }

  @Override
  public void disableMemoryTrace() {
    this.memoryTrace = false;
  }
  
  @Override
  public boolean isMethodTrace() {
    return this.methodTrace;
  }

  @Override
  public void enableMethodTrace() {
    this.methodTrace = true;
  }

  @Override
  public void disableMethodTrace() {
    this.methodTrace = false;
  }
  
  /**
   * Binds to the PhoneStateService in order to retrieve services (e. g. signal strength)
   * @see PhoneStateService
   */
  private void registerServices() {
    // Explicit intent naming PhoneStateService, resolved against the stored context.
    Intent serviceIntent = new Intent(context, PhoneStateService.class);
    // Binding completes asynchronously through this callback, so phoneStateService remains null
    // for some time after bindService returns, and getSignalStrength must tolerate that.
    ServiceConnection serviceConnection = new ServiceConnection() {
      @Override
      public void onServiceDisconnected(ComponentName name) {
        // Clearing the reference on disconnect makes getSignalStrength fall back to "n/a" instead
        // of using a binder whose service is gone.
        phoneStateService = null;
      }
      @Override
      public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast succeeds only when the service hands back its own LocalBinder; any other
        // IBinder type would throw a ClassCastException here.
        phoneStateService = (PhoneStateService.LocalBinder) service;
      }
    };
    // BIND_AUTO_CREATE starts the service if it is not running and keeps it alive while this
    // connection is bound; a false result means the system could not bind at all.
    boolean bindingResult = context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    
    if(!bindingResult) {
      // A failed binding is only logged; the agent keeps working, and cellular signal strength is
      // then reported as "n/a".
      Log.v("Service Binding", "Service Binding not successful");
    }
  }
  
  /**
   * Registers a receiver so that we are able to get information about the battery state when its changed. 
   */
  private void registerIntentReceiver() {
    // A fresh receiver replaces the field on every call, so getBatteryLevel reads from the most
    // recently created one.
    myBatteryStateReceiver = new MyBatteryStateReceiver();
    // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the latest battery
    // state at once and then every later change.
    IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    // Without a context nothing is registered, yet the receiver object already exists, so
    // getBatteryLevel still queries it.
    if(context != null) context.registerReceiver(myBatteryStateReceiver, intentFilter);
  }
  
  /**
   * Singleton factory for the PerformanceAgent instance.
   *
   * @return instance of the PerformanceAgent. Always exists. 
   */
  public static PerformanceAgent getInstance() {
    // First caller creates the agent through the private constructor; afterwards the stored object
    // is returned unchanged.
    if(instance==null) instance = new PerformanceAgentImpl();
    return instance;
  }

  /**
   * To be called from the application in order to inject application context into the agent.
   * The agent requires the context to be able to perform certain operations.
   * 
   * @param context Androids Application context.
   * @see Context
   */
  @Override
  public void setContext( Context context ) {
    // Stored before the registrations because registerServices and registerIntentReceiver both
    // read this field rather than the parameter.
    this.context = context;
    // Each call binds to PhoneStateService and registers a new battery receiver against the given
    // context.
    registerServices();
    registerIntentReceiver();
  }

  @Override
  public void startInteractionStep( String name ) {

    // The name is kept as given and later becomes the first field of the log line and the
    // interactionName column of the CSV row.
    this.stepName = name;

    // reset intervals for starting a new interaction step
    this.intervals.clear();
    // Resetting the flag lets the next stopInteractionStep post again; without it only the first
    // step after startup would ever be reported.
    this.countersSent = false;
  }

  @Override
  public String getCurrentInteractionStep() {
    return stepName;
  }

  /**
   * Stops the interaction step and posts the measured results.
   */
  @Override
  public void stopInteractionStep() {
    // Has the interaction already been aborted? If yes, do not repeat this!
    if (!countersSent) {
      // Log data for this run:
      postResults();
      // Set after postResults has returned; by then the ResultsPoster has already copied the step
      // name and intervals, so a following startInteractionStep can clear the map while the report
      // thread is still running. A second stop for the same step posts nothing.
      countersSent = true;
    }
  }

  /**
   * Starts a measuring intervall of a certain Type.
   *
   * @param name name of the intervall
   * @param type Type of the interval (EndToEnd, HttpRequest, Parsing, Unzip, PersistenceRead, PersistenceWrite)
   * @see IntervalsType
   */
  @Override
  public void startInterval( String name, IntervalsType type ) {

    // check if intervalName already exists
    if (this.intervals.containsKey( name )) {
      // The duplicate is only logged: the switch below still puts the new interval under the same
      // key, replacing the earlier one in the map.
      Log.e("Performance Agent", "Duplicate IntervalName: " + name + ". Measurement not valid!");
    }

    // Stays null for a type with no case below, in which case nothing is stored or started.
    MeasurementInterval interval = null;

    switch (type) {
    // EndToEnd intervals receive the pid from setApplicationName, or 0 if none was matched; it is
    // set before start is called.
    case EndToEnd: {
      interval = new TotalInterval();
      this.intervals.put( name, interval);
      interval.setPid(pid);
      break;
    }
    // HttpRequest intervals receive the uid from setApplicationName, or 0 if none was matched,
    // before start is called.
    case HttpRequest: {
      interval = new HttpRequestInterval();
      this.intervals.put( name, interval);
      interval.setUid(uid);
      break;
    }
    case Parsing: {
      interval = new ParsingInterval();
      this.intervals.put( name, interval);
      break;
    }
    case Unzip: {
      interval = new UnzipInterval();
      this.intervals.put( name, interval);
      break;
    }
    case PersistenceRead: {
      interval = new PersistenceReadInterval();
      this.intervals.put( name, interval);
      break;
    }
    case PersistenceWrite: {
      interval = new PersistenceWriteInterval();
      this.intervals.put( name, interval);
      break;
    }
    // Reached for any IntervalsType without a case above; interval stays null, so the map is left
    // unchanged.
    default:
      break;
    }
    if (interval != null) {
      // Started last, after it has been stored and configured, so the measured span begins as this
      // method ends.
      interval.start();
    }
  }

  /**
   * Stops an interval. If necessary the intervall is calculated. 
   *
   * @param name name of the interval to stop
   */
  @Override
  public void stopInterval( String name ) {
    try {
      // For a name with no interval, get returns null and the call throws a NullPointerException;
      // that, and any exception thrown by stop itself, is caught below and logged, so nothing
      // reaches the caller.
      this.intervals.get( name ).stop();
    }
    catch (Exception e) {
      Log.e("Performance Agent", "Interval " + name + " could not be stopped: " + e.getMessage());
    }
  }

  /**
   * Returns the time that was measured for the interval in milliseconds. 
   *
   * @param name name of the interval of which time is requested
   *
   * @return elapsed time in milliseconds
   */
  @Override
  public long getTime( String name ) {
    // Looks up the interval by name and returns its ELAPSED_TIME counter, unboxed to long.
    return this.intervals.get( name ).getCounters().get( KpiConstants.ELAPSED_TIME);
  }

  /**
   * Returns the cpu time that was measured for an interval in milliseconds. 
   *
   * @param name name of the interval of which cpu time is requested
   *
   * @return cpu time in milliseconds
   */
  @Override
  public long getCpuTime( String name ) {
    // Same lookup as getTime, returning the CPU_TIME counter instead.
    return this.intervals.get( name ).getCounters().get( KpiConstants.CPU_TIME);
  }

  /**
   * Creates a new thread that will send the measured data.
   */
  public void postResults() {
    // The ResultsPoster is constructed here on the calling thread, so its field initialisers take
    // the snapshot before this method returns; the system-service queries, logging and file
    // writing then run on the new thread named "resultsPoster".
    new Thread(new ResultsPoster(), "resultsPoster").start();
  }

  /**
   * Gets the signalstrength of the used network.
   *
   * If Wifi is connected, the RSSI of the Wifi connection is returned, otherwise the value
   * provided by the PhoneStateService.
   *
   * @return Signalstrength. Unit: [dBm]. "n/a" if it cannot be determined.
   */
  private String getSignalStrength() {
    // Without a context the Wi-Fi check is skipped entirely and only the service path below
    // remains.
    if (this.context != null) {
      // Get signal strength for Wifi:
      ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
      // Asks specifically for the Wi-Fi network's state, independent of which network is currently
      // the default.
      NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      if (info.isConnected()) {
        WifiManager wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // RSSI in dBm as a decimal string; a reading of -65 becomes "-65".
        return Integer.toString(wifiInfo.getRssi());
      }
    }
    // If no Wifi can be found, we assume that we are connected to a cellular network. Then
    // we try to get the signalstrength:
    if (phoneStateService != null && phoneStateService.getService() != null ) {
      // Reached when there is no context or Wi-Fi is not connected. Both the binder and the
      // service it returns are checked, since the binding may not have completed yet.
      return phoneStateService.getService().getSignalStrength();
    }
    // Neither Wi-Fi nor the service could supply a value.
    return "n/a";
  }
  
  /**
   * Gets the battery level of the mobile device.
   *
   * @return Batterlevel. Unit: [%]. "charging" while charging, "n/a" if unknown.
   */
  private String getBatteryLevel() {
    // Kept when no receiver exists yet, that is, before setContext.
    String batteryLevel = "n/a";
    if (myBatteryStateReceiver != null) {
      // Charging status takes precedence over the level: while charging, the report carries
      // "charging" instead of a percentage.
      if (myBatteryStateReceiver.getBatteryStatus() == BatteryManager.BATTERY_STATUS_CHARGING) {
        batteryLevel = "charging";
      } else {
        // Level string exactly as the receiver provides it.
        batteryLevel = myBatteryStateReceiver.getBatteryLevel();
      }
    }
    return batteryLevel;
  }

  /**
   * Gets the used network type.
   *
   * @return "wifi", "gprs", "edge", "umts", "cdma", "1xRTT", "hsdpa", "hsupa", "hspa", "other" or "n/a".
   */
  private String getNetworkType() {

    // Returned unchanged when there is no context.
    String networkType = "n/a";

    if (this.context != null) {
      ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);

      // Try Wifi
      NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

      // Wi-Fi wins: a connected Wi-Fi network is reported as "wifi" even if a cellular network is
      // also up.
      if (info.isConnected()) {
        return "wifi";
      } else {
        // Try cellular
        int netType = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
        // Maps the TelephonyManager network type constant to a short label; eight constants have
        // their own label.
        switch (netType) {
        case TelephonyManager.NETWORK_TYPE_GPRS:
          networkType = "gprs";
          break;
        case TelephonyManager.NETWORK_TYPE_EDGE:
          networkType = "edge";
          break;
        case TelephonyManager.NETWORK_TYPE_UMTS:
          networkType = "umts";
          break;
        case TelephonyManager.NETWORK_TYPE_HSPA:
          networkType = "hspa";
          break;
        case TelephonyManager.NETWORK_TYPE_CDMA:
          networkType = "cdma";
          break;
        case TelephonyManager.NETWORK_TYPE_1xRTT:
          networkType = "1xRTT";
          break;
        case TelephonyManager.NETWORK_TYPE_HSDPA:
          networkType = "hsdpa";
          break;
        case TelephonyManager.NETWORK_TYPE_HSUPA:
          networkType = "hsupa";
          break;
        default:
          // Any other constant, including NETWORK_TYPE_UNKNOWN and types not listed above, is
          // reported as "other".
          networkType = "other";
        }
      }
    }
    return networkType;
  }
  /**
   * Sets the application name to identify the uid and pid of the application running on the device
   * @param applicationName process name of the application
   * @see ActivityManager
   */
  @Override
  public void setApplicationName( String applicationName) {
    // Dereferences context without a null check, so setContext must have been called first.
    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // Snapshot of the running processes as reported by ActivityManager at the time of the call.
    List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
    // The loop does not stop at a match, so when several processes match, the last one in the list
    // wins; when none match, uid, pid and appName keep their previous values (0, 0 and null at
    // start).
    for(int i=0;i<processInfos.size();i++) {
      // Case-insensitive comparison, so "MyApp" matches a process named "myapp"; appName then
      // takes the process's own spelling.
      if(processInfos.get(i).processName.equalsIgnoreCase(applicationName)){
        uid = processInfos.get(i).uid;
        pid = processInfos.get(i).pid;
        appName = processInfos.get(i).processName;
      }
    }
  }

  /**
   * Gets the provider of the network, which is currently used.
   *
   * @return The name of the operator, "n/a" without context.
   */
  private String getProvider() {
    // Returned when there is no context.
    String provider = "n/a";
    if (this.context != null) {
      // Name of the operator of the currently registered network as reported by TelephonyManager.
      provider = ((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
    }
    return provider;
  }

  /**
   * Sets if the results are logged and if they are saved on external storage, using the default log file.
   *
   * @param log     Log activation.
   * @param saveToExternalStorage Save to external storage activation.
   */
  @Override
  public void setReportingBehaviour( boolean log, boolean saveToExternalStorage ) {
    // Passes the same prefix the logFile field starts with, so this overload also restores the
    // default file location.
    setReportingBehaviour( log, saveToExternalStorage, "/mnt/sdcard/performanceRecords.");
  }

  /**
   * Sets if the results are logged and if they should be saved on external storage.
   *
   * @param log     Log activation.
   * @param saveToExternalStorage Save to external storage activation.
   * @param logFile Log file prefix.
   */
  @Override
  public void setReportingBehaviour( boolean log, boolean saveToExternalStorage, String logFile ) {
    // These three fields are read by ResultsPoster when its thread runs, not when postResults is
    // called, so a change here can still affect a report that has been posted but not yet written.
    this.log = log;
    this.saveToExternalStorage = saveToExternalStorage;
    this.logFile = logFile;
  }

  /**
   * Returns the current result of the measurement as a String, does not log the results.
   */
  @Override
  public String getMeasuredDataAsString() {

    // Sums over the live interval map on the caller's thread; unlike ResultsPoster it takes no
    // copy, and it neither logs nor writes a file.
    Aggregator ag = new Aggregator( this.intervals.values() );

    // Values are appended in the order named by getMeasuredDataAsStringDescription; with a single
    // EndToEnd interval of 1200 ms elapsed and 300 ms CPU time, the third value is 1200, the
    // seventh is 300, and the unzip and parsing values are 0.
    StringBuffer result = new StringBuffer()
    .append( ag.dateString ).append( ", " )
    .append( this.stepName ).append( ", " )
    .append( ag.totalTime  ).append( ", " )
    .append( ag.requestTime).append( ", " )
    .append( ag.unzipTime  ).append( ", " )
    .append( ag.parsingTime).append( ", " )
    .append( ag.totalCpuTime  ).append( ", " )
    .append( ag.unzipCpuTime  ).append( ", " )
    .append( ag.parsingCpuTime).append( ", " )
    .append( ag.memMax );

    return result.toString();
  }

  /**
   * This calculates implicitly all intervals enlisted in an aggregator instance
   *
   */
  private class Aggregator {

    /**
     * "none" unless at least one HttpRequest interval is present, in which case it becomes "S".
     */
    String requestType;

    /**
     * Per-type sums built by the constructor; times in milliseconds, traffic in bytes and packets
     * as counts, matching the unit labels used in the report.
     */
    long parsingCpuTime;
    long parsingTime;
    long trafficTotal;
    long trafficSent;
    long trafficReceived;
    long packetsTotal;
    long packetsSent;
    long packetsReceived;
    long networkTime;
    long requestTime;
    long responseTime;
    long renderingTime;
    long renderingCpuTime;
    long totalCpuTime;
    long totalTime;
    long roundtrips;
    long unzipCpuTime;
    long unzipTime;
    long persistenceReadTime;
    long persistenceReadCpuTime;
    long persistenceWriteTime;
    long persistenceWriteCpuTime;
    long persistenceReads;
    long persistenceWrites;

    /**
     * Summed over all EndToEnd intervals rather than taking the largest value, so two intervals
     * reporting 500 each yield 1000.
     */
    long memMax;
    long memAlloc;

    /**
     * Taken when the aggregator is constructed, not when the intervals ran.
     */
    String dateString;

    /**
     * All work happens in the constructor, so a new Aggregator reflects the intervals at the
     * moment it is built.
     */
    public Aggregator( Collection<MeasurementInterval> intervalList ) {
      this.requestType = "none";
      this.parsingCpuTime     =0;
      this.parsingTime        =0;
      this.trafficTotal       =0;
      this.trafficSent        =0;
      this.trafficReceived    =0;
      this.packetsTotal       =0;
      this.packetsSent        =0;
      this.packetsReceived    =0;
      this.networkTime        =0;
      this.requestTime        =0;
      this.responseTime       =0;
      this.renderingTime      =0;
      this.renderingCpuTime   =0;
      this.totalCpuTime       =0;
      this.totalTime          =0;
      this.roundtrips        =0;
      this.unzipCpuTime       =0;
      this.unzipTime          =0;
      this.persistenceReadTime       =0;
      this.persistenceReadCpuTime    =0;
      this.persistenceWriteTime      =0;
      this.persistenceWriteCpuTime   =0;
      this.persistenceReads         =0;
      this.persistenceWrites        =0;
      this.memMax =0;
      this.memAlloc=0;
      // Timestamp in the same format that ResultsPoster uses.
      this.dateString = this.getTimestamp();

      // Each interval's type is compared against every branch; since an interval has a single
      // type, it adds to at most one group.
      for (MeasurementInterval i : intervalList) {

        if (i.getType() == IntervalsType.Parsing) {
          // Counters that are absent (null) are skipped and therefore add nothing; unboxing a null
          // would throw.
          if( i.getCounters().get(KpiConstants.CPU_TIME)!=null)
            this.parsingCpuTime+=  i.getCounters().get(KpiConstants.CPU_TIME);
          if( i.getCounters().get(KpiConstants.ELAPSED_TIME)!=null)
            this.parsingTime   +=  i.getCounters().get(KpiConstants.ELAPSED_TIME);
        }
        // Elapsed time of HTTP intervals goes into networkTime. Every HttpRequest interval counts
        // one roundtrip even if it carries no counters, so three of them give roundtrips 3 and
        // requestType "S".
        if (i.getType() == IntervalsType.HttpRequest) {
          if( i.getCounters().get(KpiConstants.TRAFFIC_SENT)!=null)
            this.trafficSent       +=  i.getCounters().get(KpiConstants.TRAFFIC_SENT);
          if( i.getCounters().get(KpiConstants.TRAFFIC_RECEIVED)!=null)
            this.trafficReceived   +=  i.getCounters().get(KpiConstants.TRAFFIC_RECEIVED);
          if( i.getCounters().get(KpiConstants.PACKETS_SENT)!=null)
            this.packetsSent       +=  i.getCounters().get(KpiConstants.PACKETS_SENT);
          if( i.getCounters().get(KpiConstants.PACKETS_RECEIVED)!=null)
            this.packetsReceived   +=  i.getCounters().get(KpiConstants.PACKETS_RECEIVED);
          if( i.getCounters().get(KpiConstants.ELAPSED_TIME)!=null)         
            this.networkTime       +=  i.getCounters().get(KpiConstants.ELAPSED_TIME);
          ++this.roundtrips;
          this.requestType        = "S";
        }
        // EndToEnd intervals supply total elapsed and CPU time and both memory figures.
        if (i.getType() == IntervalsType.EndToEnd) {
          if( i.getCounters().get(KpiConstants.CPU_TIME)!=null)
            this.totalCpuTime      +=  i.getCounters().get(KpiConstants.CPU_TIME);
          if( i.getCounters().get(KpiConstants.ELAPSED_TIME)!=null)
            this.totalTime         +=  i.getCounters().get(KpiConstants.ELAPSED_TIME);
          if( i.getCounters().get(KpiConstants.MEMORY_MAX)!=null)
            this.memMax            +=  i.getCounters().get(KpiConstants.MEMORY_MAX);
          if( i.getCounters().get(KpiConstants.MEMORY_ALLOCATED)!=null)
            this.memAlloc          +=  i.getCounters().get(KpiConstants.MEMORY_ALLOCATED);
        }
        // Unzip intervals supply CPU and elapsed time only.
        if( i.getType() == IntervalsType.Unzip) {
          if( i.getCounters().get(KpiConstants.CPU_TIME)!=null)
            this.unzipCpuTime      +=  i.getCounters().get(KpiConstants.CPU_TIME);
          if( i.getCounters().get(KpiConstants.ELAPSED_TIME)!=null)
            this.unzipTime         +=  i.getCounters().get(KpiConstants.ELAPSED_TIME);
        }
        // Each PersistenceRead interval counts one read, whether or not its counters are present.
        if( i.getType() == IntervalsType.PersistenceRead) {
          if( i.getCounters().get(KpiConstants.CPU_TIME)!=null)
            this.persistenceReadCpuTime  +=  i.getCounters().get(KpiConstants.CPU_TIME);
          if( i.getCounters().get(KpiConstants.ELAPSED_TIME)!=null)
            this.persistenceReadTime     +=  i.getCounters().get(KpiConstants.ELAPSED_TIME);
          ++this.persistenceReads;
        }
        // Each PersistenceWrite interval counts one write, whether or not its counters are
        // present.
        if( i.getType() == IntervalsType.PersistenceWrite) {
          if( i.getCounters().get(KpiConstants.CPU_TIME)!=null)
            this.persistenceWriteCpuTime +=  i.getCounters().get(KpiConstants.CPU_TIME);
          if( i.getCounters().get(KpiConstants.ELAPSED_TIME)!=null)
            this.persistenceWriteTime    +=  i.getCounters().get(KpiConstants.ELAPSED_TIME);
          ++this.persistenceWrites;
        }
      }
      // Totals are derived once after the loop: 1200 bytes sent plus 3400 received gives
      // trafficTotal 4600.
      this.trafficTotal = this.trafficSent + this.trafficReceived;
      this.packetsTotal = this.packetsSent + this.packetsReceived;
    }

    /**
     * Returns the current timestamp
     * @return date string
     */
    private String getTimestamp() {
      // Pattern gives English day and month abbreviations, a numeric zone offset such as +0100,
      // and the year last.
      String DATE_FORMAT_NOW = "EEE MMM dd HH:mm:ss Z yyyy";
      // A fixed English locale keeps the day and month names independent of the device language.
      SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW, new Locale("en"));
      return sdf.format(new Date());
    }

    /**
     * Gets the device type: 'Android(<release>)'
     *
     * @return device type
     */
    private String getDeviceType() {
      // Wraps the Build.VERSION.RELEASE string as "Android(...)".
      return "Android(" + android.os.Build.VERSION.RELEASE + ")";
    }

    /**
     * Returns the device ID
     *
     * @return device ID
     */
    private String getDeviceId() {
      // Format: 'MODEL (PRODUCT, #android_id)'
      return android.os.Build.MODEL + " (" + android.os.Build.PRODUCT + ", #android_id)";  
    }
  }

  @Override
  public MeasurementInterval getInterval(String intervalName) {
    // Returns null for a name that has no interval in the current step.
    return this.intervals.get(intervalName);
  }
  
  @Override
  public String getIntervalDescriptionAsString(String intervalName) {
    // Delegates to the interval's own formatting of its description.
    return getInterval(intervalName).getIntervalDescriptionAsString();
  }
  
  @Override
  public String getIntervalDataAsString(String intervalName) {
    // Delegates to the interval's own formatting of its measured data.
    return getInterval(intervalName).getIntervalDataAsString();
  }

  @Override
  public String getMeasuredDataAsStringDescription() {
    // Column names in the same order as the values that getMeasuredDataAsString appends.
    return "Timestamp, StepName, totalTime, requestTime, unzipTime, parsingTime, totalCpuTime, "
           +"unzipCpuTime, parsingCpuTime, maxMemory";
  }


  /**
   * Created by postResults; its field initialisers take the snapshot on the posting thread, and
   * run does the summing and reporting on the background thread.
   */
  class ResultsPoster implements Runnable {

    // Copied when the poster is created, on the thread that calls postResults.
    private final String postedStepName = stepName;
    /**
     * A new list is filled with the map's values, so clearing or refilling the map later does not
     * change what this poster iterates; the MeasurementInterval objects themselves are shared, not
     * copied.
     */
    private final Collection<MeasurementInterval> postedIntervals = new ArrayList<MeasurementInterval>(intervals.values());

    @Override
    public void run() {


      // Environment details are collected first, on this background thread. getTimestamp,
      // getDeviceType and getDeviceId resolve to the poster's own methods, while the network,
      // provider, signal and battery getters are the outer agent's.
      String timestamp = getTimestamp();
      String type = getNetworkType();
      String provider = getProvider();
      String signalstrength = getSignalStrength();
      String batteryLevel = getBatteryLevel();
      String deviceType = getDeviceType();
      String deviceId = getDeviceId();

      // Determine KPIs: 
      String requestType = "none";
      // Local sums that mirror the Aggregator fields; a change to the summing rules has to be made
      // in both places for getMeasuredDataAsString and the report to agree.
      long roundtrips = 0;
      long totalCpuTime = 0;
      long unzipCpuTime = 0;
      long parsingCpuTime = 0;
      long memMax = 0;
      long memAlloc = 0;
      long totalTime = 0;
      long unzipTime = 0;
      long parsingTime = 0;
      long trafficReceived = 0;
      long trafficSent = 0;
      long trafficTotal = 0;
      long networkTime = 0;
      long packetsReceived = 0;
      long packetsSent = 0;
      long packetsTotal = 0;
      long persistenceReadTime = 0;
      long persistenceWriteTime = 0;
      long persistenceReads = 0;
      long persistenceWrites = 0;
      long persistenceReadCpuTime = 0;
      long persistenceWriteCpuTime = 0;

      // The thread reads the intervals and step name copied when postResults was called, so a
      // following step does not change them.
      for (MeasurementInterval i : postedIntervals) {

        // Parsing intervals add CPU and elapsed time, skipping absent counters just as the
        // Aggregator does.
        if (i.getType() == IntervalsType.Parsing) {
          if( i.getCounters().get(KpiConstants.CPU_TIME)!=null)
            parsingCpuTime+=  i.getCounters().get(KpiConstants.CPU_TIME);
          if( i.getCounters().get(KpiConstants.ELAPSED_TIME)!=null)
            parsingTime   +=  i.getCounters().get(KpiConstants.ELAPSED_TIME);
        }
        // Each HttpRequest interval adds one roundtrip and sets requestType to "S"; its elapsed
        // time counts as network time.
        if (i.getType() == IntervalsType.HttpRequest) {
          if( i.getCounters().get(KpiConstants.TRAFFIC_SENT)!=null)
            trafficSent       +=  i.getCounters().get(KpiConstants.TRAFFIC_SENT);
          if( i.getCounters().get(KpiConstants.TRAFFIC_RECEIVED)!=null)
            trafficReceived   +=  i.getCounters().get(KpiConstants.TRAFFIC_RECEIVED);
          if( i.getCounters().get(KpiConstants.PACKETS_SENT)!=null)
            packetsSent       +=  i.getCounters().get(KpiConstants.PACKETS_SENT);
          if( i.getCounters().get(KpiConstants.PACKETS_RECEIVED)!=null)
            packetsReceived   +=  i.getCounters().get(KpiConstants.PACKETS_RECEIVED);
          if( i.getCounters().get(KpiConstants.ELAPSED_TIME)!=null)         
            networkTime       +=  i.getCounters().get(KpiConstants.ELAPSED_TIME);
          ++roundtrips;
          requestType        = "S";
        }
        // EndToEnd intervals add total time, CPU time and both memory figures, summed rather than
        // taking the maximum.
        if (i.getType() == IntervalsType.EndToEnd) {
          if( i.getCounters().get(KpiConstants.CPU_TIME)!=null)
            totalCpuTime      +=  i.getCounters().get(KpiConstants.CPU_TIME);
          if( i.getCounters().get(KpiConstants.ELAPSED_TIME)!=null)
            totalTime         +=  i.getCounters().get(KpiConstants.ELAPSED_TIME);
          if( i.getCounters().get(KpiConstants.MEMORY_MAX)!=null)
            memMax            +=  i.getCounters().get(KpiConstants.MEMORY_MAX);
          if( i.getCounters().get(KpiConstants.MEMORY_ALLOCATED)!=null)
            memAlloc          +=  i.getCounters().get(KpiConstants.MEMORY_ALLOCATED);
        }
        if( i.getType() == IntervalsType.Unzip) {
          if( i.getCounters().get(KpiConstants.CPU_TIME)!=null)
            unzipCpuTime      +=  i.getCounters().get(KpiConstants.CPU_TIME);
          if( i.getCounters().get(KpiConstants.ELAPSED_TIME)!=null)
            unzipTime         +=  i.getCounters().get(KpiConstants.ELAPSED_TIME);
        }
        // Each persistence interval counts one read or write regardless of which counters are
        // present.
        if( i.getType() == IntervalsType.PersistenceRead) {
          if( i.getCounters().get(KpiConstants.CPU_TIME)!=null)
            persistenceReadCpuTime  +=  i.getCounters().get(KpiConstants.CPU_TIME);
          if( i.getCounters().get(KpiConstants.ELAPSED_TIME)!=null)
            persistenceReadTime     +=  i.getCounters().get(KpiConstants.ELAPSED_TIME);
          ++persistenceReads;
        }
        if( i.getType() == IntervalsType.PersistenceWrite) {
          if( i.getCounters().get(KpiConstants.CPU_TIME)!=null)
            persistenceWriteCpuTime +=  i.getCounters().get(KpiConstants.CPU_TIME);
          if( i.getCounters().get(KpiConstants.ELAPSED_TIME)!=null)
            persistenceWriteTime +=  i.getCounters().get(KpiConstants.ELAPSED_TIME);
          ++persistenceWrites;
        }
      }
      // Derived totals: 2 packets sent plus 5 received gives packetsTotal 7.
      trafficTotal = trafficSent + trafficReceived;
      packetsTotal = packetsSent + packetsReceived;
      // Reads the current flag at run time, not the value it had when the step was posted.
      if (log) {
        // One verbose logcat line tagged "PerformanceAgent": the step name, then "label: value"
        // pairs joined by "; ", ending with a fixed comments field.
        Log.v("PerformanceAgent",
                postedStepName                              + "; "
                +"totalTime [ms]: " + totalTime             + "; "
                +"networkTime [ms]: " + networkTime         + "; "
                +"unzipTime [ms]: " + unzipTime             + "; "
                +"parsingTime [ms]: " + parsingTime         + "; "
                +"persistenceReadTime [ms]: " + persistenceReadTime + "; "
                +"persistenceWriteTime [ms]: " + persistenceWriteTime + "; "
                +"totalCpuTime [ms]: " + totalCpuTime       + "; "
                +"unzipCpuTime [ms]: " + unzipCpuTime       + "; "
                +"parsingCpuTime [ms]: " + parsingCpuTime   + "; "
                +"persistenceReadCpuTime [ms]: " + persistenceReadCpuTime + "; "
                +"persistenceWriteCpuTime [ms]: " + persistenceWriteCpuTime + "; "
                +"persistenceReads: " + persistenceReads    + "; "
                +"persistenceWrites: " + persistenceWrites  + "; "
                +"requestType: " + requestType              + "; "
                +"roundtrips: " + roundtrips                + "; "
                +"totalBytes [B]: " + trafficTotal          + "; "
                +"sentBytes [B]: " + trafficSent            + "; "
                +"receivedBytes [B]: " + trafficReceived    + "; "
                +"totalPackets: " + packetsTotal            + "; "
                +"sentPackets: " + packetsSent              + "; " 
                +"receivedPackets: " + packetsReceived      + "; "
                +"memAllocated [kB]: " + memAlloc           + "; "
                +"memMax [kB]: " + memMax                   + "; "
                +"networkType: " + type                     + "; "
                +"signalStrength [dBm]: " + signalstrength  + "; "
                +"provider: " + provider                    + "; " 
                +"batteryLevel [%]: " + batteryLevel        + "; " 
                                                                               
                +"deviceType: " + deviceType                + "; " 
                +"deviceId: " + deviceId                    + "; " 
                +"comments: " + "test");
      }
      // Also read at run time; when false, no file is touched.
      if (saveToExternalStorage) {
        try {
          // File name is prefix plus process name plus ".csv"; with the default prefix and appName
          // "myapp" this gives /mnt/sdcard/performanceRecords.myapp.csv.
          File iFile = new File(logFile + appName + ".csv");
          // The header line is written only when the file does not exist yet, so each file starts
          // with exactly one header.
          if(!iFile.exists()) {
            // Opened without append, creating the file that will hold the header.
            FileWriter fstream = new FileWriter(iFile, false);
            BufferedWriter out = new BufferedWriter(fstream);
            StringBuilder sb = new StringBuilder();
            // 38 column names; the content array below must keep the same count and order, or
            // values shift under the wrong headers.
            String[] headline = new String[] {  "stepNumber", 
                                                "timestamp", 
                                                "interactionName",
                                                "totalTime [ms]", 
                                                "networkTime [ms]", 
                                                "requestTime [ms]", 
                                                "responseTime [ms]", 
                                                "unzipTime [ms]", 
                                                "parsingTime [ms]", 
                                                "persistenceReadTime [ms]",
                                                "persistenceWriteTime [ms]",
                                                "renderingTime [ms]",
                                                "totalCpuTime [ms]", 
                                                "unzipCpuTime [ms]", 
                                                "parsingCpuTime [ms]", 
                                                "persistenceReadCpuTime [ms]",
                                                "persistenceWriteCpuTime [ms]",
                                                "persistenceReads",
                                                "persistenceWrites",
                                                "renderingTime [ms]",
                                                "requestType", 
                                                "roundtrips", 
                                                "totalBytes [B]", 
                                                "sentBytes [B]",
                                                "receivedBytes [B]",
                                                "totalPackets", 
                                                "sentPackets", 
                                                "receivedPackets", 
                                                "memAllocated [kB]",
                                                "memMax [kB]", 
                                                "networkType",
                                                "signalStrength [dBm]",
                                                "provider",
                                                "batteryLevel [%]",
                                                
                                                "deviceType", 
                                                "deviceId", 
                                                "otherKPIs",  
                                                "comments"
                                                }; 
            // Every name is followed by a comma, including the last, so the line ends with a
            // trailing comma; data rows use the same format, so the columns stay aligned.
            for (int i = 0; i < headline.length; i++) {
              sb.append(headline[i]);
              sb.append(",");
            } 
            // The finally block closes and thereby flushes the writer even when write throws; that
            // exception then goes on to the catch clauses below.
            try {
              out.write(sb.toString());
              out.newLine();
            } finally {
              out.close();
            }
          }

          // Reopened in append mode, so each report adds one row after the header and the earlier
          // rows.
          FileWriter fstream = new FileWriter(iFile, true);
          BufferedWriter out = new BufferedWriter(fstream);

          StringBuilder sb = new StringBuilder();
          // "sum" fills the stepNumber column, zeros fill the requestTime, responseTime and both
          // renderingTime columns, and the two empty strings fill otherKPIs and comments.
          String[] content = new String[] { "sum",
                                            timestamp,
                                            postedStepName,
                                            String.valueOf(totalTime),
                                            String.valueOf(networkTime),
                                            String.valueOf(0),
                                            String.valueOf(0),
                                            String.valueOf(unzipTime),
                                            String.valueOf(parsingTime),
                                            String.valueOf(persistenceReadTime),
                                            String.valueOf(persistenceWriteTime),
                                            String.valueOf(0),
                                            String.valueOf(totalCpuTime),
                                            String.valueOf(unzipCpuTime),
                                            String.valueOf(parsingCpuTime),
                                            String.valueOf(persistenceReadCpuTime),
                                            String.valueOf(persistenceWriteCpuTime),
                                            String.valueOf(persistenceReads),
                                            String.valueOf(persistenceWrites),
                                            String.valueOf(0),
                                            requestType,
                                            String.valueOf(roundtrips),
                                            String.valueOf(trafficTotal),
                                            String.valueOf(trafficSent),
                                            String.valueOf(trafficReceived),
                                            String.valueOf(packetsTotal),
                                            String.valueOf(packetsSent),
                                            String.valueOf(packetsReceived),
                                            String.valueOf(memAlloc),
                                            String.valueOf(memMax),
                                            
                                            type,
                                            signalstrength,
                                            provider,
                                            batteryLevel,
                                            deviceType,
                                            deviceId,
                                            "",
                                            ""};
          // Same trailing-comma format as the header, so each value lands under its matching
          // column.
          for (int i = 0; i < content.length; i++) {
            sb.append(content[i]);
            sb.append(",");
          } 
          // Closing in finally releases the file even if the row cannot be written.
          try {
            out.write(sb.toString());
            out.newLine();
          } finally {
            out.close();
          }
        } catch (FileNotFoundException e) {
          // Must come before the IOException clause because FileNotFoundException is its subclass;
          // in the other order the compiler rejects this clause as unreachable. FileWriter throws
          // it when the file cannot be opened or created, for example when the directory does not
          // exist.
          Log.e("Performance Agent", "File not found exception: " + e.getMessage());
        } catch (ArrayIndexOutOfBoundsException e) {
          Log.e("Performance Agent", "ArrayIndexOutOfBoundsException: " + e.getMessage());
        } catch (IOException e) {
          // Any other failure while writing or closing is logged and the report's row is lost;
          // nothing is retried.
          Log.e("Performance Agent", "IO Exception: " + e.getMessage());
        }
      }
    }
    /**
     * Gets the device type: 'Android(<release>)'
     *
     * @return device type
     */
    private String getDeviceType() {
      // Same format as the Aggregator version; run's unqualified calls resolve to this copy.
      return "Android(" + android.os.Build.VERSION.RELEASE + ")";
    }

    /**
     * Returns the device ID
     *
     * @return device ID
     */
    private String getDeviceId() {
      // Format: 'MODEL (PRODUCT, #android_id)'
      return android.os.Build.MODEL + " (" + android.os.Build.PRODUCT + ", #android_id)";  
    }

    /**
     * Returns the current timestamp
     * @return date string
     */
    private String getTimestamp() {
      // Same pattern and English locale as the Aggregator's timestamp, so both outputs format
      // dates alike.
      String DATE_FORMAT_NOW = "EEE MMM dd HH:mm:ss Z yyyy";
      SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW, new Locale("en"));
      return sdf.format(new Date());
    }
  }
}
