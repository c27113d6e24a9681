// Stand-in for the SAP SDK's Cache: keeps the OData delta link of each request URL (in the shared
// preferences "delta_links"), so that a later GET of that URL asks only for the changes.
package com.sap.mobile.lib.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.sap.mobile.lib.supportability.ILogger;

public class Cache {
	private final Context mContext;
	private SharedPreferences mLinks;

	public Cache(Context context, ILogger logger) {
		mContext = context;
	}

	public void initializeCache() {
		mLinks = mContext.getSharedPreferences("delta_links", Context.MODE_PRIVATE);
	}

	/** Stores the delta link (a feed's link rel="delta") that a later GET of url is sent to. */
	public void setDeltaLink(String url, String deltaLink) {
		mLinks.edit().putString(url, deltaLink).commit();
	}

	public String getDeltaLink(String url) throws CacheException {
		if (mLinks == null)
			throw new CacheException("Cache not initialized");
		return mLinks.getString(url, null);
	}
}
