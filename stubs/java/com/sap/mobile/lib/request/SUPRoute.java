// Stand-in for the SAP SDK's SUPRoute: the headers kept for one host; cookies go to the one
// shared CookieJar (its store is static anyway).
package com.sap.mobile.lib.request;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.apache.http.cookie.Cookie;

public class SUPRoute implements Serializable {
	private static final long serialVersionUID = 1L;
	final HashMap<String, String> headers = new HashMap<String, String>();
	public transient CookieJar cookieJar = RouteManager.sCookieJar;

	public static class HttpCookie implements Serializable {
		private static final long serialVersionUID = 1L;
	}

	public void storeCookie(List<Cookie> cookies) {
		synchronized (cookieJar) {
			for (Cookie cookie : cookies)
				cookieJar.addCookie(cookie);
		}
	}

	public synchronized void setheaders(String name, String value) {
		headers.put(name, value);
	}

	public synchronized void removeHeader(String name) {
		headers.remove(name);
	}
}
