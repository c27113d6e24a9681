// Stand-in for the SAP SDK's RouteManager: routes are keyed by host name (scheme, port and path
// dropped), so a server host, a request URL and the empty HostURL find routes consistently.
package com.sap.mobile.lib.request;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class RouteManager {
	static final CookieJar sCookieJar = new CookieJar();
	private static final HashMap<String, SUPRoute> sRoutes = new HashMap<String, SUPRoute>();

	public static synchronized SUPRoute getRoute(String hostOrUrl) {
		String key = hostOrUrl == null ? "" : hostOrUrl.replaceFirst("^[A-Za-z]+://", "");
		key = key.split("[/?:]", 2)[0].toLowerCase();
		SUPRoute route = sRoutes.get(key);
		if (route == null) {
			route = new SUPRoute();
			sRoutes.put(key, route);
		}
		return route;
	}

	public static HashMap<String, SUPRoute> getAllRoutes() {
		return sRoutes;
	}

	/** Adds the route's headers the request lacks and gives the client the kept cookies. */
	public static void addHeaders(HttpUriRequest request, DefaultHttpClient client) {
		SUPRoute route = getRoute(request.getURI().getHost());
		synchronized (route) {
			for (Map.Entry<String, String> header : route.headers.entrySet()) {
				if (!request.containsHeader(header.getKey()))
					request.addHeader(header.getKey(), header.getValue());
			}
		}
		synchronized (sCookieJar) {
			sCookieJar.setCookie(client, sCookieJar.getCookies());
		}
	}
}
