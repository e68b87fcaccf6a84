/*
 * Waits for a battery broadcast with a raw level of 100. Then, as the user's preferences allow, it
 * posts a charge-complete notification, plays a full-charge sound and stops itself. The receiver
 * is registered in onCreate, where the preferences are also loaded, and removed in onDestroy, so
 * stopping also ends the listening.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

public class BatteryCompleteService extends Service {
	SharedPreferences Pref;
	SharedPreferences.Editor editor;

	public static NotificationManager myNotificationManager;
	IntentFilter intentFilter;
	/**
	 * Static, so it outlives each service instance; while it is not 0 the full-charge sound is
	 * skipped.
	 */
	public static int soundPlayed = 0;

	public BatteryCompleteService() {

	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding throws, so the service only works when started.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Pref = PreferenceManager.getDefaultSharedPreferences(this);
		editor = Pref.edit();
		intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryChangedReceiver, intentFilter);
	}


	@Override
	public void onDestroy() {
		unregisterReceiver(batteryChangedReceiver);
	}

	private final BroadcastReceiver batteryChangedReceiver = new BroadcastReceiver() {
		private float batteryLevel = 0;

		public void onReceive(final Context context, Intent intent) {

			myNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The raw extra is compared with 100 without EXTRA_SCALE; a missing extra reads -1 and
			// does nothing.
			int level = intent.getIntExtra("level", -1);

			// Since the broadcast is sticky, a battery already at 100 when the service starts
			// triggers this at once.
			if (level == 100) {

				boolean batteryfull = Pref.getBoolean(
						"batteryfullreminder", false);
				if (batteryfull) {
					displayNotificationOne(context);
				}
				boolean chargeCompleteSound = Pref.getBoolean("chargecomplete",
						false);
				if (chargeCompleteSound) {
					if (soundPlayed == 0) {
						// With "plugin" true the sound plays from a new thread after a 1.5 second
						// sleep; otherwise it plays at once.
						boolean plugIn = Pref.getBoolean("plugin", false);

						if (!plugIn) {
							MediaPlayer mp = MediaPlayer.create(context,
									R.raw.full_charge);
							mp.start();
							mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								public void onCompletion(MediaPlayer player) {
									player.release();
								}
							});

						} else {

							new Thread(new Runnable() {

								@Override
								public void run() {
									try {
										Thread.sleep(1500);
										MediaPlayer mp = MediaPlayer.create(
												context, R.raw.full_charge);
										mp.start();
										mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
											public void onCompletion(MediaPlayer player) {
												player.release();
											}
										});
									} catch (InterruptedException e) {
										e.printStackTrace();
									}

								}
							}).start();

						}

						// Set as soon as the sound is scheduled, even before the delayed thread
						// has played it.
						soundPlayed = 2;
					}
				}
				// Reached on every level-100 broadcast, even with both options off; onDestroy then
				// unregisters the receiver.
				stopSelf();
			}
		}
	};

	/**
	 * Uses a custom layout as the whole notification view; id 2 means a repeat post replaces the
	 * earlier one.
	 */
	protected void displayNotificationOne(Context context) {

		long when = System.currentTimeMillis();
		Notification notification = new Notification(R.drawable.icn,
				BatteryCompleteService.this
						.getString(R.string.chargingcompletenotifireminder),
				when);

		myNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification.vibrate = new long[] { 100, 200, 100, 500 };

		RemoteViews remoteView = new RemoteViews(context.getPackageName(),
				R.layout.batterycomletenotifi);
		notification.contentView = remoteView;
		myNotificationManager.notify(2, notification);

	}

}
