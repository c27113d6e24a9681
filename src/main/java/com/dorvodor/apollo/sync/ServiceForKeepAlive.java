/*
 * Started service that logs an Alive debug line on each start request and returns the default
 * start mode; binding is not supported.
 */
package com.dorvodor.apollo.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class ServiceForKeepAlive extends Service {

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("APP_STATUS", "Alive");

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
