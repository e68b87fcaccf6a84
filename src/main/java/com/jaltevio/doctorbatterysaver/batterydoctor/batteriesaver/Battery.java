/*
 * Builds a battery screen as a support Fragment: a wheel animated on a worker thread up to the
 * charge level, the voltage, a charge or discharge time estimate, and a row of setting toggles.
 * onCreateView binds the views, colours them from the "themechange" preference and routes the
 * toggles, the info panel and the optimize button to onClick. onResume registers
 * batteryInfoReceiver and reads each setting through Utils to set both its icon and the int field
 * that onClick cycles through; onPause unregisters the receiver. Each broadcast stores level,
 * temperature, voltage and technology, starts wheelAnimation when none runs and fills the time
 * labels; BatteryInfoDialog reads those stored values.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import constants.Utils;

import java.util.Locale;

/**
 * Keeps the toggle state as ints that onResume sets from the current system settings and onClick
 * advances. The views are static fields overwritten by each onCreateView, so they point at the
 * newest inflated layout.
 */
public class Battery extends Fragment implements View.OnClickListener {

    /**
     * Host activity stored in onAttach; wheelAnimation posts its label updates through it because
     * it runs off the UI thread.
     */
    Activity Batteryactivity;
    /**
     * Set by onReceive on the main thread and cleared by the animation thread; volatile makes that
     * clearing visible to the next onReceive.
     */
    volatile boolean wheelRunning;

    /**
     * Static reference set to this in onCreateView, so it points at the last fragment whose view
     * was created.
     */
    public static Battery instance;

    boolean darkTheme;
    /**
     * Airplane state for the branch of onClick used below API 16: 0 means airplane mode was found
     * on, so the next tap turns it off; 1 means the reverse.
     */
    public int airplaneState = 0;
    /**
     * wi, blu, gps and data share one code: 0 means onResume found the feature on and the next tap
     * turns it off, 1 means it was off. onClick never changes gps, because the GPS tap only calls
     * Utils.gpsIntent.
     */
    public int wi;
    public int blu;
    public int gps;
    public int data;
    /**
     * Brightness code naming the current step: 10 auto, 20 low, 30 medium, 90 full. Each tap moves
     * to the next step, and 90 wraps back to auto.
     */
    public int brig;
    /**
     * Next step of the screen timeout cycle, 1 to 8, where 1 sets 10 s and 8 sets 10 min. onResume
     * sets it to the step after the current timeout; before any resume it starts at 1.
     */
    public int tim = 1;
    /**
     * 0 when sync was found on, 1 when it was off.
     */
    public int syn;
    /**
     * Set in onResume with the same 0/1 values as airplaneState.
     */
    public int air;
    /**
     * Ringer code naming the current mode: 0 vibrate, 1 silent, 2 normal. Taps go from vibrate to
     * silent to normal and back to vibrate.
     */
    public int sond;
    /**
     * 0 when Utils.rotationstatus returned 1, otherwise 1.
     */
    public int rotat;
    private AdView adview;
    /**
     * Steps the wheel has advanced in the current animation, 360 for a full circle and 3.6 per
     * percent. onReceive resets it to 0 before it starts each new thread.
     */
    int wheelProgress = 0;
    int percentage = 0;

    int pieProgress;
    /**
     * Wheel steps per percent; the animation loop assigns 3.6 on every step.
     */
    private float stepsPerPercent;
    private LinearLayout batteryinfo;
    public static RelativeLayout wifiLayout;
    public static RelativeLayout blueLayout;
    public static RelativeLayout gpsLayout;
    /**
     * Temperature in whole degrees Celsius, truncated from the broadcast's tenths.
     */
    private int finalTemp;
    public static RelativeLayout dataLayout;
    public static RelativeLayout brightnessLayout;
    public static RelativeLayout timeLayout;
    public static RelativeLayout syncLayout;
    public static RelativeLayout soundLayout;
    public static RelativeLayout airplaneLayout;
    public static RelativeLayout rotationLayout;
    /**
     * Number views of the time estimate; the matching views ending in 2 are shown and hidden
     * together with them.
     */
    private TextView RemainingHours, RemainingMintues;

    public static ImageView wifiImg;
    public static ImageView blueImg;
    public static ImageView gpsImg;
    public static ImageView dataImg;
    public static ImageView brightnessImg;
    public static ImageView timeImg;
    public static ImageView syncImg;
    public static ImageView soundImg;
    public static ImageView airplaneImg;
    public static ImageView rotationImg;
    /**
     * Static so that the receiver and the animation thread can reach them. onCreateView binds
     * them, and the lifecycle runs it before onResume registers the receiver that writes them.
     */
    public static TextView Batterylevel;
    public static TextView volt;
    public static TextView tempTxt;
    public static TextView voltTxt;
    public static TextView healthTxt;
    public static TextView RemainingHours2;

    public static LinearLayout toggleLay;
    public static RelativeLayout parentLay;
    public static RelativeLayout progressInnerLay;
    public static RelativeLayout progressBackLay;
    public static RelativeLayout BatteryTimeLay;
    public static RelativeLayout tempLay;
    public static RelativeLayout voltLay;
    public static RelativeLayout healthLay;
    private Button optimizeBtn;
    public static TextView RemainingMintues2;
    public static TextView time;

    /**
     * Hides the ad when the "addview" preference is true and shows it otherwise, the same rule
     * that onAdLoaded applies. It needs adview and Pref from onCreateView, so it works only after
     * the view exists.
     */
    public void removeAd() {
        boolean chk = Pref.getBoolean("addview", false);
        if (chk == true) {
            adview.setVisibility(View.GONE);
        } else {
            adview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wheel that wheelAnimation advances one step at a time; onReceive resets its count before
     * each run.
     */
    private ProgressWheel progressWheel;
    /**
     * Default shared preferences, read for "addview" and "themechange".
     */
    SharedPreferences Pref;
    SharedPreferences.Editor editor;

    /**
     * Raw EXTRA_TEMPERATURE, in tenths of a degree Celsius.
     */
    private int temperature;
    private String technology;

    /**
     * Raw EXTRA_VOLTAGE in millivolts. It is kept as a float so that the division by 1000 in
     * onReceive keeps the decimals.
     */
    private float voltage;
    /**
     * level is EXTRA_LEVEL used directly as a percentage, without EXTRA_SCALE; timeStatus is the
     * screen timeout in seconds, set in onResume.
     */
    private int level, timeStatus;

    /**
     * bat is the discharge estimate in minutes, and minutesPerHour is its divisor of 60.
     * missingPercent and minutesPerPercent drive the charge estimate.
     */
    double bat, minutesPerHour, missingPercent, minutesPerPercent, normal;
    /**
     * EXTRA_PLUGGED value: 0 means the device runs on battery, and any other value means a power
     * source is attached.
     */
    private int pluged;

    /**
     * Last statuses read in onResume to choose the toggle icons.
     */
    private BluetoothAdapter bluetoothStatus;
    private LocationManager gpsstatus;
    private boolean dataStatus;


    /**
     * Runs before onCreateView, so Batteryactivity is set before any animation thread can post to
     * it.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.Batteryactivity = activity;
    }


    /**
     * Inflates the layout, binds every view, starts the ad load, applies the theme colours and
     * registers this fragment as the click listener. The toggle icons are left for onResume to
     * set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.instance=this;
        // The view is inflated without a parent; the fragment manager attaches the returned view
        // to the container.
        View view = inflater.inflate(R.layout.battery, null);

        progressWheel = (ProgressWheel) view.findViewById(R.id.progress_bar_two);

        // Pref is assigned before the ad listener is set, since onAdLoaded and removeAd read it.
        Pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = Pref.edit();

        wifiLayout = (RelativeLayout) view.findViewById(R.id.wifilay);
        blueLayout = (RelativeLayout) view.findViewById(R.id.bluetoothlay);
        gpsLayout = (RelativeLayout) view.findViewById(R.id.gpslay);
        dataLayout = (RelativeLayout) view.findViewById(R.id.datalay);
        brightnessLayout = (RelativeLayout) view.findViewById(R.id.brightnesslay);
        timeLayout = (RelativeLayout) view.findViewById(R.id.timelay);
        syncLayout = (RelativeLayout) view.findViewById(R.id.synclay);
        soundLayout = (RelativeLayout) view.findViewById(R.id.soundlay);
        airplaneLayout = (RelativeLayout) view.findViewById(R.id.planelay);
        rotationLayout = (RelativeLayout) view.findViewById(R.id.rotationlay);

        batteryinfo = (LinearLayout) view.findViewById(R.id.batteryinfoLay);
        BatteryTimeLay = (RelativeLayout) view.findViewById(R.id.batterytimeLay);
        tempLay = (RelativeLayout) view.findViewById(R.id.tempLay);
        voltLay = (RelativeLayout) view.findViewById(R.id.voltLay);
        healthLay = (RelativeLayout) view.findViewById(R.id.healthLay);
        toggleLay = (LinearLayout) view.findViewById(R.id.togglesLay);
        parentLay = (RelativeLayout) view.findViewById(R.id.batteryParentLay);
        progressInnerLay = (RelativeLayout) view.findViewById(R.id.progressInner);
        progressBackLay = (RelativeLayout) view.findViewById(R.id.progressbackLay);

        adview = (AdView) view.findViewById(R.id.Ads);

        // Each time an ad loads, its visibility is set again from "addview", so a loaded ad stays
        // hidden while that preference is true.
        adview.setAdListener(new AdListener() {
            public void onAdLoaded() {
                boolean chk = Pref.getBoolean("addview", false);
                if (chk == true) {
                    adview.setVisibility(View.GONE);
                } else {
                    adview.setVisibility(View.VISIBLE);
                }
                super.onAdLoaded();
            }
        });

        // The request is made after the listener is set, so the first load already reaches
        // onAdLoaded.
        AdRequest adRequest = new AdRequest.Builder().build();
        adview.loadAd(adRequest);

        wifiImg = (ImageView) view.findViewById(R.id.wifiImg);
        blueImg = (ImageView) view.findViewById(R.id.bluetoothImg);
        gpsImg = (ImageView) view.findViewById(R.id.gpsImg);
        dataImg = (ImageView) view.findViewById(R.id.dataImg);
        brightnessImg = (ImageView) view.findViewById(R.id.brightnessImg);
        timeImg = (ImageView) view.findViewById(R.id.timeImg);
        syncImg = (ImageView) view.findViewById(R.id.syncImg);
        soundImg = (ImageView) view.findViewById(R.id.soundImg);
        airplaneImg = (ImageView) view.findViewById(R.id.planImg);
        rotationImg = (ImageView) view.findViewById(R.id.rotationImg);

        Batterylevel = (TextView) view.findViewById(R.id.percentage);
        volt = (TextView) view.findViewById(R.id.voltage);

        tempTxt = (TextView) view.findViewById(R.id.temptxt);
        voltTxt = (TextView) view.findViewById(R.id.voltagetxt);
        healthTxt = (TextView) view.findViewById(R.id.healthtxt);

        RemainingHours = (TextView) view.findViewById(R.id.tvremaininghour);
        RemainingMintues = (TextView) view.findViewById(R.id.remainMinuts1);
        RemainingHours2 = (TextView) view.findViewById(R.id.remainingHour2);
        RemainingMintues2 = (TextView) view.findViewById(R.id.remainMinuts2);
        time = (TextView) view.findViewById(R.id.timeleft);

        optimizeBtn = (Button) view.findViewById(R.id.optimizeBtn);

        // A missing preference means the light theme.
        darkTheme = Pref.getBoolean("themechange", false);

        // The dark theme uses pureblack for the page, textblack for the cards and listitem for
        // text. The light theme below uses main_layout_backcolor, listitem for the cards and
        // textgray for text, so listitem moves between card colour and text colour.
        if (darkTheme) {
            parentLay.setBackgroundColor(getActivity().getResources()
                    .getColor(R.color.pureblack));
            BatteryTimeLay.setBackgroundColor(getActivity().getResources()
                    .getColor(R.color.textblack));
            tempLay.setBackgroundColor(getActivity().getResources().getColor(
                    R.color.textblack));
            voltLay.setBackgroundColor(getActivity().getResources().getColor(
                    R.color.textblack));
            healthLay.setBackgroundColor(getActivity().getResources()
                    .getColor(R.color.textblack));
            toggleLay.setBackgroundColor(getActivity().getResources()
                    .getColor(R.color.textblack));
            progressInnerLay.setBackgroundColor(getActivity().getResources()
                    .getColor(R.color.textblack));
            progressBackLay.setBackgroundColor(getActivity().getResources()
                    .getColor(R.color.textblack));

            time.setTextColor(getActivity().getResources().getColor(
                    R.color.listitem));
            tempTxt.setTextColor(getActivity().getResources().getColor(
                    R.color.listitem));
            voltTxt.setTextColor(getActivity().getResources().getColor(
                    R.color.listitem));
            healthTxt.setTextColor(getActivity().getResources().getColor(
                    R.color.listitem));
            Batterylevel.setTextColor(getActivity().getResources().getColor(
                    R.color.listitem));
            volt.setTextColor(getActivity().getResources().getColor(
                    R.color.listitem));
            RemainingHours2.setTextColor(getActivity().getResources().getColor(
                    R.color.listitem));
            RemainingMintues2.setTextColor(getActivity().getResources()
                    .getColor(R.color.listitem));

        } else {
            parentLay.setBackgroundColor(getActivity().getResources()
                    .getColor(R.color.main_layout_backcolor));
            BatteryTimeLay.setBackgroundColor(getActivity().getResources()
                    .getColor(R.color.listitem));
            tempLay.setBackgroundColor(getActivity().getResources().getColor(
                    R.color.listitem));
            voltLay.setBackgroundColor(getActivity().getResources().getColor(
                    R.color.listitem));
            healthLay.setBackgroundColor(getActivity().getResources()
                    .getColor(R.color.listitem));
            toggleLay.setBackgroundColor(getActivity().getResources()
                    .getColor(R.color.listitem));
            progressInnerLay.setBackgroundColor(getActivity().getResources()
                    .getColor(R.color.listitem));
            progressBackLay.setBackgroundColor(getActivity().getResources()
                    .getColor(R.color.listitem));

            time.setTextColor(getActivity().getResources().getColor(
                    R.color.textgray));
            tempTxt.setTextColor(getActivity().getResources().getColor(
                    R.color.textgray));
            voltTxt.setTextColor(getActivity().getResources().getColor(
                    R.color.textgray));
            healthTxt.setTextColor(getActivity().getResources().getColor(
                    R.color.textgray));
            Batterylevel.setTextColor(getActivity().getResources().getColor(
                    R.color.textgray));
            volt.setTextColor(getActivity().getResources().getColor(
                    R.color.textgray));
            RemainingHours2.setTextColor(getActivity().getResources().getColor(
                    R.color.textgray));
            RemainingMintues2.setTextColor(getActivity().getResources()
                    .getColor(R.color.textgray));
        }
        // From Lollipop on, the toggle cells get the ripple drawable that matches the theme; older
        // versions get a plain colour equal to the card colour of the same theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (darkTheme) {
                wifiLayout.setBackgroundResource(R.drawable.ripple_effect_battery_black);
                blueLayout.setBackgroundResource(R.drawable.ripple_effect_battery_black);
                gpsLayout.setBackgroundResource(R.drawable.ripple_effect_battery_black);
                dataLayout.setBackgroundResource(R.drawable.ripple_effect_battery_black);
                brightnessLayout.setBackgroundResource(R.drawable.ripple_effect_battery_black);
                timeLayout.setBackgroundResource(R.drawable.ripple_effect_battery_black);
                syncLayout.setBackgroundResource(R.drawable.ripple_effect_battery_black);
                soundLayout.setBackgroundResource(R.drawable.ripple_effect_battery_black);
                airplaneLayout.setBackgroundResource(R.drawable.ripple_effect_battery_black);
                rotationLayout.setBackgroundResource(R.drawable.ripple_effect_battery_black);

            } else {
                wifiLayout.setBackgroundResource(R.drawable.ripple_effect_battery);
                blueLayout.setBackgroundResource(R.drawable.ripple_effect_battery);
                gpsLayout.setBackgroundResource(R.drawable.ripple_effect_battery);
                dataLayout.setBackgroundResource(R.drawable.ripple_effect_battery);
                brightnessLayout.setBackgroundResource(R.drawable.ripple_effect_battery);
                timeLayout.setBackgroundResource(R.drawable.ripple_effect_battery);
                syncLayout.setBackgroundResource(R.drawable.ripple_effect_battery);
                soundLayout.setBackgroundResource(R.drawable.ripple_effect_battery);
                airplaneLayout.setBackgroundResource(R.drawable.ripple_effect_battery);
                rotationLayout.setBackgroundResource(R.drawable.ripple_effect_battery);
            }
        } else {
            if (darkTheme) {
                wifiLayout.setBackgroundColor(getResources().getColor(R.color.textblack));
                blueLayout.setBackgroundColor(getResources().getColor(R.color.textblack));
                gpsLayout.setBackgroundColor(getResources().getColor(R.color.textblack));
                dataLayout.setBackgroundColor(getResources().getColor(R.color.textblack));
                brightnessLayout.setBackgroundColor(getResources().getColor(R.color.textblack));
                timeLayout.setBackgroundColor(getResources().getColor(R.color.textblack));
                syncLayout.setBackgroundColor(getResources().getColor(R.color.textblack));
                soundLayout.setBackgroundColor(getResources().getColor(R.color.textblack));
                airplaneLayout.setBackgroundColor(getResources().getColor(R.color.textblack));
                rotationLayout.setBackgroundColor(getResources().getColor(R.color.textblack));

            } else {
                wifiLayout.setBackgroundColor(getResources().getColor(R.color.listitem));
                blueLayout.setBackgroundColor(getResources().getColor(R.color.listitem));
                gpsLayout.setBackgroundColor(getResources().getColor(R.color.listitem));
                dataLayout.setBackgroundColor(getResources().getColor(R.color.listitem));
                brightnessLayout.setBackgroundColor(getResources().getColor(R.color.listitem));
                timeLayout.setBackgroundColor(getResources().getColor(R.color.listitem));
                syncLayout.setBackgroundColor(getResources().getColor(R.color.listitem));
                soundLayout.setBackgroundColor(getResources().getColor(R.color.listitem));
                airplaneLayout.setBackgroundColor(getResources().getColor(R.color.listitem));
                rotationLayout.setBackgroundColor(getResources().getColor(R.color.listitem));
            }
        }

        // All twelve click targets dispatch to onClick, which tells them apart by view id.
        wifiLayout.setOnClickListener(this);
        blueLayout.setOnClickListener(this);
        gpsLayout.setOnClickListener(this);
        dataLayout.setOnClickListener(this);
        brightnessLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        syncLayout.setOnClickListener(this);
        soundLayout.setOnClickListener(this);
        airplaneLayout.setOnClickListener(this);
        rotationLayout.setOnClickListener(this);
        batteryinfo.setOnClickListener(this);
        optimizeBtn.setOnClickListener(this);

        return view;
    }

    /**
     * Each toggle case reads its int field, calls Utils to change the setting, swaps the icon and
     * moves the field to the next state. onResume rebuilds the fields from the system, so a
     * setting changed outside the app is picked up only on the next resume.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.optimizeBtn:
                // Opens the Optimize activity; while it shows, this fragment is paused and its
                // receiver is unregistered.
                startActivity(new Intent(getActivity(), Optimize.class));
                break;

            // The dialog uses level, finalTemp and technology from the last broadcast.
            case R.id.batteryinfoLay:
                BatteryInfoDialog();
                break;

            case R.id.wifilay:
                // wi of 0 means Wi-Fi was connected when it was read, so the tap switches it off;
                // the icon changes before Utils.wifiOn is called.
                if (wi == 0) {
                    wifiImg.setImageResource(R.drawable.wifi_off);
                    Utils.wifiOn(getActivity(), false);
                    wi = 1;
                } else {
                    wifiImg.setImageResource(R.drawable.wifi_on);
                    Utils.wifiOn(getActivity(), true);
                    wi = 0;
                }
                break;
            case R.id.bluetoothlay:
                // Bluetooth follows the same on/off pattern as Wi-Fi, using the blu field with
                // Utils.bluetoothOff and Utils.bluetoothOn.
                if (blu == 0) {
                    blueImg.setImageResource(R.drawable.bluetooth_off);
                    Utils.bluetoothOff();
                    blu = 1;
                } else {
                    blueImg.setImageResource(R.drawable.bluetooth_on);
                    Utils.bluetoothOn();
                    blu = 0;
                }
                break;
            case R.id.gpslay:
                // GPS is not switched here: Utils.gpsIntent is called with the activity, and gps
                // and its icon are refreshed on the next onResume.
                Utils.gpsIntent(getActivity());
                break;
            case R.id.datalay:
                // Mobile data follows the same 0/1 pattern through Utils.mobileDataonOff.
                if (data == 0) {
                    dataImg.setImageResource(R.drawable.data_off);
                    Utils.mobileDataonOff(getActivity(), false);
                    data = 1;
                } else {
                    dataImg.setImageResource(R.drawable.data_on);
                    Utils.mobileDataonOff(getActivity(), true);
                    data = 0;
                }
                break;
            case R.id.brightnesslay:
                if (brig == 10) {
                    // Auto brightness is checked first and, when it reports 1,
                    // Utils.setManualBrightness is called before a fixed level is set.
                    int brightnessMode = Utils.AutoBrightnessCheck(getActivity());
                    {
                        if (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
                            Utils.setManualBrightness(getActivity());
                    }
                    // The manual levels 35, 133 and 255 set by these steps sit in onResume's low
                    // (up to 35), medium (36 to 133) and full (above 133) ranges for
                    // Utils.brightnessStatus.
                    Utils.setBrightness(35, 0.15f, getActivity());
                    brightnessImg.setImageResource(R.drawable.bright_low);
                    brig = 20;
                } else if (brig == 20) {
                    int brightnessMode = Utils.AutoBrightnessCheck(getActivity());
                    {
                        if (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
                            Utils.setManualBrightness(getActivity());
                    }
                    Utils.setBrightness(133, 0.65f, getActivity());
                    brightnessImg.setImageResource(R.drawable.bright_medium);
                    brig = 30;
                } else if (brig == 30) {
                    int brightnessMode = Utils.AutoBrightnessCheck(getActivity());
                    {
                        if (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
                            Utils.setManualBrightness(getActivity());
                    }
                    Utils.setBrightness(255, 0.99f, getActivity());
                    brightnessImg.setImageResource(R.drawable.bright_full);
                    brig = 90;
                } else if (brig == 90) {
                    // Full goes back to automatic, so this step needs no switch to manual mode.
                    Utils.setAutoBrightness(getActivity());
                    brightnessImg.setImageResource(R.drawable.bright_auto);
                    brig = 10;
                }
                break;
            case R.id.timelay:

                // Each tap sets the timeout named by tim, in milliseconds, shows its icon and
                // moves tim on: 10 s, 15 s, 30 s, then 1, 2, 3, 5 and 10 min, with step 8 wrapping
                // to 1.
                if (tim == 1) {
                    timeImg.setImageResource(R.drawable.timeout_10s);
                    Utils.timeOut(10000,getActivity());
                    tim = 2;
                } else if (tim == 2) {
                    timeImg.setImageResource(R.drawable.timeout_15s);
                    Utils.timeOut(15000,getActivity());
                    tim = 3;
                } else if (tim == 3) {
                    timeImg.setImageResource(R.drawable.timeout_30s);
                    Utils.timeOut(30000,getActivity());
                    tim = 4;
                } else if (tim == 4) {
                    timeImg.setImageResource(R.drawable.timeout_1m);
                    Utils.timeOut(60000,getActivity());
                    tim = 5;
                } else if (tim == 5) {
                    timeImg.setImageResource(R.drawable.timeout_2m);
                    Utils.timeOut(120000,getActivity());
                    tim = 6;
                } else if (tim == 6) {
                    timeImg.setImageResource(R.drawable.timeout_3m);
                    Utils.timeOut(180000,getActivity());
                    tim = 7;
                } else if (tim == 7) {
                    timeImg.setImageResource(R.drawable.timeout_5m);
                    Utils.timeOut(300000,getActivity());
                    tim = 8;
                } else if (tim == 8) {
                    timeImg.setImageResource(R.drawable.timeout_10m);
                    Utils.timeOut(600000,getActivity());
                    tim = 1;
                }

                break;
            case R.id.synclay:
                // Sync follows the same 0/1 pattern through Utils.syncOnOff, changing the setting
                // before the icon.
                if (syn == 0) {
                    Utils.syncOnOff(false);
                    syncImg.setImageResource(R.drawable.sync_off);
                    syn = 1;
                } else {
                    Utils.syncOnOff(true);
                    syncImg.setImageResource(R.drawable.sync_on);
                    syn = 0;
                }
                break;
            case R.id.soundlay:
                // Ringer cycle: from vibrate (0) the tap goes to silent, from silent (1) to
                // normal, and from normal (2) to vibrate. Any other value also falls through to
                // vibrate.
                if (sond == 0) {
                    Utils.silent(getActivity());
                    soundImg.setImageResource(R.drawable.sound_off);
                    sond = 1;
                } else if (sond == 1) {
                    Utils.normal(getActivity());
                    soundImg.setImageResource(R.drawable.sound_on);
                    sond = 2;
                } else {
                    Utils.soundvibrate(getActivity());
                    soundImg.setImageResource(R.drawable.vibration);
                    sond = 0;
                }

                break;
            case R.id.planelay:
                // On API 16 and above the tap only opens the airplane mode screen through
                // Utils.AirplaneIntent; the direct on/off with airplaneState is used only below API 16.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    Utils.AirplaneIntent(getActivity());
                } else {
                    // Only below API 16: 0 means airplane mode was on, so the call passes false
                    // and 0, and the state becomes 1.
                    if (airplaneState == 0) {
                        Utils.airplaneOnOff(getActivity(), false, 0);
                        airplaneImg.setImageResource(R.drawable.airplane_off);
                        airplaneState = 1;
                    } else {
                        Utils.airplaneOnOff(getActivity(), true, 1);
                        airplaneImg.setImageResource(R.drawable.airplane_on);
                        airplaneState = 0;
                    }
                }
                break;
            case R.id.rotationlay:
                // Rotation follows the same 0/1 pattern through Utils.setAutoOrientationEnabled.
                if (rotat == 0) {
                    Utils.setAutoOrientationEnabled(false,getActivity());
                    rotationImg.setImageResource(R.drawable.rotation_off);
                    rotat = 1;
                } else {
                    Utils.setAutoOrientationEnabled(true,getActivity());
                    rotationImg.setImageResource(R.drawable.rotation_on);
                    rotat = 0;
                }

            default:
                break;
        }
    }

    /**
     * Every toggle field and icon is rebuilt here from the current settings, replacing whatever
     * onClick left, so each cycle restarts from the real state whenever the screen comes back.
     */
    @Override
    public void onResume() {
        // The battery receiver is registered on every resume and unregistered in onPause.
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so onReceive runs right away with the last
        // known values and fills the screen before the next change.
        Battery.this.getActivity().registerReceiver(this.batteryInfoReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));


        //Set wifi icon on and off
        NetworkInfo wifistatus = Utils.WifiStatus(getActivity());
        // isConnected asks for an active connection, not just an enabled radio. With Wi-Fi on but
        // not connected, the icon shows off and wi becomes 1, so the next tap calls Utils.wifiOn
        // with true.
        if (wifistatus.isConnected()) {
            wi = 0;
            wifiImg.setImageResource(R.drawable.wifi_on);
        } else {
            wifiImg.setImageResource(R.drawable.wifi_off);
            wi = 1;
        }

        //Set Bluetooth icon on and off
        bluetoothStatus = Utils.BluetoothStatus();
        // With no adapter, a toast is shown, and blu and the Bluetooth icon keep their previous
        // values.
        if (bluetoothStatus == null) {
            Toast.makeText(getActivity(), "Bluetooth is not exist",
                    Toast.LENGTH_LONG).show();
        } else {
            if (bluetoothStatus.isEnabled()) {
                blu = 0;
                blueImg.setImageResource(R.drawable.bluetooth_on);
            } else {
                blu = 1;
                blueImg.setImageResource(R.drawable.bluetooth_off);
            }
        }
        //set Gps icon on off
        gpsstatus = Utils.GPSStatus(getActivity());
        // The GPS icon follows the GPS provider alone; network location is not considered.
        if (gpsstatus.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            gpsImg.setImageResource(R.drawable.gps_on);
            gps = 0;
        } else {
            gpsImg.setImageResource(R.drawable.gps_off);
            gps = 1;
        }
        //set Data icon on off

        dataStatus = Utils.isMobileDataEnable(getActivity());
        if (dataStatus) {
            dataImg.setImageResource(R.drawable.data_on);
            data = 0;
        } else {
            dataImg.setImageResource(R.drawable.data_off);
            data = 1;
        }
        //Setting brightness
        int brightnessMode = Utils.AutoBrightnessCheck(getActivity());
        // Automatic mode takes priority over the stored level. Otherwise the level chooses low up
        // to 35, medium up to 133 and full above that, so every level lands in exactly one band.
        if (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            brightnessImg.setImageResource(R.drawable.bright_auto);
            brig = 10;
        } else {
            int brightStatus = Utils.brightnessStatus(getActivity());
            if (brightStatus <= 35) {
                brightnessImg.setImageResource(R.drawable.bright_low);
                brig = 20;
            } else if (brightStatus > 35 && brightStatus <= 133) {
                brightnessImg.setImageResource(R.drawable.bright_medium);
                brig = 30;
            } else if (brightStatus > 133) {
                brightnessImg.setImageResource(R.drawable.bright_full);
                brig = 90;
            }

        }
        //Setting time
        int timeoutValue=Utils.timeOutvalue(getActivity());
        // Milliseconds become whole seconds by integer division, and values of 60 or more become
        // whole minutes: 90000 ms gives 90 s and timeVal 1, shown as 1 min. A timeout that matches
        // no listed value, such as 20 s or 4 min, leaves tim and the icon unchanged.
        timeStatus=timeoutValue/1000;
        if (timeStatus<60) {
            if (timeStatus == 10) {
                timeImg.setImageResource(R.drawable.timeout_10s);
                tim = 2;
            } else if (timeStatus == 15) {
                timeImg.setImageResource(R.drawable.timeout_15s);
                tim = 3;
            } else if (timeStatus == 30) {
                timeImg.setImageResource(R.drawable.timeout_30s);
                tim = 4;
            }
        }else if(timeStatus>=60) {

            int timeVal=timeStatus/60;

            if (timeVal == 1) {
                timeImg.setImageResource(R.drawable.timeout_1m);
                tim = 5;
            } else if (timeVal == 2) {
                timeImg.setImageResource(R.drawable.timeout_2m);
                tim = 6;
            } else if (timeVal == 3) {
                timeImg.setImageResource(R.drawable.timeout_3m);
                tim = 7;
            } else if (timeVal == 5) {
                timeImg.setImageResource(R.drawable.timeout_5m);
                tim = 8;
            } else if (timeVal == 10) {
                timeImg.setImageResource(R.drawable.timeout_10m);
                tim = 1;
            }
        }
        //Setting Auto sync
        boolean syncValue = Utils.syncstatus();
        if (syncValue) {
            syncImg.setImageResource(R.drawable.sync_on);
            syn = 0;
        } else {
            syncImg.setImageResource(R.drawable.sync_off);
            syn = 1;
        }

        //Setting Sound
        AudioManager audioManager=Utils.SoundModeStatus(getActivity());
        // Any ringer mode other than silent or normal counts as vibrate and gives sond 0.
        if (audioManager.getRingerMode()== AudioManager.RINGER_MODE_SILENT) {
            soundImg.setImageResource(R.drawable.sound_off);
            sond = 1;
        }else if (audioManager.getRingerMode()== AudioManager.RINGER_MODE_NORMAL){
                soundImg.setImageResource(R.drawable.sound_on);
                sond = 2;
        }else {
                soundImg.setImageResource(R.drawable.vibration);
                sond = 0;
        }



        //Setting AirplainMode
        boolean planstatus = Utils.AirPlaneModeStatus(getActivity());
        // Both air and airplaneState take 0 when airplane mode is on and 1 when it is off.
        if (planstatus) {
            airplaneImg.setImageResource(R.drawable.airplane_on);
            air = 0;
            airplaneState = 0;
        } else {
            airplaneImg.setImageResource(R.drawable.airplane_off);
            air = 1;
            airplaneState = 1;
        }
        int rotval=Utils.rotationstatus(getActivity());
        // Only a status of exactly 1 counts as rotation on.
        if (rotval==1){

            rotationImg.setImageResource(R.drawable.rotation_on);
            rotat = 0;
        }else
        {
            rotationImg.setImageResource(R.drawable.rotation_off);
            rotat = 1;
        }

        // super.onResume is called last, after the receiver is registered and every icon is set.
        super.onResume();
    }

    /**
     * Unregisters the receiver that onResume registered, so the two calls pair one to one across
     * pause and resume.
     */
    @Override
    public void onPause() {
        Battery.this.getActivity().unregisterReceiver(this.batteryInfoReceiver);
        super.onPause();
    }

    /**
     * Public field holding the receiver; onResume and onPause register and unregister this same
     * instance.
     */
    public BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {

        // Stores the battery values, may start the wheel and shows the voltage. It then fills the
        // time labels: a charge estimate when a source is plugged in, and a discharge estimate
        // otherwise.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras read as 0. A broadcast without a level therefore gives a 0% wheel and
            // the longest charge estimate: 100 × 1.5 = 150 minutes, 2 h 30 min.
            temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            // Integer division truncates: 356 tenths become 35 °C.
            finalTemp = temperature / 10;
            technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
            voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

            // A new wheel animation starts only when none is running, so frequent broadcasts do
            // not start overlapping threads. The flag is set before the thread starts, and the
            // wheel is reset to zero first.
            if (!wheelRunning) {
                wheelRunning = true;
                wheelProgress = 0;
                progressWheel.resetCount();
                new Thread(wheelAnimation).start();
            }
            // Float division keeps the decimals, so 4123 mV shows as 4.123V.
            final  float finalVol = voltage / 1000;
            volt.setText( finalVol+ "V");

            intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            pluged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            try {
                // Any plugged source (USB, AC, wireless) gets a charge estimate; 0 is on battery.
                if (pluged != 0) {

                    time.setText(R.string.chargetime);
                    // Labels an earlier broadcast hid are shown again; the branches below hide
                    // the ones this level does not use.
                    time.setVisibility(View.VISIBLE);
                    RemainingHours.setVisibility(View.VISIBLE);
                    RemainingHours2.setVisibility(View.VISIBLE);
                    RemainingMintues.setVisibility(View.VISIBLE);
                    RemainingMintues2.setVisibility(View.VISIBLE);
                    // Charging assumes 1.5 minutes per missing percent. Level 40 gives 60 × 1.5 =
                    // 90 min, shown as 1 h 30 min; level 60 gives 60 min, 1 h with the minute
                    // views hidden; level 80 gives 30 min with the hour views hidden.
                    if (level <= 99) {
                        minutesPerPercent = 1.5;
                        missingPercent = 100 - level;
                        double chargeMinutes = missingPercent * minutesPerPercent;
                        // The formatter rounds half up, and Locale.US gives plain digits that
                        // parseInt can read: level 99 gives 1.5 minutes, formatted as "2".
                        String remainTime = String.format(Locale.US, "%.0f",
                                chargeMinutes);

                        int rTime = Integer.parseInt(remainTime);

                        if (rTime >= 60) {
                            int hr = rTime / 60;
                            RemainingHours.setText("" + hr);
                            int mins = rTime % 60;
                            if (mins > 0) {


                                RemainingMintues.setText("" + mins);
                            } else {

                                RemainingMintues.setVisibility(View.INVISIBLE);
                                RemainingMintues2.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            RemainingMintues.setText(remainTime);

                            RemainingHours.setVisibility(View.INVISIBLE);
                            RemainingHours2.setVisibility(View.INVISIBLE);

                        }
                    } else {
                        // Above 99 the hour view shows the full-battery string in colorPrimary,
                        // and the minute views and the time heading are hidden.
                        RemainingHours.setText(R.string.batteryfull);
                        RemainingHours.setTextColor(getResources().getColor(
                                R.color.colorPrimary));
                        RemainingMintues.setVisibility(View.INVISIBLE);
                        RemainingHours2.setVisibility(View.INVISIBLE);
                        RemainingMintues2.setVisibility(View.INVISIBLE);
                        time.setVisibility(View.INVISIBLE);
                    }


                } else if (pluged == 0) {

                    time.setVisibility(View.VISIBLE);
                    time.setText(R.string.TimeRemaining);
                    // bat is in minutes and minutesPerHour is 60. The base is 14 minutes
                    // per percent, so level 50 gives 700 minutes, 11 h 40 min, before the
                    // adjustments below.
                    minutesPerHour = 60;


                    // Above 20% the base rate of 14 minutes per percent stays. The bands below use
                    // lower rates: 7 for 11 to 15, 6.6 for 16 to 20, 3.8 for 6 to 10 and 3 up to
                    // 5. So level 12 starts at 84 minutes and level 5 at 15.
                    bat = 14 * level;

                    if ((level <= 15) && (level > 10)) {
                        bat = 7 * level;
                    } else if ((level <= 20) && (level > 15)) {
                        bat = 6.6 * level;
                    } else if ((level <= 10) && (level > 5)) {
                        bat = 3.8 * level;
                    } else if (level <= 5) {
                        bat = 3 * level;
                    }

                    // Each active setting then adds or subtracts a fixed amount chosen by band (6
                    // to 10, up to 5, 11 to 20, above 20). Automatic brightness adds time; Wi-Fi,
                    // Bluetooth, GPS, mobile data and the normal ringer subtract; airplane mode
                    // subtracts in the lower bands but adds 150 above 20%. Level 50 with automatic
                    // brightness and Wi-Fi connected gives 700 + 90 - 50 = 740 minutes.
                    if(Utils.AutoBrightnessCheck(context)
                            == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
                    {
                        if ((level <= 10) && (level > 5)) {
                            bat = bat + 2.5;
                        } else if (level <= 5) {
                            bat = bat+10;
                        } else if ((level <= 20) && (level > 10)) {
                            bat = bat + 50;
                        } else {
                            bat = bat +90;
                        }
                    }

                    // Wi-Fi costs time only when connected, the same test that onResume uses for
                    // its icon.
                    if (Utils.WifiStatus(context).isConnected()) {

                        if ((level <= 10) && (level > 5)) {
                            bat = bat - 3.5;
                        } else if (level <= 5) {
                            bat = bat - 0.5;
                        } else if ((level <= 20) && (level > 10)) {
                            bat = bat - 4;
                        } else {
                            bat = bat - 50;
                        }
                    }

                    // The adapter is checked for null before isEnabled, so a device without
                    // Bluetooth skips this adjustment.
                    if (Utils.BluetoothStatus() != null && Utils.BluetoothStatus().isEnabled()) {
                        if ((level <= 10) && (level > 5)) {
                            bat = bat - 2.5;
                        } else if (level <= 5) {
                            bat = bat - 0.5;
                        } else if ((level <= 20) && (level > 10)) {
                            bat = bat - 10;
                        } else {
                            bat = bat - 30;
                        }
                    }


                    if (Utils.GPSStatus(context).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        if ((level <= 10) && (level > 5)) {
                            bat = bat - 3.5;
                        } else if (level <= 5) {
                            bat = bat - 0.5;
                        } else if ((level <= 20) && (level > 10)) {
                            bat = bat - 22;
                        } else {
                            bat = bat - 107;
                        }
                    }


                    if (Utils.isMobileDataEnable(context)) {

                        if ((level <= 10) && (level > 5)) {
                            bat = bat - 2.5;
                        } else if (level <= 5) {
                            // mobile data is not counted at very low levels
                        } else if ((level <= 20) && (level > 10)) {
                            bat = bat - 32;
                        } else {
                            bat = bat - 90;
                        }
                    }

                    if (Utils.AirPlaneModeStatus(context)) {

                        if ((level <= 10) && (level > 5)) {
                            bat = bat - 2.5;
                        } else if (level <= 5) {
                            bat = bat - 0.5;
                        } else if ((level <= 20) && (level > 10)) {
                            bat = bat - 4;
                        } else {
                            bat = bat + 150;
                        }
                    }

                    // Only RINGER_MODE_NORMAL costs time; silent and vibrate leave the estimate
                    // unchanged.
                    AudioManager audioManager = Utils.SoundModeStatus(context);
                    if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                        if ((level <= 10) && (level > 5)) {
                            bat = bat - 2;
                        } else if (level <= 5) {
                            bat = bat - 0.5;
                        } else if ((level <= 20) && (level > 10)) {
                            bat = bat - 12;
                        } else {
                            bat = bat - 37;
                        }
                    }
                    // The Utils drain values apply only here. Level 20 and above subtract
                    // timedrain and heavyapp once, 10 to 19 subtract counter and heavyappcounter
                    // doubled, and below 10 subtracts neither. Level 20 thus takes the drain of
                    // the top band but the feature amounts of the 11 to 20 band.
                    if (level >= 20) {

                        bat = bat - Utils.timedrain;
                        bat = bat - Utils.heavyapp;
                    }
                    if (level >= 10 && level < 20) {

                        bat = bat - (Utils.counter * 2);
                        bat = bat - (Utils.heavyappcounter * 2);
                    }

                    // The estimate is rounded to whole minutes, at least 0, and written as
                    // "hours.minutes", then split into an hour part and a minute part. For example
                    // 700 minutes gives "11.40".
                    long total = Math.round(Math.max(bat, 0));
                    // A negative estimate is clamped to 0 and formatted as "0.0"; minutes are not
                    // zero-padded, so 605 minutes gives "10.5".
                    String timeText = String.format(Locale.US, "%d.%d",
                            total / (long) minutesPerHour, total % (long) minutesPerHour);


                    // With more than one part, the second part is parsed into minutePart; with only
                    // one part, the minutes are set to "00" and minutePart keeps its last value.
                    String[] timeParts = Utils.size(timeText);
                    // If Utils.size throws, the catch logs it and Hour stays null. The parseInt
                    // below then throws into the outer catch, so the views keep their earlier
                    // text.
                    String Hour = null;
                    String Min = null;
                    try {
                        if (timeParts.length > 1) {
                            Hour = timeParts[0];
                            Min = timeParts[1];
                            minutePart = Integer.parseInt(Min);


                        } else {
                            Hour = timeParts[0];
                            Min = "00";


                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int h = Integer.parseInt(Hour);

                    // The hour views are only made visible here, never hidden. When h is 0 they
                    // keep the visibility an earlier broadcast gave them, for example hidden after
                    // a short charge estimate.
                    if (h > 0) {
                        RemainingHours.setVisibility(View.VISIBLE);
                        RemainingHours2.setVisibility(View.VISIBLE);
                    }
                    try {
                        // A minute part of 60 or more would be carried into the hours; the
                        // split above keeps it below 60.
                        if (minutePart >= 60 && minutePart != 0) {
                            int extraHours = minutePart / 60;
                            leftoverMinutes = minutePart % 60;
                            h = h + extraHours;

                            RemainingHours.setText("" + h);

                            if (leftoverMinutes > 0) {
                                RemainingMintues.setVisibility(View.VISIBLE);
                                RemainingMintues2.setVisibility(View.VISIBLE);
                            }
                            RemainingMintues.setText("" + leftoverMinutes);
                        } else {
                            // Below 60 the hour and minute texts are shown as the strings were split;
                            // when minutePart is 0 the minute labels are not made visible here.
                            RemainingHours.setText("" + Hour);

                            if (minutePart != 0) {
                                RemainingMintues.setVisibility(View.VISIBLE);
                                RemainingMintues2.setVisibility(View.VISIBLE);
                            }
                            // Min is the unpadded text from the split, so 605 minutes shows "10"
                            // hours and "5" minutes.
                            RemainingMintues.setText("" + Min);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();


                    }


                }
            } catch (Exception e) {
                // Any exception in either estimate is logged, and each view keeps whatever was set
                // before the exception.
                e.printStackTrace();
            }
        }

        // minutePart and leftoverMinutes belong to the receiver, so they keep their values from
        // one broadcast to the next.
        private int minutePart = 0;
        private int leftoverMinutes = 0;

    };
    /**
     * Runs on a new thread started by onReceive. It advances the wheel one step about every 6 ms,
     * stops once the step count reaches 3.6 times level, and then clears wheelRunning.
     */
    final Runnable wheelAnimation = new Runnable() {
        // shownPercent is read by the runnables posted to the UI thread; run never uses perc.
        public int perc,shownPercent;
        public void run() {
            // The flag is set when the thread starts (onReceive sets it first) and cleared when it
            // ends, so onReceive can tell whether an animation is already running.
            wheelRunning= true;
            // The 361 bound caps the loop at one full circle. At level 100 the stop step is 360
            // and the break fires there, so the bound acts only if level exceeds 100.
            while (wheelProgress < 361) {

                progressWheel.incrementProgress();
                wheelProgress++;
                 // Each step is 1/3.6 of a percent, rounded: step 18 shows 5% and step 180 shows
                 // 50%.
                 shownPercent= (int) Math.round((wheelProgress / 3.6));



                // TextViews can only be changed on the UI thread, so the label is posted there.
                // shownPercent is read when the post runs, so it may already show a later step.
                Batteryactivity.runOnUiThread(  new Runnable() {
                    @Override
                    public void run() {
                        Batterylevel.setText( shownPercent+ "%");
                    }
                });
                stepsPerPercent=3.6f;

                // level is read on every step, so a broadcast during a run moves the stop point
                // without restarting the wheel. Level 50 stops at step 180; level 0 breaks after
                // the first step, with 0% shown.
                float stopStep=stepsPerPercent*level;

                if (wheelProgress >= stopStep) {

                    break;
                }

                try {
                    // The 6 ms pause sets the pace: level 100 takes 360 steps, a little over two
                    // seconds. An interruption is logged and the loop continues.
                    Thread.sleep(6);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Cleared only after the loop ends, so broadcasts that arrive during a run do not
            // start a second thread.
            wheelRunning = false;
        }
    };

    /**
     * Shows a dialog filled from the last broadcast. Before any broadcast, level and finalTemp are
     * 0 and technology is null, which string concatenation shows as "null".
     */
    public void BatteryInfoDialog() {
        Dialog dialog=new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater= LayoutInflater.from(getActivity());
        View promptsView = inflater.inflate(R.layout.battery_properties, null);


        TextView healthStatus=(TextView)promptsView.findViewById(R.id.health_text2);
        TextView maximumPower=(TextView)promptsView.findViewById(R.id.maxpower_txt2);
        TextView currentPower=(TextView)promptsView.findViewById(R.id.currentpow_txt2);
        TextView batteryTemp=(TextView)promptsView.findViewById(R.id.battery_temp2);
        TextView batteryType=(TextView)promptsView.findViewById(R.id.batterytype_txt2);

        //set Battery Health Status
        healthStatus.setText(getString(R.string.good));
        //set Maximum Power of Battery
        Double capacity=Utils.getBatteryCapacity(getActivity());
        // The health text is always the fixed good string, not read from the broadcast. The
        // capacity from Utils.getBatteryCapacity is printed through Double's toString, so 3000
        // shows as "3000.0mAh".
        maximumPower.setText(capacity+"mAh");


        //set current battery power
        int currentCharge=(int)((capacity/100)*(level));
        // The current charge is the capacity times the level percentage, truncated: 3000 mAh at
        // 40% gives 1200 mAh.
        currentPower.setText(currentCharge+"mAh");

        //set battery temperature
        int fahrenheit=(int)((finalTemp*1.8)+32);
        // Fahrenheit is computed from the whole-degree Celsius value and truncated: 35 °C gives 95
        // °F, and 36 °C gives 96.8, shown as 96.
        batteryTemp.setText(finalTemp+"\u00B0C" +"/"+fahrenheit+"\u00B0F");

        //set batteryType
        batteryType.setText(""+technology);



        // The content view is set after all texts are filled, and the dialog then shows without a
        // title bar, as requested when it was created.
        dialog.setContentView(promptsView);
        dialog.show();

    }


}
