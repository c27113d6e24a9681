package com.sap.maf.tools.logon.core.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.utilities.logger.MAFLogger;

/**
 * Works out foreground and background from the order of pause, resume and stop times across all
 * activities. Long.MAX_VALUE means no such event has been recorded since the last stop.
 */
public class ApplicationLifeCycleListener implements Application.ActivityLifecycleCallbacks {
	private static final String LOG_TAG = "APPLICATION_LIFECYCLE_LISTENER";
	private long pause = Long.MAX_VALUE;
	private long resume = Long.MAX_VALUE;
	private long stop = Long.MAX_VALUE;

	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {
		MAFLogger.i(LOG_TAG, "CREATE: " + activity.getLocalClassName());
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		MAFLogger.i(LOG_TAG, "DESTROY: " + activity.getLocalClassName());
	}

	@Override
	public void onActivityPaused(Activity activity) {
		MAFLogger.i(LOG_TAG, "PAUSE: " + activity.getLocalClassName());
		this.pause = System.currentTimeMillis();
	}

	@Override
	public void onActivityResumed(Activity activity) {
		MAFLogger.i(LOG_TAG, "RESUME: " + activity.getLocalClassName());
		this.resume = System.currentTimeMillis();
		
		// A recorded pause means another activity of this app was just left for this one. If pause
		// is still Long.MAX_VALUE (first launch or after a stop reset), the app is treated as
		// coming to the foreground.
		if (this.pause <= this.resume) {
			//another activity was on the top: activity switch
			MAFLogger.i(LOG_TAG, "RESUME: activity switch!");
		} else {
			//no other activity was on the top and is coming to the foreground   
			MAFLogger.i(LOG_TAG, "RESUME: coming to foreground!");
			LogonCore.getInstance().setAppInForegroundState(true);
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
		MAFLogger.i(LOG_TAG, "SAVEINSTANCESTATE: " + activity.getLocalClassName());
	}

	@Override
	public void onActivityStarted(Activity activity) {
		MAFLogger.i(LOG_TAG, "STARTED: " + activity.getLocalClassName());
	}

	@Override
	public void onActivityStopped(Activity activity) {
		MAFLogger.i(LOG_TAG, "STOPPED: " + activity.getLocalClassName());
		this.stop = System.currentTimeMillis();
		
		// Pause, then resume, then stop means another activity took over before this one stopped.
		// Any other order means nothing replaced it, so the app is in the background.
		if(this.pause <= this.resume && this.resume <= this.stop) {
			//another activity was resumed before this activity was stopped: activity switch 
			MAFLogger.i(LOG_TAG, "STOPPED: activity switch!");
		} else {
			//no activity was resumed before this activity was stopped, that means, the application is in the background
			MAFLogger.i(LOG_TAG, "STOPPED: going to background!");
			LogonCore.getInstance().setAppInForegroundState(false);
		}
		
		//reset the pause and resume times.
		this.pause = Long.MAX_VALUE;
		// After the reset, the next resume without a pause first counts as a return to the
		// foreground.
		this.resume = Long.MAX_VALUE;
	}
}
