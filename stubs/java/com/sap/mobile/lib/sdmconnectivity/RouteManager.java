// Stand-in for the SAP SDK's SDM route table: one SUPRoute per base URL, made on first use.
package com.sap.mobile.lib.sdmconnectivity;

import java.util.HashMap;

public class RouteManager {

	private static final HashMap<String, SUPRoute> routes = new HashMap<String, SUPRoute>();

	public static synchronized SUPRoute getRoute(String url) {
		SUPRoute route = routes.get(url);
		if (route == null) {
			route = new SUPRoute();
			routes.put(url, route);
		}
		return route;
	}
}
