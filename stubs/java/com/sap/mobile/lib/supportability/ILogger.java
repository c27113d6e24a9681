// Stand-in for the SAP SDK's ILogger. Levels: 1 timing (p), 3 debug, 4 info, 5 warn, 6 error.
package com.sap.mobile.lib.supportability;

public interface ILogger {
	int getLogLevel();
	void setHeaderData(String a, String b, String c, String d, String e, String user, String g, String language, String baseUrl);
	void v(String tag, String message);
	void d(String tag, String message);
	void i(String tag, String message);
	void p(String tag, String message);
	void w(String tag, String message);
	void w(String tag, String message, Throwable t);
	void e(String tag, String message);
	void e(String tag, String message, Throwable t);
}
