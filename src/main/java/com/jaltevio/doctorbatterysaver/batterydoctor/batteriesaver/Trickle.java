/*
 * Shows a battery screen that animates a progress wheel and a wave up to the current charge level.
 * On each battery broadcast it shows either an estimated discharge time or an estimated charging
 * time, and highlights one of three charging stages. onCreate binds and tints the views, loads a
 * banner and an interstitial ad, registers the battery receiver and starts a background thread
 * that runs the wheel animation. The receiver writes level and pluged, and the wheel thread reads
 * level to know where to stop, posting its text and wave updates back to the UI thread.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.john.waveview.WaveView;

import constants.Utils;

import java.util.Locale;

/**
 * The receiver and the wheel Runnable are instance fields, so both reach this activity's views and
 * share the level value directly.
 */
public class Trickle extends Activity {


    private WaveView waveView;
    private TextView RemainingHours;
    private TextView RemainingMintues;
    private TextView RemainingHours2;
    private TextView RemainingMintues2;
    private TextView time;
    private TextView batteryfull;
    private TextView trikleTxt, continousTxt, speedTxt;
    private ImageView rotateImg;
    private ImageView speedInner;
    private ImageView continousInner;
    private ImageView trickleInner, speedRing, continousRing, trickleRing;
    private ProgressWheel progressWheel;
    /**
     * wheelRunning is set true by the wheel thread when it starts and false only when it counts
     * through every step. wheelProgress counts wheel steps from 0, with 360 steps standing for 100
     * percent.
     */
    boolean wheelRunning;
    int wheelProgress = 0;
    /**
     * Both are written by the receiver on the main thread and read by the wheel thread, hence
     * volatile. A pluged value of 0 means the device is on battery.
     */
    private volatile int level, pluged;
    private TextView Percentage;
    /**
     * Wheel steps per percent, that is 360 steps divided by 100 percent.
     */
    float stepsPerPercent;
    private TextView lefttext, rightTxt;
    private RelativeLayout tirklAnimLay;
    private SeekBar seekBar;
    /**
     * pref supplies the "addview" flag for the ads and the "checktriklestate" flag for the back
     * navigation.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context context;
    private AdView adview;
    private InterstitialAd interstitialad;
    private Activity trickleactivity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trickel);
        context = this;
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();
        waveView = (WaveView) findViewById(R.id.wave_view);
        RemainingHours = (TextView) findViewById(R.id.tvremaininghour);
        RemainingMintues = (TextView) findViewById(R.id.remainMinuts1);
        RemainingHours2 = (TextView) findViewById(R.id.remainingHour2);
        RemainingMintues2 = (TextView) findViewById(R.id.remainMinuts2);
        time = (TextView) findViewById(R.id.timeleft);
        batteryfull = (TextView) findViewById(R.id.batteryfulltxt);
        lefttext = (TextView) findViewById(R.id.lefttxt);
        rightTxt = (TextView) findViewById(R.id.righttxt);
        speedTxt = (TextView) findViewById(R.id.speedtxt);
        continousTxt = (TextView) findViewById(R.id.continousTxt);
        trikleTxt = (TextView) findViewById(R.id.trickleTxt);
        progressWheel = (ProgressWheel) findViewById(R.id.progress_bar_two);
        rotateImg = (ImageView) findViewById(R.id.rotateImg);
        speedInner = (ImageView) findViewById(R.id.speedBounce);
        continousInner = (ImageView) findViewById(R.id.contnousBounce);
        trickleInner = (ImageView) findViewById(R.id.trickleBounce);
        speedRing = (ImageView) findViewById(R.id.speedRing);
        continousRing = (ImageView) findViewById(R.id.continousRing);
        trickleRing = (ImageView) findViewById(R.id.trickleRing);
        Percentage = (TextView) findViewById(R.id.batteryPercen);
        tirklAnimLay = (RelativeLayout) findViewById(R.id.trickleanimationlay);
        // All six stage icons start in the neutral tint. The receiver later retints the icons for
        // the current stage, and those tints remain until a later broadcast changes them.
        speedInner.setColorFilter(getResources().getColor(R.color.bounceimagecolor), PorterDuff.Mode.SRC_IN);
        continousInner.setColorFilter(getResources().getColor(R.color.bounceimagecolor), PorterDuff.Mode.SRC_IN);
        trickleInner.setColorFilter(getResources().getColor(R.color.bounceimagecolor), PorterDuff.Mode.SRC_IN);
        speedRing.setColorFilter(getResources().getColor(R.color.bounceimagecolor), PorterDuff.Mode.SRC_IN);
        continousRing.setColorFilter(getResources().getColor(R.color.bounceimagecolor), PorterDuff.Mode.SRC_IN);
        trickleRing.setColorFilter(getResources().getColor(R.color.bounceimagecolor), PorterDuff.Mode.SRC_IN);

        adview = (AdView) findViewById(R.id.Ads);
        // The banner's visibility is decided each time an ad loads: it is hidden when "addview" is
        // true and shown otherwise.
        adview.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                boolean chk = pref.getBoolean("addview", false);
                if (chk) {
                    adview.setVisibility(View.GONE);
                } else {
                    adview.setVisibility(View.VISIBLE);
                }
                super.onAdLoaded();
            }
        });
        adview.loadAd(new AdRequest.Builder().build());
        // The interstitial is requested up front so that it can already be loaded when
        // onBackPressed checks isLoaded.
        interstitialad = new InterstitialAd(context);
        interstitialad.setAdUnitId(getString(R.string.interserial_id));
        interstitialad.loadAd(new AdRequest.Builder().build());
        // On a new activity instance wheelRunning is false, so this block runs on every onCreate.
        // Resetting wheelProgress and the wheel count makes the animation start from zero.
        if (!wheelRunning) {
            wheelProgress = 0;
            progressWheel.resetCount();
            // This is registered on the activity context and unregistered in onDestroy. Delivery
            // happens on the main thread, so onReceive updates views directly.
            context.registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // Until the first broadcast sets level, level stays 0, and the wheel keeps counting
            // because a level of 0 never stops it.
            new Thread(wheelAnimation).start();
        }
    }

    /**
     * Shows the rotating image and attaches the rotate animation. It is called on every charging
     * broadcast, and the discharge branch hides the image and clears the animation again.
     */
    public void RotateAnim() {
        rotateImg.setVisibility(View.VISIBLE);
        Animation a = AnimationUtils.loadAnimation(Trickle.this, R.anim.rotate_anim);
        rotateImg.setAnimation(a);
    }

    public BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        // minutePart and leftoverMinutes persist between broadcasts. When a reading yields no minutes
        // piece, minutePart keeps its previous value.
        private int leftoverMinutes, minutePart;
        // The estimate in minutes, recomputed from scratch on every broadcast.
        double bat;

        @Override
        public void onReceive(final Context context, Intent intent) {
            // A missing extra reads as 0, which the code treats as an empty level or as on
            // battery.
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            pluged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            // Any nonzero plug type takes the charging branch below.
            if (pluged == 0) {
                batteryfull.setVisibility(View.INVISIBLE);
                time.setVisibility(View.VISIBLE);
                time.setText(R.string.TimeRemaining);
                // Rough remaining-time estimate from the level, adjusted for active settings and radios
                bat = 14 * level;
                // The base rate depends on the level band. For example, level 50 gives 700
                // minutes, level 12 gives 84 and level 3 gives 9.
                if (level <= 15 && level > 10) {
                    bat = 7 * level;
                } else if (level <= 20 && level > 15) {
                    bat = 6.6 * level;
                } else if (level <= 10 && level > 5) {
                    bat = 3.8 * level;
                } else if (level <= 5) {
                    bat = 3 * level;
                }
                // Each adjustment below uses the same bands: 5 or less, 6 to 10, 11 to 20, and
                // above 20. Each adds or subtracts a fixed number of minutes. For example, at
                // level 12 with AutoBrightnessCheck returning 1 and Wi-Fi connected, the estimate
                // is 84 + 50 - 4 = 130 minutes, shown as 2 hours 10 minutes.
                if (Utils.AutoBrightnessCheck(context) == 1) {
                    if (level <= 10 && level > 5) {
                        bat = bat + 2.5;
                    } else if (level <= 5) {
                        bat = bat + 10;
                    } else if (level <= 20 && level > 10) {
                        bat = bat + 50;
                    } else {
                        bat = bat + 90;
                    }
                }
                if (Utils.WifiStatus(context).isConnected()) {
                    if (level <= 10 && level > 5) {
                        bat = bat - 3.5;
                    } else if (level <= 5) {
                        bat = bat - 0.5;
                    } else if (level <= 20 && level > 10) {
                        bat = bat - 4;
                    } else {
                        bat = bat - 50;
                    }
                }
                if (Utils.BluetoothStatus() != null && Utils.BluetoothStatus().isEnabled()) {
                    if (level <= 10 && level > 5) {
                        bat = bat - 2.5;
                    } else if (level <= 5) {
                        bat = bat - 0.5;
                    } else if (level <= 20 && level > 10) {
                        bat = bat - 10;
                    } else {
                        bat = bat - 30;
                    }
                }
                if (Utils.GPSStatus(context).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    if (level <= 10 && level > 5) {
                        bat = bat - 3.5;
                    } else if (level <= 5) {
                        bat = bat - 0.5;
                    } else if (level <= 20 && level > 10) {
                        bat = bat - 22;
                    } else {
                        bat = bat - 107;
                    }
                }
                // Mobile data has no case for levels of 5 or less, so at those levels it leaves
                // bat unchanged.
                if (Utils.isMobileDataEnable(context)) {
                    if (level <= 10 && level > 5) {
                        bat = bat - 2.5;
                    } else if (level > 5) {
                        if (level <= 20 && level > 10) {
                            bat = bat - 32;
                        } else {
                            bat = bat - 90;
                        }
                    }

                }
                // Airplane mode subtracts minutes at 20 percent and below, but above 20 percent it
                // adds 150.
                if (Utils.AirPlaneModeStatus(context)) {
                    if (level <= 10 && level > 5) {
                        bat = bat - 2.5;
                    } else if (level <= 5) {
                        bat = bat - 0.5;
                    } else if (level <= 20 && level > 10) {
                        bat = bat - 4;
                    } else {
                        bat = bat + 150;
                    }

                }
                if (Utils.SoundModeStatus(context).getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    if (level <= 10 && level > 5) {
                        bat = bat - 2.0;

                    } else if (level <= 5) {
                        bat = bat - 0.5;

                    } else if (level <= 20 && level > 10) {
                        bat = bat - 12;

                    } else {
                        bat = bat - 37;

                    }
                }
                // At 20 percent and above, the Utils drain values are subtracted once. From 10 to
                // 19 percent, the Utils counters are subtracted doubled. Below 10 percent neither
                // applies, and level 20 falls only in the first case.
                if (level >= 20) {
                    bat = bat - Utils.timedrain;
                    bat = bat - Utils.heavyapp;
                }
                if (level >= 10 && level < 20) {
                    bat = bat - Utils.counter * 2;
                    bat = bat - Utils.heavyappcounter * 2;
                }
                // The estimate is rounded to whole minutes, at least 0, and written as
                // "hours.minutes". For example, 700 minutes gives "11.40".
                long total = Math.round(Math.max(bat, 0));
                // Minutes are not zero-padded. For example, 65 minutes gives "1.5", which is read
                // back as 1 hour and 5 minutes.
                String timeText = String.format(Locale.US, "%d.%d", total / 60, total % 60);
                // With two or more pieces, the first two become hours and minutes. With one piece,
                // the minutes become "00" and minutePart keeps its earlier value.
                String[] timeParts = Utils.size(timeText);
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
                // The hour labels are made visible here when h is above 0; this branch does not
                // hide them when h is 0.
                int h = Integer.parseInt(Hour);
                if (h > 0) {
                    RemainingHours.setVisibility(View.VISIBLE);
                    RemainingHours2.setVisibility(View.VISIBLE);
                }
                try {
                    // A minutes value of 60 or more would carry whole hours into h; the split above
                    // keeps it below 60.
                    if (minutePart >= 60 && minutePart != 0) {
                        int extraHours = minutePart / 60;
                        leftoverMinutes = minutePart % 60;

                        h = h + extraHours;
                        RemainingHours.setText(h + "");
                        if (leftoverMinutes > 0) {
                            RemainingMintues.setVisibility(View.VISIBLE);
                            RemainingMintues2.setVisibility(View.VISIBLE);
                        }
                        RemainingMintues.setText(leftoverMinutes + "");
                    } else {
                        // The minute labels are shown when minutePart is nonzero, and the text is
                        // Min exactly as it was split.
                        RemainingHours.setText(Hour + "");
                        if (minutePart != 0) {
                            RemainingMintues.setVisibility(View.VISIBLE);
                            RemainingMintues2.setVisibility(View.VISIBLE);
                        }
                        RemainingMintues.setText(Min + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On battery the charging animation and the rotating image are hidden.
                // clearAnimation stops the rotation attached by RotateAnim.
                tirklAnimLay.setVisibility(View.INVISIBLE);
                rotateImg.setVisibility(View.INVISIBLE);
                rotateImg.clearAnimation();
            } else {
                RotateAnim();
                tirklAnimLay.setVisibility(View.VISIBLE);
                time.setText(R.string.chargetime);
                // Labels an earlier broadcast hid are shown again; the branches below hide the
                // ones this level does not use.
                time.setVisibility(View.VISIBLE);
                batteryfull.setVisibility(View.INVISIBLE);
                RemainingHours.setVisibility(View.VISIBLE);
                RemainingHours2.setVisibility(View.VISIBLE);
                RemainingMintues.setVisibility(View.VISIBLE);
                RemainingMintues2.setVisibility(View.VISIBLE);
                // The charging estimate is 1.5 minutes per missing percent. Level 30 gives 105
                // minutes, shown as 1 hour 45 minutes. Level 60 gives 60 minutes, shown as 1 hour
                // with the minute labels hidden. Level 99 gives 1.5, which "%.0f" rounds half up
                // to 2 minutes, with the hour labels hidden.
                if (level <= 99) {
                    double chargeMinutes = (100 - level) * 1.5;
                    // Formatting and then parsing turns the double into a rounded int. Locale.US
                    // keeps plain digits so that parseInt accepts them.
                    String remainTime = String.format(Locale.US, "%.0f", chargeMinutes);
                    int rTime = Integer.parseInt(remainTime);
                    if (rTime >= 60) {
                        int hr = rTime / 60;
                        RemainingHours.setText(hr + "");
                        int mins = rTime % 60;
                        if (mins > 0) {
                            RemainingMintues.setText(mins + "");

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
                    // Levels above 99 show the full message and hide every time label.
                    batteryfull.setVisibility(View.VISIBLE);
                    RemainingHours.setVisibility(View.INVISIBLE);
                    RemainingHours.setTextColor(getResources().getColor(R.color.colorAccent));
                    RemainingMintues.setVisibility(View.INVISIBLE);
                    RemainingHours2.setVisibility(View.INVISIBLE);
                    RemainingMintues2.setVisibility(View.INVISIBLE);
                    time.setVisibility(View.INVISIBLE);
                }

                // The pulse is loaded once per broadcast and attached only to the ring of the
                // active stage. The other rings have their animations cleared, so a single ring
                // pulses.
                Animation pulse = AnimationUtils.loadAnimation(context, R.anim.plus_animation);
                // The stage follows the level: at 20 or less the speed ring is shown in red, from
                // 21 to 80 the speed ring is shown in the accent colour, from 81 to 99 the
                // continuous ring is shown, and at exactly 100 the trickle ring is shown. A level
                // above 100 matches no branch, so the tints stay as last set.
                if (level <= 20) {
                    speedTxt.setTextColor(getResources().getColor(R.color.redcolr));
                    lefttext.setTextColor(getResources().getColor(R.color.bounceimagecolor));
                    rightTxt.setTextColor(getResources().getColor(R.color.bounceimagecolor));
                    speedInner.setColorFilter(getResources().getColor(R.color.redcolr), PorterDuff.Mode.SRC_IN);
                    speedRing.setColorFilter(getResources().getColor(R.color.redcolr), PorterDuff.Mode.SRC_IN);
                    speedRing.setVisibility(View.VISIBLE);
                    speedRing.setAnimation(pulse);
                    continousRing.setVisibility(View.INVISIBLE);
                    trickleRing.setVisibility(View.INVISIBLE);
                    continousRing.clearAnimation();
                    trickleRing.clearAnimation();

                } else if (level > 20 && level <= 80) {
                    speedTxt.setTextColor(getResources().getColor(R.color.colorAccent));
                    continousTxt.setTextColor(getResources().getColor(R.color.white));
                    trikleTxt.setTextColor(getResources().getColor(R.color.white));
                    speedRing.setVisibility(View.VISIBLE);
                    continousRing.setVisibility(View.INVISIBLE);
                    trickleRing.setVisibility(View.INVISIBLE);
                    lefttext.setTextColor(getResources().getColor(R.color.bounceimagecolor));
                    rightTxt.setTextColor(getResources().getColor(R.color.bounceimagecolor));
                    continousInner.setColorFilter(getResources().getColor(R.color.bounceimagecolor), PorterDuff.Mode.SRC_IN);
                    continousRing.setColorFilter(getResources().getColor(R.color.bounceimagecolor), PorterDuff.Mode.SRC_IN);
                    speedInner.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                    speedRing.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                    speedRing.setAnimation(pulse);
                    continousRing.clearAnimation();
                    trickleRing.clearAnimation();

                } else if (level > 80 && level <= 99) {
                    speedTxt.setTextColor(getResources().getColor(R.color.colorAccent));
                    continousTxt.setTextColor(getResources().getColor(R.color.colorAccent));
                    trikleTxt.setTextColor(getResources().getColor(R.color.white));
                    speedRing.setVisibility(View.INVISIBLE);
                    continousRing.setVisibility(View.VISIBLE);
                    trickleRing.setVisibility(View.INVISIBLE);
                    // From this band up, the side labels get background colours, whereas the lower
                    // bands set their text colours. These backgrounds stay if a later broadcast
                    // reports a lower level.
                    rightTxt.setBackgroundColor(getResources().getColor(R.color.bounceimagecolor));
                    lefttext.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    continousInner.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                    continousRing.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                    speedInner.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                    speedRing.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                    trickleInner.setColorFilter(getResources().getColor(R.color.bounceimagecolor), PorterDuff.Mode.SRC_IN);
                    trickleRing.setColorFilter(getResources().getColor(R.color.bounceimagecolor), PorterDuff.Mode.SRC_IN);
                    continousRing.setAnimation(pulse);
                    trickleRing.clearAnimation();
                    speedRing.clearAnimation();

                } else if (level == 100) {
                    speedTxt.setTextColor(getResources().getColor(R.color.colorAccent));
                    continousTxt.setTextColor(getResources().getColor(R.color.colorAccent));
                    trikleTxt.setTextColor(getResources().getColor(R.color.colorAccent));
                    speedRing.setVisibility(View.INVISIBLE);
                    continousRing.setVisibility(View.INVISIBLE);
                    trickleRing.setVisibility(View.VISIBLE);
                    rightTxt.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    lefttext.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    trickleInner.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                    trickleRing.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                    continousInner.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                    continousRing.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                    speedInner.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                    speedRing.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                    trickleRing.setAnimation(pulse);
                    speedRing.clearAnimation();
                    continousRing.clearAnimation();
                }

            }

        }

    };

    final Runnable wheelAnimation = new Runnable() {
        private int shownPercent;

        // Runs on a background thread. Each step advances the wheel by one unit, posts a UI update
        // and sleeps for 10 ms, so a full run takes at least about 3.6 seconds. For example, at
        // level 50 targetStep is 180, so the wheel stops after 180 steps showing 50%.
        public void run() {
            wheelRunning = true;

            // When level stays 0, the loop runs to 361 steps, and the last step shows round(361 /
            // 3.6) = 100%.
            while (wheelProgress < 361) {
                progressWheel.incrementProgress();
                wheelProgress++;
                // shownPercent is a field, not a local. The posted Runnable reads whatever value it holds
                // when it runs, which may be a later step.
                shownPercent = (int) Math.round(wheelProgress / 3.6);
                runOnUiThread(new Runnable() {
                    public void run() {
                        Percentage.setText(shownPercent + "%");
                        waveView.setProgress(shownPercent);
                    }
                });
                stepsPerPercent = 3.6F;
                // targetStep is recomputed on every step from the latest level, so a broadcast
                // that arrives mid-animation moves the stop point.
                int targetStep = Math.round(stepsPerPercent * level);
                // Stop the wheel once it reaches the current battery level, after the first
                // broadcast has set it.
                if (level > 0 && wheelProgress >= targetStep) {
                    // Returning here skips the reset at the end, so wheelRunning stays true after
                    // the wheel stops at the battery level.
                    return;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }


            wheelRunning = false;
        }

    };

    @Override
    protected void onDestroy() {
        // This pairs with the registration in onCreate, which is made for every instance.
        unregisterReceiver(batteryInfoReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The interstitial is shown only when "addview" is false and the ad has finished loading;
        // otherwise back continues without an ad.
        boolean chk = pref.getBoolean("addview", false);
        if (!chk && interstitialad != null) {
            if (interstitialad.isLoaded()) {
                interstitialad.show();
            }
        }
        // super finishes this activity. Afterwards, when "checktriklestate" is true, which is also
        // its default, MainActivity is started.
        super.onBackPressed();
        if (pref.getBoolean("checktriklestate", true)) {
            startActivity(new Intent(this, MainActivity.class));
        }
    }


}
