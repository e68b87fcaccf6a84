/*
 * Keeps a home-screen battery widget current. An inner service registers for battery broadcasts,
 * copies level, scale, temperature, voltage and plug state into static fields of the provider,
 * then rebuilds the widget from those fields and merges the result into every instance. onEnabled
 * and onUpdate start that service and onDisabled stops it. onUpdate also sets the two button
 * handlers, and one of them broadcasts a custom action back to onReceive to open Optimize. The
 * static fields are the only link between the receiver and buildUpdate, and buildUpdate reads
 * Pref, which only the two onReceive methods assign.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import constants.Utils;

import java.util.Locale;

public class BatteryWidgetProvider extends AppWidgetProvider {
    private static int hours, leftoverMinutes;
    /**
     * Level extra from the last battery broadcast, or -1 when it is absent. Every time estimate in
     * buildUpdate uses this raw value, not the scaled batteryLevel.
     */
    private static int rawLevel;
    private static int scale;
    /**
     * Level scaled to percent by the service receiver; it drives the percent text and the icon
     * band.
     */
    private static float batteryLevel = 0;
    /**
     * Temperature extra in tenths of a degree Celsius, the platform's unit. buildUpdate divides it
     * by 10 with integer division, so 287 shows as 28°C.
     */
    private static int temp;
    /**
     * Plugged extra; 0 means on battery and selects the remaining-time branch.
     */
    private static int pluged;
    /**
     * Running remaining-time estimate, treated as minutes when it is split into hours and minutes.
     */
    static double bat;
    static double missingPercent;
    static double minutesPerHour, minutesPerPercent, normal;
    private static String timremaining, chargetime, batfull, normalmod, extramod, mymod, sleepmod;
    private static RemoteViews remoteViews;
    /**
     * Voltage extra in millivolts, divided by 1000 for display, so 4012 shows as 4.012V.
     */
    private static float voltage;
    private static int status;
    private static int minutePart, rTime;
    private static int savedMode;
    static SharedPreferences Pref;
    static SharedPreferences.Editor editor;
    /**
     * Set by the service receiver from the "mode" preference; for any stored value outside 1–4,
     * modeCode keeps its previous value (0 at start).
     */
    static int mode, modeCode = 0;
    static Context context;
    /**
     * Action that onUpdate puts on the dialogButton broadcast and that onReceive matches to start
     * Optimize.
     */
    private static final String CLICK_ACTION = "myCustomAction";
    ImageView batteryImage;
    static String Hour, Min;
    static double chargeMinutes;

    /**
     * The superclass call dispatches the standard widget broadcasts to onUpdate, onEnabled and
     * onDisabled, so only the custom click action is handled here. Every broadcast also assigns
     * Pref, which buildUpdate later reads.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        System.out.println("onReveice action: " + action);
        Pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = Pref.edit();
        if (CLICK_ACTION.equals(action)) {
            System.out.println("clicked");
            Intent intent1 = new Intent(context, Optimize.class);
            // A receiver context has no activity task, so startActivity needs the new-task flag.
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.putExtra("widget", true);
            context.startActivity(intent1);
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);

        }
    }

    /**
     * Builds a fresh full layout from the static battery fields: percent, voltage, temperature, a
     * charge-time or remaining-time estimate, and an icon picked by percent band. updateBattery is
     * its only caller.
     */
    private static RemoteViews buildUpdate(Context context) {

        int finalTemp = temp / 10;
        float finalVol = voltage / 1000;

        remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.widget);
        savedMode = Pref.getInt("mode", 0);
        remoteViews.setTextColor(R.id.battery, context.getResources()
                .getColor(R.color.blackcolor));
        remoteViews.setTextViewText(R.id.battery, String.valueOf(
                (int) batteryLevel + "%"));

        remoteViews.setTextViewText(R.id.tvwidgtVoltage, ""
                + finalVol + "V");
        remoteViews.setTextViewText(R.id.tvwidgtTemp, ""
                + finalTemp + "°C");
        try {
            // Any plugged value other than 0 (USB, AC, wireless) is charging; 0 takes the
            // remaining-time branch.
            if (pluged != 0) {
                {
                    remoteViews.setViewVisibility(R.id.ivspark, View.VISIBLE);
                    chargetime = "Charge Time";
                    remoteViews.setTextViewText(R.id.tvwighttime, chargetime);
                    // Shown again after a level that hid it; the branches below hide it as needed.
                    remoteViews.setViewVisibility(R.id.tvwidgtMin, View.VISIBLE);
                    // The charging estimate is a flat 1.5 minutes per missing percent. For
                    // example, level 60 gives 40 × 1.5 = 60 minutes, which shows as 1 H with the
                    // minutes view hidden.
                    if (rawLevel <= 99) {
                        minutesPerPercent = 1.5;
                        missingPercent = (100 - rawLevel);
                        double chargeMinutes = missingPercent * minutesPerPercent;
                        // Java's formatter rounds half up, so level 99 (1.5 minutes) becomes "2"
                        // before parseInt.
                        String remainTime = String.format(Locale.US, "%.0f", chargeMinutes);
                        rTime = Integer.parseInt(remainTime);
                        if (rTime >= 60) {
                            int hr = rTime / 60;
                            remoteViews.setTextViewText(R.id.tvwidgthour, "" + hr + " H");

                            int mins = rTime % 60;
                            if (mins > 0) {

                                remoteViews.setTextViewText(R.id.tvwidgtMin, "" + mins + " M");
                            } else {
                                remoteViews.setViewVisibility(R.id.tvwidgtMin, View.INVISIBLE);
                            }

                        } else {
                            // Under an hour the whole value goes into the hour view with an M
                            // suffix; level 80 shows 30 M.
                            remoteViews.setTextViewText(R.id.tvwidgthour, "" + remainTime + " M");
                            remoteViews.setViewVisibility(R.id.tvwidgtMin, View.INVISIBLE);
                        }

                    } else {
                        // At level 100 or more while charging, the hour view shows Full in the
                        // primary color.
                        batfull = "Full";
                        remoteViews.setTextViewText(R.id.tvwidgthour, batfull);
                        remoteViews.setTextColor(R.id.tvwidgthour, context.getResources().getColor(R.color.colorPrimary));
                        remoteViews.setViewVisibility(R.id.tvwidgtMin, View.INVISIBLE);
                    }

                }
            } else {
                remoteViews.setViewVisibility(R.id.ivspark, View.INVISIBLE);
                // Partial updates leave earlier view settings in place, so the primary color set
                // for Full has to be reset to black here.
                remoteViews.setTextColor(R.id.tvwidgthour, context.getResources().getColor(R.color.blackcolor));
                timremaining = "Time Remaining";
                remoteViews.setTextViewText(R.id.tvwighttime, timremaining);

                minutesPerHour = 60.0;
                // Levels above 20 keep the ×14 base, and lower bands use smaller multipliers.
                // Level 18 gives 18 × 6.6 = 118.8, and level 8 gives 8 × 3.8 = 30.4.
                bat = rawLevel * 14;
                if (rawLevel <= 15 && rawLevel > 10) {


                    bat = (rawLevel * 7);
                } else if (rawLevel <= 20 && rawLevel > 15) {


                    bat = (rawLevel * 6.6);
                } else if (rawLevel <= 10 && rawLevel > 5) {


                    bat = (rawLevel * 3.8);
                } else if (rawLevel <= 5) {


                    bat = (rawLevel * 3);
                }
                //checking auto bightness
                if (Utils.AutoBrightnessCheck(context) == 1) {
                    if (rawLevel <= 10 && rawLevel > 5) {


                        bat += 2.5;
                    } else if (rawLevel <= 5) {


                        bat += 10;
                    } else if (rawLevel <= 20 && rawLevel > 10) {


                        bat += 50;
                    } else {


                        bat += 90.0;
                    }
                }
                //checking wifi staus
                if (Utils.WifiStatus(context).isConnected()) {
                    if (rawLevel <= 10 && rawLevel > 5) {


                        bat -= 3.5;
                    } else if (rawLevel <= 5) {


                        bat -= .5;
                    } else if (rawLevel <= 20 && rawLevel > 10) {


                        bat -= 4;
                    } else {


                        bat -= 50.0;
                    }
                }
                //checking blutooth status
                if (Utils.BluetoothStatus() != null && Utils.BluetoothStatus().isEnabled()) {
                    if (rawLevel <= 10 && rawLevel > 5) {


                        bat -= 2.5;
                    } else if (rawLevel <= 5) {


                        bat -= .5;
                    } else if (rawLevel <= 20 && rawLevel > 10) {


                        bat -= 10;
                    } else {


                        bat -= 30;
                    }
                }
                //checking GPS status
                if (Utils.GPSStatus(context).isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                    if (rawLevel <= 10 && rawLevel > 5) {


                        bat -= 3.5;
                    } else if (rawLevel <= 5) {


                        bat -= .5;
                    } else if (rawLevel <= 20 && rawLevel > 10) {


                        bat -= 22.0;
                    } else {


                        bat -= 107.0;
                    }
                }
                //checking data status

                if (Utils.isMobileDataEnable(context)) {
                    // Mobile data has no ≤5 branch, so at level 5 and below it leaves bat
                    // unchanged.
                    if (rawLevel <= 10 && rawLevel > 5) {


                        bat -= 2.5;
                    } else if (rawLevel > 5) {
                        if (rawLevel <= 20 && rawLevel > 10) {


                            bat -= 32.0;
                        } else {

                            bat -= 90.0;
                        }
                    }
                }
                if (Utils.AirPlaneModeStatus(context)) {
                    if (rawLevel <= 10 && rawLevel > 5) {


                        bat -= 2.5;
                    } else if (rawLevel <= 5) {


                        bat -= .5;
                    } else if (rawLevel <= 20 && rawLevel > 10) {


                        bat -= 4;
                    } else {


                        // Above 20 percent airplane mode adds 150 instead of subtracting; level
                        // 50's base of 700 becomes 850 before the later checks.
                        bat += 150;
                    }
                }
                if (Utils.SoundModeStatus(context).getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    if (rawLevel <= 10 && rawLevel > 5) {


                        bat -= 2.0;
                    } else if (rawLevel <= 5) {


                        bat -= .5;
                    } else if (rawLevel <= 20 && rawLevel > 10) {


                        bat -= 12;
                    } else {


                        bat -= 37.0;
                    }
                }
                //checking Heavy app and heavy time drain status
                if (rawLevel >= 20) {

                    // At 20 percent and above, the Utils drain values are subtracted as they
                    // stand. From 10 to 19 the two counters are doubled instead, and below 10
                    // neither applies.
                    bat -= Utils.timedrain;
                    bat -= Utils.heavyapp;
                }
                if (rawLevel >= 10 && rawLevel < 20) {
                    bat -= Utils.counter * 2;
                    bat -= Utils.heavyappcounter * 2;
                }
                // bat rounded, at least 0; e.g. level 50 with no adjustments gives 700.
                long total = Math.round(Math.max(bat, 0));

                {
                    // Formats the whole minutes as "hours.minutes" ("11.40") and splits it, so
                    // 700 minutes shows as 11 H 40 M.
                    String timeText = String.format(Locale.US, "%d.%d", total / (long) minutesPerHour,
                            total % (long) minutesPerHour);
                    String[] timeParts = Utils.size(timeText);
                    // These locals hide the static Hour and Min fields, which stay untouched here.
                    String Hour = null, Min = null;
                    try {

                        if (timeParts.length > 1) {
                            Hour = timeParts[0];
                            Min = timeParts[1];
                            minutePart = Integer.parseInt(Min);
                        } else {
                            Hour = timeParts[0];
                            // Without a second part, the minutes default to "00".
                            Min = "00";
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    hours = Integer.parseInt(Hour);
                    // Shown again because the charging branch may have hidden it in an earlier
                    // update.
                    remoteViews.setViewVisibility(R.id.tvwidgtMin, View.VISIBLE);
                    try {
                        // A minute part of 60 or more would carry into the hours; the split
                        // above keeps it below 60.
                        if (minutePart >= 60 && minutePart != 0) {
                            int extraHours = minutePart / 60;

                            leftoverMinutes = minutePart % 60;

                            hours += extraHours;

                            remoteViews.setTextViewText(R.id.tvwidgthour, "" + hours + " H");

                            // minutes now are in range 0-59.
                            remoteViews.setTextViewText(R.id.tvwidgtMin, "" + leftoverMinutes + " M");
                        } else {

                            // Common path, which shows the split strings as formatted. Level 8
                            // with no adjustments gives 30 minutes, "0.30", shown as 0 H 30 M.
                            remoteViews.setTextViewText(R.id.tvwidgthour, "" + Hour + " H");

                            remoteViews.setTextViewText(R.id.tvwidgtMin, "" + Min + " M");
                        }

                    } catch (
                            Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (
                Exception e) {
            // Any exception while estimating is printed and skipped, so the percent, voltage and
            // temperature already set still go out, and the icon below is still chosen.
            e.printStackTrace();
        }
        // Upper bounds are inclusive, so exactly 20 shows the twenty image, a negative level falls
        // in the first band, and a value above 100 sets no icon.
        if (batteryLevel <= 10) {

            remoteViews.setImageViewResource(R.id.batteryImage, R.drawable.batteryten);
        } else if (batteryLevel > 10 && batteryLevel <= 20) {

            remoteViews.setImageViewResource(R.id.batteryImage, R.drawable.batterytwenty);
        } else if (batteryLevel > 20 && batteryLevel <= 40) {

            remoteViews.setImageViewResource(R.id.batteryImage, R.drawable.batteryforty);
        } else if (batteryLevel > 40 && batteryLevel <= 60) {

            remoteViews.setImageViewResource(R.id.batteryImage, R.drawable.batterysixty);
        } else if (batteryLevel > 60 && batteryLevel <= 80) {

            remoteViews.setImageViewResource(R.id.batteryImage, R.drawable.batteryeighty);
        } else if (batteryLevel > 80 && batteryLevel <= 100) {

            remoteViews.setImageViewResource(R.id.batteryImage, R.drawable.batteryfull);
        }


        return remoteViews;
    }

    /**
     * Stops the service to fetch battery stats, when no widgets are using
     * anymore.
     */
    @Override
    public void onDisabled(Context context) {

        super.onDisabled(context);

        Intent intent = new Intent(
                context,
                BatteryUpdateService.class
        );
        context.stopService(intent);
    }


    /**
     * Starts service to fetch battery stats, when first widget is created.
     */
    @Override
    public void onEnabled(Context context) {

        super.onEnabled(context);

        Intent intent = new Intent(
                context,
                BatteryUpdateService.class
        );
        // ACTION_UPDATE makes the service's onStart rebuild the widget at once instead of waiting
        // for the next battery broadcast.
        intent.setAction(
                BatteryUpdateService
                        .ACTION_UPDATE
        );
        context.startService(intent);
    }


    /**
     * Each update replaces every listed instance with a bare layout that has only the click
     * handlers, then restarts the service so the battery texts are filled back in.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        super.onUpdate(context, appWidgetManager, appWidgetIds);
        for (int i : appWidgetIds) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.widget);

            //Broadcast the click action back to this provider
            Intent intent = new Intent(context, BatteryWidgetProvider.class);
            intent.setAction(CLICK_ACTION);
            intent.putExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_IDS,
                    appWidgetIds
            );

            // Extras are not part of PendingIntent matching, so with request code 0 and no flags
            // each pass of the loop gets the same broadcast PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);


            //register the click event
            remoteViews.setOnClickPendingIntent(R.id.dialogButton, pendingIntent);
            // The mode button opens WidgetDialogActivity directly, without passing through
            // onReceive.
            remoteViews.setOnClickPendingIntent(R.id.modeButton, PendingIntent.getActivity(context, 0,
                    new Intent(context, WidgetDialogActivity.class), 0));
            // This full update shows the layout's default texts until the next partial update from
            // updateBattery.
            appWidgetManager.updateAppWidget(i, remoteViews);
        }
        // Started after the loop, so that its ACTION_UPDATE fills the fresh layouts of every id.
        Intent intent = new Intent(
                context,
                BatteryUpdateService.class
        );
        intent.setAction(
                BatteryUpdateService
                        .ACTION_UPDATE
        );
        context.startService(intent);

    }

    /**
     * Merges the same views into every instance of this provider, keeping the click intents set by
     * onUpdate.
     */
    private static void updateBattery(Context context) {

        RemoteViews remoteViews = buildUpdate(context);


        ComponentName widgetComponent = new ComponentName(
                context,
                BatteryWidgetProvider.class
        );


        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(
                context
        );

        appWidgetManager.partiallyUpdateAppWidget(
                appWidgetManager.getAppWidgetIds(widgetComponent),
                remoteViews
        );
    }

    /**
     * Unbound service that owns the battery receiver. It registers the receiver in onCreate,
     * unregisters it in onDestroy, and rebuilds the widget when started with ACTION_UPDATE.
     */
    public static class BatteryUpdateService extends Service {
        private static final String ACTION_UPDATE = "com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver.service";

        /**
         * Matches the system battery broadcast and also the app's own ACTION_UPDATE action.
         */
        private static final IntentFilter intentFilter = new IntentFilter();

        static {

            BatteryUpdateService.intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            intentFilter.addAction(BatteryUpdateService.ACTION_UPDATE);
        }


        /**
         * Battery broadcasts refresh the static fields and then rebuild the widget; an
         * ACTION_UPDATE broadcast only rebuilds from the values already stored.
         */
        private final BroadcastReceiver batteryChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();
                Pref = PreferenceManager.getDefaultSharedPreferences(context);
                editor = Pref.edit();
                mode = Pref.getInt("mode", 0);
                if (mode == 1) {
                    modeCode = 1;
                } else if (mode == 2) {
                    modeCode = 2;
                } else if (mode == 3) {
                    modeCode = 3;
                } else if (mode == 4) {
                    modeCode = 4;
                }

                if (action != null
                        && action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                    // Level defaults to -1 and scale to 1 when the extras are missing.
                    rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 1);

                    temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
                    voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);

                    status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                    pluged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                    if (scale > 0) {
                        // Integer division truncates before the float store: level 573 with scale
                        // 1000 gives 57, not 57.3.
                        batteryLevel = (rawLevel * 100) / scale;
                    } else {
                        // No scale mean a demo or error, level is percent
                        batteryLevel = rawLevel;
                    }

                    intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                    intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
                    intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);

                    updateBattery(context);
                } else if (action != null
                        && action
                        .equals(
                                BatteryUpdateService
                                        .ACTION_UPDATE
                        )) {

                    updateBattery(context);
                }
            }
        };

        @Override
        public IBinder onBind(Intent intent) {

            return null;
        }


        @Override
        public void onCreate() {
            super.onCreate();


            // The battery broadcast is sticky, so registering delivers the current state at once
            // and the widget fills without waiting for a change.
            registerReceiver(
                    batteryChangedReceiver,
                    intentFilter
            );
        }


        @Override
        public void onDestroy() {
            super.onDestroy();


            unregisterReceiver(batteryChangedReceiver);
        }


        @Override
        public void onStart(Intent intent, int startId) {
            // The intent can be null when the system restarts the service, hence the checks before
            // comparing the action.
            if (intent != null
                    && intent.getAction() != null
                    && intent.getAction()
                    .equals(
                            BatteryUpdateService
                                    .ACTION_UPDATE
                    )) {

                updateBattery(this);
            }
        }


    }
}
