/*
 * Syncs the mobile-data icon with Utils.isMobileDataEnable whenever this receiver fires. It sets
 * the icon in a battery_toggle layout for BatteryToggle.pushWidgetUpdate, and also on
 * Battery.dataImg when the checkstate preference is true and that view is set.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import constants.Utils;

public class DataReceiver extends BroadcastReceiver{
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	@Override
	public void onReceive(Context context,Intent intent)
	{
		pref = PreferenceManager.getDefaultSharedPreferences(context);
    	editor=pref.edit();
		boolean appOpen = pref.getBoolean("checkstate", false);
		RemoteViews remoteViews=new RemoteViews(context.getPackageName(),R.layout.battery_toggle);
		// The state is queried at the moment of the broadcast, not read from the intent's extras.
		boolean dataOn=Utils.isMobileDataEnable(context);

		if(dataOn)
        {
			remoteViews.setImageViewResource(R.id.data_img, R.drawable.data_on);
			if(appOpen&&Battery.dataImg!=null)
			{
				Battery.dataImg.setImageResource(R.drawable.data_on);
			}
        }
        else
        {
			remoteViews.setImageViewResource(R.id.data_img, R.drawable.data_off);
			if(appOpen&&Battery.dataImg!=null)
			{
				Battery.dataImg.setImageResource(R.drawable.data_off);
			}
        }
		BatteryToggle.pushWidgetUpdate(context.getApplicationContext(), remoteViews);
	}
}
