/*
 * Handles broadcasts from the battery toggle widget's buttons. Each action string from
 * BatteryToggle picks one setting, which is moved to its next state through Utils and announced
 * with a toast, and the new state is recorded in a static counter. After every broadcast,
 * updateWidgetPictureAndButtonListener rebuilds the widget layout from those same counters and
 * hands it to BatteryToggle.pushWidgetUpdate. The icons therefore follow the counters rather than
 * the device settings, and the counters start at zero whenever the class is loaded.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;
import android.widget.Toast;

import constants.Utils;

public class ToggleReceiver extends BroadcastReceiver {
	/**
	 * These are step counters shared by all receiver instances. The two-state toggles use 0 and 1,
	 * while brightness, sound and timeout step through longer cycles. Because every counter starts
	 * at 0, the first wifi press always calls wifiOn with true, whatever the radio's current
	 * state.
	 */
	public static int wifi, blue, rotat, brightness, sound, gps, timeout,
			airplan, data;
	public static int sync = 0;

	public ToggleReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// The action must be non-null, since equals is called on it. An action that matches no
		// branch changes nothing but still redraws the widget.
		if (intent.getAction().equals(BatteryToggle.Wifi_action)) {

			// Two-state pattern: at 0 the setting is enabled and the counter becomes 1; any other
			// value disables it and resets the counter to 0.
			if (wifi == 0) {
				Utils.wifiOn(context, true);
				Toast.makeText(context, context.getString(R.string.wifion), Toast.LENGTH_SHORT)
						.show();

				wifi = 1;

			} else {

				wifi = 0;
				Utils.wifiOn(context, false);

				Toast.makeText(context, context.getString(R.string.wifioff), Toast.LENGTH_SHORT)
						.show();

			}

		} else if (intent.getAction().equals(BatteryToggle.bluetooth_action)) {

			if (blue == 0) {

				Utils.bluetoothOn();
				Toast.makeText(context,
						context.getString(R.string.bluetoothon), Toast.LENGTH_SHORT).show();

				blue = 1;

			} else {

				blue = 0;
				Utils.bluetoothOff();

				Toast.makeText(context,
						context.getString(R.string.bluetoothoff), Toast.LENGTH_SHORT).show();

			}

		} else if (intent.getAction().equals(BatteryToggle.rotation_action)) {

			if (rotat == 0) {

				Utils.setAutoOrientationEnabled(true, context);
				Toast.makeText(context,
						context.getString(R.string.autorotataionon), Toast.LENGTH_SHORT).show();

				rotat = 1;

			} else {

				rotat = 0;
				Utils.setAutoOrientationEnabled(false, context);

				Toast.makeText(context,
						context.getString(R.string.autorotataionoff), Toast.LENGTH_SHORT)
						.show();

			}

		} else if (intent.getAction().equals(BatteryToggle.mobiledata_action)) {

			if (data == 0) {

				Utils.mobileDataonOff(context, true);

				Toast.makeText(context,
						context.getString(R.string.mobiledataon), Toast.LENGTH_SHORT).show();

				data = 1;

			} else {

				data = 0;
				Utils.mobileDataonOff(context, false);

				Toast.makeText(context,
						context.getString(R.string.mobiledataoff), Toast.LENGTH_SHORT).show();

			}

		}

		else if (intent.getAction().equals(BatteryToggle.brightness_action)) {

			// The brightness counter holds a code for the step just applied, not the brightness
			// itself. Four presses starting from 0 give level 35 (code 50), then 133 (code 100),
			// then 255 (code 90), then automatic (back to 0). Any other stored value matches no
			// branch and nothing happens.
			if (brightness == 0) {

				// Only when AutoBrightnessCheck returns 1 is manual mode set before the fixed
				// level is written.
				int check = Utils.AutoBrightnessCheck(context);

				if (check == 1) {

					Utils.setManualBrightness(context);

				}

				// The same value is passed for both arguments. It sits at the low end of the 0 to
				// 255 scale used by the later steps.
				Utils.setBrightness(35, 35, context);
				Toast.makeText(context,
						context.getString(R.string.brightness10), Toast.LENGTH_SHORT).show();

				brightness = 50;

			}

			else if (brightness == 50) {

				int check = Utils.AutoBrightnessCheck(context);

				if (check == 1) {

					Utils.setManualBrightness(context);

				}
				Utils.setBrightness(133, 133, context);
				Toast.makeText(context,
						context.getString(R.string.brightness50), Toast.LENGTH_SHORT).show();

				brightness = 100;

			}

			else if (brightness == 100) {

				int check = Utils.AutoBrightnessCheck(context);

				if (check == 1) {

					Utils.setManualBrightness(context);

				}
				Utils.setBrightness(255, 255, context);
				Toast.makeText(context,
						context.getString(R.string.brightness100), Toast.LENGTH_SHORT).show();
				brightness = 90;

			}

			else if (brightness == 90) {

				// The fourth step switches back to automatic brightness without writing any level.
				Utils.setAutoBrightness(context);
				Toast.makeText(context,
						context.getString(R.string.brightnessauto), Toast.LENGTH_SHORT).show();
				brightness = 0;

			}

		} else if (intent.getAction().equals(BatteryToggle.sound_action)) {

			// Sound cycles silent (1), then normal (2), then vibrate (0), so the counter always
			// names the mode just applied.
			if (sound == 0) {

				Utils.silent(context);
				Toast.makeText(context, context.getString(R.string.soundoff), Toast.LENGTH_SHORT)
						.show();
				sound = 1;

			} else if (sound == 1) {

				Utils.normal(context);
				Toast.makeText(context, context.getString(R.string.soundon), Toast.LENGTH_SHORT)
						.show();
				sound = 2;

			}

			else if (sound == 2) {

				Utils.soundvibrate(context);

				Toast.makeText(context,
						context.getString(R.string.vibrationon), Toast.LENGTH_SHORT).show();
				sound = 0;

			}

		} else if (intent.getAction().equals(BatteryToggle.gps_action)) {

			// Location is not switched here. The system location settings screen is opened
			// instead, and neither the gps counter nor a toast is involved.
			Intent locationSettings = new Intent(
					"android.settings.LOCATION_SOURCE_SETTINGS");
			// A receiver's context is not an activity, so Android requires FLAG_ACTIVITY_NEW_TASK
			// to start an activity from it.
			locationSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			context.startActivity(locationSettings);

		} else if (intent.getAction().equals(BatteryToggle.timeout_action)) {

			// Timeout steps are 15 s, 30 s, 1 min, 3 min and 10 min, and the counter wraps from 4
			// back to 0.
			if (timeout == 0) {

				// The value is in milliseconds: 15000 ms = 15 s, and 30000 ms =
				// 30 s.
				Utils.timeOut(15000, context);

				Toast.makeText(context,
						context.getString(R.string.screentimeout15s), Toast.LENGTH_SHORT).show();

				timeout = 1;

			} else if (timeout == 1) {

				Utils.timeOut(30000, context);

				Toast.makeText(context,
						context.getString(R.string.screentimeout30s), Toast.LENGTH_SHORT).show();

				timeout = 2;

			}

			else if (timeout == 2) {

				Utils.timeOut(60000, context);

				Toast.makeText(context,
						context.getString(R.string.screentimeout1min), Toast.LENGTH_SHORT)
						.show();

				timeout = 3;
			}

			else if (timeout == 3) {

				// 180000 ms = 3 min.
				Utils.timeOut(180000, context);

				Toast.makeText(context,
						context.getString(R.string.screentimeout3min), Toast.LENGTH_SHORT)
						.show();

				timeout = 4;
			}

			else if (timeout == 4) {

				// 600000 ms = 10 min, after which the cycle restarts at 15 s.
				Utils.timeOut(600000, context);

				Toast.makeText(context,
						context.getString(R.string.screentimeout10min), Toast.LENGTH_SHORT)
						.show();

				timeout = 0;

			}

		} else if (intent.getAction().equals(BatteryToggle.airplane_action)) {

			// On API 16 and above only AirplaneIntent runs. The airplan counter is left alone and
			// no toast is shown, so the airplane icon keeps its previous image.
			if (Build.VERSION.SDK_INT >= 16) {

				Utils.AirplaneIntent(context);
			} else if (airplan == 0) {

				// Below API 16 the mode is set directly, with 1 or 0 passed alongside the boolean.
				Utils.airplaneOnOff(context, true, 1);

				Toast.makeText(context,
						context.getString(R.string.airplaneon), Toast.LENGTH_SHORT).show();

				airplan = 1;

			} else {

				Utils.airplaneOnOff(context, false, 0);

				Toast.makeText(context,
						context.getString(R.string.airplaneoff), Toast.LENGTH_SHORT).show();

				airplan = 0;

			}

		} else if (intent.getAction().equals(BatteryToggle.sync_action)) {

			if (sync == 0) {

				Utils.syncOnOff(true);

				Toast.makeText(context, context.getString(R.string.syncon), Toast.LENGTH_SHORT)
						.show();
				sync = 1;

			} else {

				sync = 0;
				Utils.syncOnOff(false);

				Toast.makeText(context, context.getString(R.string.syncoff), Toast.LENGTH_SHORT)
						.show();

			}

		}

		// This runs after every action branch, including the settings-screen ones, so the widget
		// is redrawn on each broadcast.
		updateWidgetPictureAndButtonListener(context);

	}

	/**
	 * A fresh RemoteViews is built and every icon is set from the static counters before the whole
	 * layout is pushed. The method is static so that other code can refresh the widget without a
	 * broadcast.
	 */
	public static void updateWidgetPictureAndButtonListener(Context context) {

		// load the widget layout so its toggle icons can be updated
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.battery_toggle);

		// now one by one we keep updating the symbol based on our status

		if (wifi == 1) {
			remoteViews.setImageViewResource(R.id.wifi_img, R.drawable.wifi_on);
		} else {
			remoteViews
					.setImageViewResource(R.id.wifi_img, R.drawable.wifi_off);
		}

		if (blue == 1) {
			remoteViews.setImageViewResource(R.id.bluetooth_img,
					R.drawable.bluetooth_on);
		} else {
			remoteViews.setImageViewResource(R.id.bluetooth_img,
					R.drawable.bluetooth_off);
		}

		if (rotat == 1) {
			remoteViews.setImageViewResource(R.id.rotation_img,
					R.drawable.rotation_on);
		} else {
			remoteViews.setImageViewResource(R.id.rotation_img,
					R.drawable.rotation_off);
		}

		if (data == 1) {
			remoteViews.setImageViewResource(R.id.data_img, R.drawable.data_on);
		} else {
			remoteViews.setImageViewResource(R.id.data_img,
					R.drawable.data_off);
		}

		// Brightness codes map to the level just applied: 50 to low, 100 to medium, 90 to full and
		// 0 to auto. Any other code leaves the layout's default image.
		if (brightness == 50) {
			remoteViews.setImageViewResource(R.id.bright_img,
					R.drawable.bright_low);
		} else if (brightness == 100) {
			remoteViews.setImageViewResource(R.id.bright_img,
					R.drawable.bright_medium);
		} else if (brightness == 90) {
			remoteViews.setImageViewResource(R.id.bright_img,
					R.drawable.bright_full);
		} else if (brightness == 0) {
			remoteViews.setImageViewResource(R.id.bright_img,
					R.drawable.bright_auto);
		}

		// Sound counter 1 means silent was just set, 2 means normal and 0 means vibrate.
		if (sound == 1) {
			remoteViews
					.setImageViewResource(R.id.sound_img, R.drawable.sound_off);
		} else if (sound == 2) {
			remoteViews.setImageViewResource(R.id.sound_img, R.drawable.sound_on);
		} else if (sound == 0) {
			remoteViews
					.setImageViewResource(R.id.sound_img, R.drawable.vibration);
		}

		if (airplan == 1) {
			remoteViews.setImageViewResource(R.id.airplane_img,
					R.drawable.airplane_on);
		} else {
			remoteViews.setImageViewResource(R.id.airplane_img,
					R.drawable.airplane_off);
		}

		if (sync == 1) {
			remoteViews.setImageViewResource(R.id.sync_img, R.drawable.sync_on);
		} else {
			remoteViews
					.setImageViewResource(R.id.sync_img, R.drawable.sync_off);
		}

		// The timeout counter names the step that follows the value just applied, so 1 shows the
		// 15 s icon and 0 shows the 10 min icon.
		if (timeout == 1) {
			remoteViews.setImageViewResource(R.id.timeout_img,
					R.drawable.timeout_15s);
		}

		else if (timeout == 2) {
			remoteViews.setImageViewResource(R.id.timeout_img,
					R.drawable.timeout_30s);
		}

		else if (timeout == 3) {
			remoteViews.setImageViewResource(R.id.timeout_img,
					R.drawable.timeout_1m);
		}

		else if (timeout == 4) {
			remoteViews.setImageViewResource(R.id.timeout_img,
					R.drawable.timeout_3m);
		}

		else if (timeout == 0) {
			remoteViews.setImageViewResource(R.id.timeout_img,
					R.drawable.timeout_10m);
		}

		// push the updated views to the widget
		BatteryToggle.pushWidgetUpdate(context.getApplicationContext(),
				remoteViews);
	}

}
