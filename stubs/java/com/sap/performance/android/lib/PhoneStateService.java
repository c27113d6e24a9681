// Stand-in for the SAP SDK's PhoneStateService: a bound service that follows the signal strength.
package com.sap.performance.android.lib;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

public class PhoneStateService extends Service {
	private final LocalBinder mBinder = new LocalBinder();
	private volatile String mSignalStrength = "n/a";

	public class LocalBinder extends Binder {
		public PhoneStateService getService() {
			return PhoneStateService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (telephony != null) {
			telephony.listen(new PhoneStateListener() {
				@Override
				public void onSignalStrengthsChanged(SignalStrength signalStrength) {
					mSignalStrength = String.valueOf(signalStrength.getLevel());
				}
			}, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public String getSignalStrength() {
		return mSignalStrength;
	}
}
