// Stand-in for the SAP SDK's Logger: writes to android.util.Log at or above the log level.
package com.sap.mobile.lib.supportability;

import android.util.Log;

public class Logger implements ILogger {
	/** Step counter of the end-to-end trace. */
	public static int e2eStep = 0;

	private int mLogLevel = 4;

	public int getLogLevel() {
		return mLogLevel;
	}

	public void setHeaderData(String a, String b, String c, String d, String e, String user, String g, String language, String baseUrl) {
	}

	public void v(String tag, String message) {
		if (mLogLevel <= 2)
			Log.v(tag, message);
	}

	public void d(String tag, String message) {
		if (mLogLevel <= 3)
			Log.d(tag, message);
	}

	public void i(String tag, String message) {
		if (mLogLevel <= 4)
			Log.i(tag, message);
	}

	public void p(String tag, String message) {
		if (mLogLevel <= 1)
			Log.i(tag, message);
	}

	public void w(String tag, String message) {
		Log.w(tag, message);
	}

	public void w(String tag, String message, Throwable t) {
		Log.w(tag, message, t);
	}

	public void e(String tag, String message) {
		Log.e(tag, message);
	}

	public void e(String tag, String message, Throwable t) {
		Log.e(tag, message, t);
	}
}
