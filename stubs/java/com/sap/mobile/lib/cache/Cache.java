// Stand-in for the SAP SDK's Cache: the app stores no OData delta links, so there is none to find.
package com.sap.mobile.lib.cache;

import android.content.Context;

import com.sap.mobile.lib.supportability.ILogger;

public class Cache {
	public Cache(Context context, ILogger logger) {
	}

	public void initializeCache() {
	}

	public String getDeltaLink(String url) throws CacheException {
		return null;
	}
}
