/*
 * Keeps a battery-change receiver registered from onCreate to onDestroy. Each broadcast turns
 * level and scale into a percentage and notes whether the device is charging. When discharging at
 * or below the threshold the user picked, it posts one low-battery notification. The "state"
 * preference and the static canNotify hold that to one alert per discharge: Shownotification
 * clears both, and a charging or full broadcast sets both again.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

public class BackService extends Service {
	SharedPreferences Pref;
	SharedPreferences.Editor editor;
	public boolean state = true;
	Dialog d;
	private static final String ACTION_UPDATE = "com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver.battery.action.UPDATE";
	/**
	 * Filled once in the static block with the system battery broadcast and this service's own
	 * update action, and shared by every instance.
	 */
	private static final IntentFilter intentFilter = new IntentFilter();
	/**
	 * Static, so it survives service restarts within the process; once Shownotification clears it,
	 * no further low-battery notification fires until a charging broadcast sets it back to true.
	 */
	public static boolean canNotify = true;
	public static boolean notCharging;
public NotificationManager myNotificationManager;
	static {
		intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		intentFilter.addAction(ACTION_UPDATE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// ACTION_BATTERY_CHANGED is sticky, so the receiver gets the last battery state right
		// after registering and the threshold check runs at once on start.
		registerReceiver(batteryChangedReceiver, intentFilter);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Only a start intent with ACTION_UPDATE does anything; a null intent or any other action
		// is ignored.
		if (intent != null && intent.getAction() != null
				&& intent.getAction().equals(ACTION_UPDATE)) {
			updateBattery(this);
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(batteryChangedReceiver);
	}

	private final BroadcastReceiver batteryChangedReceiver = new BroadcastReceiver() {
		private float batteryLevel = 0;

		public void onReceive(Context context, Intent intent) {
			Pref = PreferenceManager.getDefaultSharedPreferences(context);
			editor = Pref.edit();
			String action = intent.getAction();
			if (action != null && action.equals(Intent.ACTION_BATTERY_CHANGED)) {
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 1);
				int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
				boolean charging = false;
				if (status == BatteryManager.BATTERY_STATUS_CHARGING
						|| status == BatteryManager.BATTERY_STATUS_FULL) {
					charging = true;
				}
				// Charging or full re-arms the "state" preference, which is the gate
				// Shownotification checks, and canNotify, so the next discharge can notify again.
				if(charging){
				editor.putBoolean("state",true);
				editor.commit();
				canNotify=true;
				notCharging=false;
				}
				else{
					notCharging=true;
				}
				// Integer math runs before the float store: level 57 with scale 100 gives 5700 /
				// 100 = 57. A scale of 0 or below leaves the raw level.
				if (scale > 0) {
					batteryLevel = level * 100 / scale;
				} else {
					batteryLevel = level;
				}
				if(notCharging){
				// Only 10, 15, 20, 25 and 30 turn the alert on; the default 0 or any other value
				// skips it. Each branch tests below threshold + 1, so with 20 a level of 20
				// notifies and 21 does not.
				int threshold=Pref.getInt("lowchrgedia", 0);
				if(threshold==10){
				if(batteryLevel<11){
					if(canNotify){
				Shownotification(context);
					}}
				}
				else if(threshold==15){
					if(batteryLevel<16){
						if(canNotify){
				Shownotification(context);}}
				}
				else if(threshold==20){
					if(batteryLevel<21){
						if(canNotify){
				Shownotification(context);}}
				}
				else if(threshold==25){
					if(batteryLevel<26){
						if(canNotify){
				Shownotification(context);}}
				}
				else if(threshold==30){
					if(batteryLevel<31){
						if(canNotify){
				Shownotification(context);}}
				}
				}
				
				updateBattery(context);
			} else if (action != null && action.equals(ACTION_UPDATE)) {
				updateBattery(context);
			}
		}
	};

	private static void updateBattery(Context context) {
		
	ComponentName widget = new ComponentName(context, BackService.class);
	}
	/**
	 * Must run after the receiver has set Pref and editor. Posts only while "state" is true, which
	 * is also the default when the preference was never written.
	 */
	public void Shownotification(Context context){
	if(Pref.getBoolean("state", true)){	
		 myNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context);
		
		mBuilder.setContentTitle(getString(R.string.Your_Battery_is_down));
		mBuilder.setContentText(getString(R.string.taptosave));
		mBuilder.setTicker(getString(R.string.heavybatterydrainage));
		mBuilder.setSmallIcon(R.drawable.icn, 8);
		mBuilder.setAutoCancel(true);
	mBuilder.setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 }).build();
	Intent i = new Intent(context, MainActivity.class);
		PendingIntent penInt = PendingIntent.getActivity(
				getApplicationContext(), 0, i, Intent.FLAG_ACTIVITY_NEW_TASK);
		mBuilder.setContentIntent(penInt);
		// A fixed id, so a later post replaces this notification instead of adding a second one.
		myNotificationManager.notify(6, mBuilder.build());
		editor.putBoolean("state",false);
		editor.commit();
		canNotify=false;
		
		
	}	}
	}
