/*
 * Serves as a home-screen widget provider with ten toggle buttons. onUpdate wires each button to a
 * broadcast with its own action. It then reads the current state of Wi-Fi, Bluetooth,
 * auto-rotation, mobile data, brightness, ringer mode, airplane mode, sync, screen timeout and
 * GPS, and shows a matching icon for each. For most of these it also stores a state code in
 * ToggleReceiver's static fields. pushWidgetUpdate sends the views to the widget host and is also
 * called from other classes, such as AirplReceiver, to change single icons.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.RemoteViews;
import android.widget.Toast;

import constants.Utils;

public class BatteryToggle extends AppWidgetProvider {

		public static Bitmap bitmap;
	
	
	/**
	 * Each string is the intent action of one button's broadcast, so the receiver that handles
	 * clicks must match it exactly.
	 */
	public static String Wifi_action = "com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver.wifi";
	public static String bluetooth_action = "com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver.bluetooth";
	public static String mobiledata_action = "com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver.mobileData";
	public static String brightness_action = "com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver.brightness";
	public static String sound_action = "com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver.sound";
	public static String gps_action = "com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver.gps";
	public static String timeout_action = "com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver.timeout";
	public static String airplane_action = "com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver.airplane";
	public static String sync_action = "com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver.sync";
	public static String rotation_action = "com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver.rotation";
	
	
	/**
	 * These instance fields only carry values within one onUpdate call.
	 */
	private WifiManager wifiManager;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	private int brightnessLevel, autoBrightness;
	AudioManager am;
	private boolean airplaneModeOn;
	private int timeoutSeconds;
	
	

	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.battery_toggle);
		

		// Handlers are attached on every update because each button's pending intent travels
		// inside the RemoteViews sent to the widget host.
		remoteViews.setOnClickPendingIntent(R.id.wifi_toggle,buildButtonPendingIntent(context, Wifi_action));
		remoteViews.setOnClickPendingIntent(R.id.bluetooth_toggle,buildButtonPendingIntent(context, bluetooth_action));
		remoteViews.setOnClickPendingIntent(R.id.data_toggle,buildButtonPendingIntent(context, mobiledata_action));
		remoteViews.setOnClickPendingIntent(R.id.brightness_toggle,buildButtonPendingIntent(context, brightness_action));
		remoteViews.setOnClickPendingIntent(R.id.volume_toggle,buildButtonPendingIntent(context, sound_action));
		remoteViews.setOnClickPendingIntent(R.id.Gps_toggle,buildButtonPendingIntent(context, gps_action));
		remoteViews.setOnClickPendingIntent(R.id.Time_out_toggle,buildButtonPendingIntent(context, timeout_action));
		remoteViews.setOnClickPendingIntent(R.id.airplane_toggle,buildButtonPendingIntent(context, airplane_action));
		remoteViews.setOnClickPendingIntent(R.id.sync_toggle,buildButtonPendingIntent(context, sync_action));
		remoteViews.setOnClickPendingIntent(R.id.Rotation_toggle,buildButtonPendingIntent(context, rotation_action));

				wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		// wifi on or off

		if (wifiManager.isWifiEnabled()) {

			remoteViews.setImageViewResource(R.id.wifi_img, R.drawable.wifi_on);
			// State codes are 1 for on and 0 for off, and the same holds for Bluetooth, rotation,
			// data, airplane and sync below.
			ToggleReceiver.wifi = 1;

		} else {
			ToggleReceiver.wifi = 0;
			remoteViews.setImageViewResource(R.id.wifi_img, R.drawable.wifi_off);
		}
		
		
		// bluetooth on or off
				BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
				// With no adapter a toast appears, and both the Bluetooth icon and
				// ToggleReceiver.blue are left as they were.
				if (myDevice != null) {
					
					if (myDevice.isEnabled()) {
						remoteViews.setImageViewResource(R.id.bluetooth_img,
								R.drawable.bluetooth_on);
						ToggleReceiver.blue = 1;
					} else {
						remoteViews.setImageViewResource(R.id.bluetooth_img,
								R.drawable.bluetooth_off);
						ToggleReceiver.blue = 0;
					}
				} else {
					
					Toast.makeText(context, "Bluetooth is not exist",
							Toast.LENGTH_LONG).show();
				}

				
				// auto rotation
				int autoRotate = android.provider.Settings.System.getInt(
						context.getContentResolver(),
						android.provider.Settings.System.ACCELEROMETER_ROTATION, 0);

				// ACCELEROMETER_ROTATION is 1 when auto-rotate is on; an unset value reads as the
				// default 0.
				if (autoRotate == 1) {
					remoteViews.setImageViewResource(R.id.rotation_img,
							R.drawable.rotation_on);
					ToggleReceiver.rotat = 1;
				}

				else {
					remoteViews.setImageViewResource(R.id.rotation_img,
							R.drawable.rotation_off);
					ToggleReceiver.rotat = 0;
				}

				
				// mobile data
				boolean mobileDataOn = Utils.isMobileDataEnable(context);
				if (mobileDataOn) {
					remoteViews.setImageViewResource(R.id.data_img,
							R.drawable.data_on);
					ToggleReceiver.data = 1;
				} else {
					remoteViews.setImageViewResource(R.id.data_img,
							R.drawable.data_off);
					ToggleReceiver.data = 0;
				}

				
				
				// SCREEN_BRIGHTNESS runs from 0 to 255; -1 comes back when the setting is absent.
				brightnessLevel = android.provider.Settings.System.getInt(
						context.getContentResolver(),
						android.provider.Settings.System.SCREEN_BRIGHTNESS, -1);
				autoBrightness = Utils.AutoBrightnessCheck(context);
				// Auto mode wins. Otherwise the level picks a band: 35 or less (including -1) is
				// low with code 50, 36 to 133 is medium with 100, and 134 to 255 is full with 90.
				// For example, 120 gives medium and 100. Above 255 no branch matches and nothing
				// changes.
				if (autoBrightness == 1) {
					remoteViews.setImageViewResource(R.id.bright_img,
							R.drawable.bright_auto);
					ToggleReceiver.brightness = 0;
				} else if ((brightnessLevel <= 35)) {
					remoteViews.setImageViewResource(R.id.bright_img,
							R.drawable.bright_low);
					ToggleReceiver.brightness = 50;
				} else if ((brightnessLevel > 35) && (brightnessLevel <= 133)) {
					remoteViews.setImageViewResource(R.id.bright_img,
							R.drawable.bright_medium);
					ToggleReceiver.brightness = 100;
				}

				else if ((brightnessLevel > 133) && (brightnessLevel <= 255)) {
					remoteViews.setImageViewResource(R.id.bright_img,
							R.drawable.bright_full);
					ToggleReceiver.brightness = 90;
				}

				
				am = (AudioManager) context
						.getSystemService(Context.AUDIO_SERVICE);

			

				// sound
				AudioManager aManager = (AudioManager) context
						.getSystemService(Context.AUDIO_SERVICE);

				// Each comparison queries the ringer mode again; silent gives code 1, normal 2 and
				// vibrate 0.
				if (aManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
					
					remoteViews.setImageViewResource(R.id.sound_img,
							R.drawable.sound_off);
					ToggleReceiver.sound = 1;

				} else if (aManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
					remoteViews.setImageViewResource(R.id.sound_img,
							R.drawable.sound_on);		
					ToggleReceiver.sound = 2;

				}

			

				else if (aManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
					ToggleReceiver.sound = 0;
					remoteViews.setImageViewResource(R.id.sound_img,
							R.drawable.vibration);
				}

				// Utils decides the airplane state; AirplReceiver later updates just this icon
				// through pushWidgetUpdate.
				airplaneModeOn = Utils.AirPlaneModeStatus(context);

				if (airplaneModeOn) {
					remoteViews.setImageViewResource(R.id.airplane_img,
							R.drawable.airplane_on);
					ToggleReceiver.airplan = 1;

				} else {
					remoteViews.setImageViewResource(R.id.airplane_img,
							R.drawable.airplane_off);
					ToggleReceiver.airplan = 0;}

				// Master sync is the device-wide switch, not any single account's setting.
				if (ContentResolver.getMasterSyncAutomatically()) {
					remoteViews.setImageViewResource(R.id.sync_img,
							R.drawable.sync_on);
					ToggleReceiver.sync = 1;
				} else {
					remoteViews.setImageViewResource(R.id.sync_img,
							R.drawable.sync_off);
					ToggleReceiver.sync = 0;}
				
		
				int timeoutMillis = android.provider.Settings.System.getInt(
						context.getContentResolver(),
						android.provider.Settings.System.SCREEN_OFF_TIMEOUT, -1);
				// Integer division truncates: 90000 ms gives 90 s and then 1 minute, so it shows
				// the 1-minute icon. A missing setting gives -1 / 1000 = 0 and the disabled icon.
				timeoutSeconds = timeoutMillis / 1000;
				if(timeoutSeconds<60){
				// Below a minute only 15 s (code 1) and 30 s (code 2) have icons; anything else
				// shows disabled with code 0.
				if (timeoutSeconds == 15) {
					
					remoteViews.setImageViewResource(R.id.timeout_img,
							R.drawable.timeout_15s);
					ToggleReceiver.timeout = 1;
				}

				// Timeout 30s

				else if (timeoutSeconds == 30) {
					remoteViews.setImageViewResource(R.id.timeout_img,
							R.drawable.timeout_30s);
					ToggleReceiver.timeout = 2;
				}
				else { remoteViews.setImageViewResource(R.id.timeout_img,
						R.drawable.timeout_disable);
				
				ToggleReceiver.timeout = 0;}
				}
				
			
				else if (timeoutSeconds >= 60) {
					int timeoutMinutes = timeoutSeconds / 60;
					
					// 1 minute gives code 3 and 3 minutes code 4. 10 minutes has its own icon yet
					// shares code 0 with the disabled case, as do 2, 5 and other minute counts.
					if (timeoutMinutes == 1) {
						remoteViews.setImageViewResource(R.id.timeout_img,
								R.drawable.timeout_1m);
						ToggleReceiver.timeout = 3;
					}

					else if (timeoutMinutes == 3) {
						remoteViews.setImageViewResource(R.id.timeout_img,
								R.drawable.timeout_3m);
						ToggleReceiver.timeout = 4;
					}
					else if (timeoutMinutes == 10) {
						remoteViews.setImageViewResource(R.id.timeout_img,
								R.drawable.timeout_10m);
						ToggleReceiver.timeout = 0;
					}
					else { remoteViews.setImageViewResource(R.id.timeout_img,
							R.drawable.timeout_disable);
					
					ToggleReceiver.timeout = 0;}
				}
			
				
				

				LocationManager locationManager;
				locationManager = (LocationManager) context
						.getSystemService(Context.LOCATION_SERVICE);
				// GPS only sets an icon; no ToggleReceiver code is stored for it.
				boolean gpsOn = locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER);

				if (gpsOn) {
					remoteViews.setImageViewResource(R.id.gps_img,
							R.drawable.gps_on);
				} else {
					remoteViews.setImageViewResource(R.id.gps_img,
							R.drawable.gps_off);
				}
		// Sends all ten icons and click handlers built above in one call.
		pushWidgetUpdate(context, remoteViews);
	}
	

	/**
	 * Builds an implicit broadcast carrying only the action. All buttons use request code 0, but
	 * intents with different actions do not match, so each button gets its own PendingIntent.
	 * FLAG_UPDATE_CURRENT refreshes it on later calls.
	 */
	public static PendingIntent buildButtonPendingIntent(Context context,String action) {

		Intent intent = new Intent();
		intent.setAction(action);
		return PendingIntent.getBroadcast(context, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);

	}

	/**
	 * Merges the views into every instance of this widget provider at once, not into a single
	 * widget id; the buttons and icons set before stay in the widget the launcher keeps.
	 */
	public static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
		ComponentName myWidget = new ComponentName(context,
				BatteryToggle.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// With no widget placed, getAppWidgetIds returns an empty array and nothing is changed.
		manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(myWidget), remoteViews);
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// Shown each time the host reports one or more instances removed.
		Toast.makeText(context, "Widget is deleted", Toast.LENGTH_LONG).show();
		super.onDeleted(context, appWidgetIds);
	}
}
