/*
 * Shows a full-screen, untitled dialog offering three power modes and applies the chosen one
 * through static Utils calls. onCreate checks the radio button that matches the int saved under
 * "mode" in the default shared preferences. A tap on a radio button or on its row stores 1, 2 or 3
 * under that key, calls the matching for*mode method and finishes the activity. onResume tints the
 * header with a color saved under "colr". forMymod applies a custom profile read from several
 * "for..." preference keys instead of fixed values.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import constants.Utils;

public class WidgetDialogActivity extends Activity implements OnClickListener {
	private RelativeLayout normalmode, extramode, sleepmode, header;
	private RadioButton normalRadio, sleepRadio, extraRadio;
	AudioManager am;
	Context context;
	/**
	 * Mode code written to preferences: 1 normal, 2 sleep, 3 extra. It stays 0 until a click sets
	 * it, so it is also the read default in onCreate.
	 */
	int mode;
	SharedPreferences Pref;
	SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.widget_activity_dial);
		context = this;
		Pref = PreferenceManager.getDefaultSharedPreferences(context);
		// One editor is kept for the activity's life; each click puts the mode into it and
		// commits.
		editor = Pref.edit();
		normalRadio = (RadioButton) findViewById(R.id.normalRadio);
		sleepRadio = (RadioButton) findViewById(R.id.SleepRadio);
		extraRadio = (RadioButton) findViewById(R.id.ExtraRadio);
		normalmode = (RelativeLayout) findViewById(R.id.normalmode);
		sleepmode = (RelativeLayout) findViewById(R.id.Sleepmode);
		extramode = (RelativeLayout) findViewById(R.id.Extramode);
		header = (RelativeLayout) findViewById(R.id.head);

		context = this;
		normalRadio.setOnClickListener(this);
		sleepRadio.setOnClickListener(this);
		extraRadio.setOnClickListener(this);
		normalmode.setOnClickListener(this);
		sleepmode.setOnClickListener(this);
		extramode.setOnClickListener(this);
		// mode is still 0 here, so when nothing is saved no radio button gets checked; any stored
		// value other than 1 to 3 has the same result.
		int savedMode = Pref.getInt("mode", mode);
		if (savedMode == 1)
			normalRadio.setChecked(true);
		else if (savedMode == 2)
			sleepRadio.setChecked(true);
		else if (savedMode == 3)
			extraRadio.setChecked(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.normalRadio:
			// Radio taps set all three buttons explicitly; the row cases below only check the
			// chosen button before the activity closes.
			normalRadio.setChecked(true);
			sleepRadio.setChecked(false);
			extraRadio.setChecked(false);
			mode = 1;
			editor.putInt("mode", mode);
			// commit writes synchronously, so the mode is stored before the settings calls and
			// finish run.
			editor.commit();
			forNormalmode();
			finish();
			break;

		case R.id.SleepRadio:
			normalRadio.setChecked(false);
			sleepRadio.setChecked(true);
			extraRadio.setChecked(false);
			mode = 2;
			editor.putInt("mode", mode);
			editor.commit();
			forSleepmode();
			finish();
			break;

		case R.id.ExtraRadio:
			normalRadio.setChecked(false);
			sleepRadio.setChecked(false);
			extraRadio.setChecked(true);
			mode = 3;
			editor.putInt("mode", mode);
			editor.commit();
			forExtramode();
			finish();
			break;

		case R.id.normalmode:
			normalRadio.setChecked(true);
			forNormalmode();
			mode = 1;
			editor.putInt("mode", mode);
			editor.commit();
			finish();
			break;

		case R.id.Sleepmode:
			sleepRadio.setChecked(true);
			mode = 2;
			editor.putInt("mode", mode);
			editor.commit();
			forSleepmode();
			finish();
			break;

		case R.id.Extramode:
			extraRadio.setChecked(true);
			mode = 3;
			editor.putInt("mode", mode);
			editor.commit();
			forExtramode();
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Fixed normal profile: Utils calls with wifi true, auto brightness, haptic flag 0, a 60 *
	 * 1000 = 60000 ms timeout, mobile data false and sync true.
	 */
	public void forNormalmode() {
		Utils.wifiOn(context, true);
		Utils.setAutoBrightness(context);
		Utils.bluetoothOff();
		Utils.hapticFeedbackOnOff(context, 0);
		Utils.normal(context);
		Utils.timeOut(60 * 1000, context);
		Utils.mobileDataonOff(context, false);
		Utils.syncOnOff(true);
	}

	public void forSleepmode() {
		Utils.wifiOn(context, false);
		// Switches to manual first when AutoBrightnessCheck reports 1, so the following
		// setBrightness call runs with manual mode set.
		if (Utils.AutoBrightnessCheck(context) == 1)
			Utils.setManualBrightness(context);
		// Brightness is passed both as 59 on the 0 to 255 scale and as the fraction 0.25f; 59 /
		// 255 is about 0.23.
		Utils.setBrightness(59, 0.25f, context);
		Utils.bluetoothOff();
		Utils.hapticFeedbackOnOff(context, 0);
		Utils.normal(context);
		Utils.timeOut(30 * 1000, context);
		Utils.syncOnOff(false);
		Utils.mobileDataonOff(context, false);
	}

	/**
	 * Strictest profile: the lowest brightness pair (35, 0.15f), silent sound and a 15000 ms
	 * timeout. It is the only fixed profile that calls airplaneOnOff, passing false and 0.
	 */
	public void forExtramode() {
		Utils.wifiOn(context, false);
		if (Utils.AutoBrightnessCheck(context) == 1)
			Utils.setManualBrightness(context);
		Utils.setBrightness(35, 0.15f, context);
		Utils.bluetoothOff();
		Utils.airplaneOnOff(context, false, 0);
		Utils.hapticFeedbackOnOff(context, 0);
		Utils.silent(context);
		Utils.timeOut(15 * 1000, context);
		Utils.syncOnOff(false);
		Utils.mobileDataonOff(context, false);
	}

	/**
	 * Each toggle key stores 1 for on. Any other value, including a missing key read as 0, selects
	 * the off call, so every setting is written on each run.
	 */
	public void forMymod() {
		int Sbrightness = 0;
		int brightnessMode = 0;
		int STimeOut = 0;
		if (Pref.getInt("forWifi", 0) == 1)
			Utils.wifiOn(context, true);
		else
			Utils.wifiOn(context, false);

		if (Pref.getInt("forBlueTooth", 0) == 1)
			Utils.bluetoothOn();
		else
			Utils.bluetoothOff();

		if (Pref.getInt("formobileData", 0) == 1)
			Utils.mobileDataonOff(context, true);
		else
			Utils.mobileDataonOff(context, false);

		if (Pref.getInt("forSync", 0) == 1)
			Utils.syncOnOff(true);
		else
			Utils.syncOnOff(false);

		if (Pref.getInt("forhapticFeedback", 0) == 1)
			Utils.hapticFeedbackOnOff(context, 1);
		else
			Utils.hapticFeedbackOnOff(context, 0);

		if (Pref.getInt("forSound", 0) == 1)
			Utils.normal(context);
		else
			Utils.silent(context);

		if (Pref.getInt("forAirplan", 0) == 1)
			Utils.airplaneOnOff(context, true, 1);
		else
			Utils.airplaneOnOff(context, false, 0);

		// forBrightness holds a step code. Codes 10 to 60 and 100 map to fixed (level, fraction)
		// pairs, e.g. 30 gives setBrightness(84, 0.35f), and 90 selects auto brightness. Any other
		// value, such as the default 0, leaves brightness untouched.
		Sbrightness = Pref.getInt("forBrightness", 0);
		brightnessMode = Utils.AutoBrightnessCheck(context);
		if (Sbrightness == 10) {
			if (brightnessMode == 1)
				Utils.setManualBrightness(context);
			Utils.setBrightness(35, 0.15f, context);
		} else if (Sbrightness == 20) {
			if (brightnessMode == 1)
				Utils.setManualBrightness(context);
			Utils.setBrightness(59, 0.25f, context);
		} else if (Sbrightness == 30) {
			if (brightnessMode == 1)
				Utils.setManualBrightness(context);
			Utils.setBrightness(84, 0.35f, context);
		} else if (Sbrightness == 40) {
			if (brightnessMode == 1)
				Utils.setManualBrightness(context);
			Utils.setBrightness(108, 0.45f, context);

		} else if (Sbrightness == 50) {
			if (brightnessMode == 1)
				Utils.setManualBrightness(context);
			Utils.setBrightness(133, 0.65f, context);
		} else if (Sbrightness == 60) {
			if (brightnessMode == 1)
				Utils.setManualBrightness(context);
			Utils.setBrightness(158, 0.75f, context);
		} else if (Sbrightness == 100) {
			if (brightnessMode == 1)
				Utils.setManualBrightness(context);
			Utils.setBrightness(255, 0.99f, context);
		} else if (Sbrightness == 90) {
			Utils.setAutoBrightness(context);
		}

		// forTimeout is in seconds and is multiplied by 1000 for the millisecond argument, e.g.
		// 120 becomes 120000. Values outside the six listed leave the timeout unchanged.
		STimeOut = Pref.getInt("forTimeout", 0);
		if (STimeOut == 15) {
			Utils.timeOut(15 * 1000, context);
		} else if (STimeOut == 30) {
			Utils.timeOut(30 * 1000, context);
		} else if (STimeOut == 60) {
			Utils.timeOut(60 * 1000, context);
		} else if (STimeOut == 120) {
			Utils.timeOut(120 * 1000, context);
		} else if (STimeOut == 600) {
			Utils.timeOut(600 * 1000, context);
		} else if (STimeOut == 1800) {
			Utils.timeOut(1800 * 1000, context);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 0 is the default when no color was saved, and it keeps the layout's own header
		// background.
		int color = Pref.getInt("colr", 0);
		if (color != 0) {
			header.setBackgroundColor(color);
		}

	}
}
