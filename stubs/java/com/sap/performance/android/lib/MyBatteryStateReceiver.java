// Stand-in for the SAP SDK's MyBatteryStateReceiver: keeps the last battery status and level.
package com.sap.performance.android.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class MyBatteryStateReceiver extends BroadcastReceiver {
	private int mStatus = BatteryManager.BATTERY_STATUS_UNKNOWN;
	private String mLevel = "n/a";

	@Override
	public void onReceive(Context context, Intent intent) {
		mStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		if (level >= 0 && scale > 0)
			mLevel = (level * 100 / scale) + "%";
	}

	public int getBatteryStatus() {
		return mStatus;
	}

	public String getBatteryLevel() {
		return mLevel;
	}
}
