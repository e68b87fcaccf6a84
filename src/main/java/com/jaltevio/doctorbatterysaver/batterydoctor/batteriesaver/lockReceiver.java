/*
 * When the killtaskatscreen preference is true, shows a toast giving the number of running app
 * processes, then asks ActivityManager to kill the background processes of each one listed. The
 * toast uses a custom rounded view built in showCustomAlert.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class lockReceiver extends BroadcastReceiver {
	Context context;
	SharedPreferences Pref;
	SharedPreferences.Editor editor;
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Pref = PreferenceManager.getDefaultSharedPreferences(context);
		editor = Pref.edit();
		
		boolean killTaskAtScreen = Pref.getBoolean("killtaskatscreen", false);
		
		if(killTaskAtScreen){
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
       
        if(procInfos != null)
        {
            // The count is taken before any kill, so the message reports processes targeted, not
            // processes actually ended; a null list skips both the toast and the kills.
            int count = procInfos.size();
        
        	String message = count + " " + context.getString(R.string.running_apps_killed);
            showCustomAlert(message, context);
            for(int i = 0; i < procInfos.size(); i++)
            {
                activityManager.killBackgroundProcesses(procInfos.get(i).processName);
               
            }
        }
		
		}
	}
	
	/**
	 * Builds the toast view in code: white 15sp text with 20 px padding on the roundedlistview
	 * drawable, centered horizontally with a y offset of 50.
	 */
	public void showCustomAlert(String s,Context context) {
		// Build the layout
		RelativeLayout l = new RelativeLayout(context);
		l.setBackgroundResource(R.drawable.roundedlistview);

		// Setting Text
		TextView tv = new TextView(context);

		tv.setTextColor(Color.WHITE);
		tv.setTextSize(15);
		tv.setPadding(20, 20, 20,20);

		tv.setText(s);
		l.addView(tv);

		Toast t = new Toast(context);
		t.setView(l);
		t.setGravity(Gravity.CENTER_HORIZONTAL, 0, 50);
		t.show();
	}
}
