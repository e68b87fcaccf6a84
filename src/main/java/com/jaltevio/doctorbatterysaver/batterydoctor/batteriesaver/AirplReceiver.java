/*
 * On each broadcast it receives, reads the airplane-mode state through Utils and shows the
 * matching on or off airplane icon in the toggle widget. It also sets that icon in the app's own
 * Battery screen when the "checkstate" preference is true and Battery.airplaneImg is set.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import constants.Utils;

public class AirplReceiver  extends BroadcastReceiver{

	  SharedPreferences pref;
	  SharedPreferences.Editor editor;
	private boolean airplaneOn;
	 
@Override
	public void onReceive(Context context, Intent intent) {
	
	pref = PreferenceManager.getDefaultSharedPreferences(context);
	editor =pref.edit();
	boolean appOpen = pref.getBoolean("checkstate", false);
		// Holds only the airplane icon; BatteryToggle.pushWidgetUpdate merges it, so the widget's
		// other icons and buttons stay as they were.
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.battery_toggle);
		
airplaneOn=Utils.AirPlaneModeStatus(context);
	
		
		if (airplaneOn) {
			remoteViews.setImageViewResource(R.id.airplane_img,R.drawable.airplane_on);
	
			if(appOpen){
            if(Battery.airplaneImg!=null){
            	  Battery.airplaneImg.setImageResource(R.drawable.airplane_on);
                  
            }
			}

		} else {
			remoteViews.setImageViewResource(R.id.airplane_img,R.drawable.airplane_off);
			if(appOpen
					){
            if(Battery.airplaneImg!=null){
            	  Battery.airplaneImg.setImageResource(R.drawable.airplane_off);
                  
            }
			}

		}
		
		BatteryToggle.pushWidgetUpdate(context.getApplicationContext(),remoteViews);
	}

}
