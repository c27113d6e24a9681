// Stand-in for the SAP SDK's SDM route: the headers and cookies kept for one server.
package com.sap.mobile.lib.sdmconnectivity;

import java.util.HashMap;
import java.util.Map;

public class SUPRoute {

	private final Map<String, String> headers = new HashMap<String, String>();
	public final Map<String, String> cookieJar = new HashMap<String, String>();

	public void setheaders(String name, String value) {
		headers.put(name, value);
	}

	public void removeHeader(String name) {
		headers.remove(name);
	}
}
