/*
 * Replaces a request's URL with the delta link the cache holds for it, when there is one. One
 * Cache is created and initialized lazily on the first call, from the preferences' context, and is
 * then shared by every caller. A cache lookup error or an empty or null link leaves the URL
 * unchanged.
 */
package com.sap.mobile.lib.request;

import com.sap.mobile.lib.cache.Cache;
import com.sap.mobile.lib.cache.CacheException;
import com.sap.mobile.lib.configuration.IPreferences;
import com.sap.mobile.lib.supportability.ILogger;

public class DeltaLinkHandler {
	
	private static Cache cache = null;
	
	public static void handle(IRequest request, ILogger logger, IPreferences preferences){
		logger.d("Connectivity", "handleDeltaLink: initializing cache");
		if(cache == null){
			cache = new Cache(preferences.getContext(), logger);
			cache.initializeCache();
		}
		String deltaLink = null;
		try {
			deltaLink = cache.getDeltaLink(request.getRequestUrl());
		} catch (CacheException e) {
			logger.d("Connectivity", "handleDeltaLink: Error" + e);
		}
		if(deltaLink != null && !"".equalsIgnoreCase(deltaLink)){
			request.setRequestUrl(deltaLink);
			logger.d("Connectivity", "handleDeltaLink: delta url set as request url");
		}
	}
}
