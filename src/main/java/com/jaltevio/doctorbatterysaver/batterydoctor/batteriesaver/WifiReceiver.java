/*
 * Refreshes the wifi icon of the battery_toggle widget each time this receiver fires, and mirrors
 * it onto the in-app image. It reads the current state from WifiManager rather than from the
 * intent, builds a RemoteViews with wifi_on or wifi_off, and passes it to
 * BatteryToggle.pushWidgetUpdate.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

public class WifiReceiver extends BroadcastReceiver {
	private WifiManager wifiManager;
	SharedPreferences pref;
	SharedPreferences.Editor editor;

	@Override
	public void onReceive(Context context, Intent intent) {
		pref = PreferenceManager.getDefaultSharedPreferences(context);
		editor = pref.edit();
		// Only when checkstate is true is the static Battery.wifiImg also updated, and the null
		// check covers that view not being set.
		boolean appOpen = pref.getBoolean("checkstate", false);
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.battery_toggle);

		wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager.isWifiEnabled()) {
			remoteViews.setImageViewResource(R.id.wifi_img, R.drawable.wifi_on);
			if (appOpen) {
				if (Battery.wifiImg != null)
					Battery.wifiImg.setImageResource(R.drawable.wifi_on);
			}
		} else {
			remoteViews.setImageViewResource(R.id.wifi_img,
					R.drawable.wifi_off);
			if (appOpen) {
				if (Battery.wifiImg != null)
					Battery.wifiImg.setImageResource(R.drawable.wifi_off);
			}
		}
		BatteryToggle.pushWidgetUpdate(context.getApplicationContext(),
				remoteViews);
	}

}
