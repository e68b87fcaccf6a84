/*
 * Keeps an ongoing status-bar notification that shows the battery percentage with a matching icon
 * and an estimate of either the time to full charge or the time left on battery. onStartCommand
 * registers a receiver for the ACTION_BATTERY_CHANGED broadcast. Each delivery reads the level and
 * charge status and calls displayNotificationOne. That method picks an icon through getLevelIcon,
 * fills a freshly inflated RemoteViews layout and posts it under notificationIdOne. The discharge
 * estimate starts from a per-percent rate and is then shifted by device settings read through
 * Utils, with intermediate results held in static fields that each call overwrites. onDestroy
 * cancels the notification and unregisters the receiver.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import constants.Utils;

import java.util.Locale;

public class NotificationService extends Service {
    /**
     * Discharge estimate in minutes, rebuilt from its base on every discharging update; the
     * setting deductions can push it below zero before the final clamp to 0.
     */
    private static double estimatedMinutes;
    /**
     * Set in onStartCommand; displayNotificationOne works from its own context parameter instead.
     */
    Context context;
    /**
     * Id shared by every notify call and by the cancel in onDestroy, so there is only ever one
     * notification from this service.
     */
    private static int notificationIdOne = 1;
    /**
     * Set to 60 in the discharging branch just before it is used to split the total into hours and
     * minutes.
     */
    private static int minutesPerHour;
    /**
     * Minute value parsed from the split estimate; being static, it keeps the previous update's
     * value when a split yields no minute part.
     */
    private static int minutePart;
    /**
     * Missing percent and the 1.5 minutes-per-percent charge rate, both set together in the
     * charging branch just before use.
     */
    private static int missingPercent;
    private static double minutesPerPercent;
    private static IntentFilter intentFilter;
    /**
     * Minutes left over after carrying a minute part of 60 or more into hours.
     */
    private static int leftoverMinutes;
    /**
     * Assigned only in displayNotificationOne, so it is null until the first battery broadcast
     * arrives; onDestroy wraps its cancel call in a try for that case.
     */
    public NotificationManager myNotificationManager;
    /**
     * Started-only service: onBind returns null, so no client can bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Each start command registers the receiver again; onDestroy unregisters every
        // registration of it.
        intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state to the receiver at once and the notification appears without waiting for
        // the level to change.
        registerReceiver(batteryChangedReceiver, intentFilter);
        context = this;
        // Returns the default restart mode that Service gives a started service.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        try {
            myNotificationManager.cancel(notificationIdOne);
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Runs even if the cancel above threw, because that exception is caught; the receiver has
        // to be unregistered before the service is destroyed.
        unregisterReceiver(batteryChangedReceiver);
        super.onDestroy();
    }

    /**
     * Redraws the notification on every battery broadcast; having been registered without a
     * handler, it runs on the main thread.
     */
    private final BroadcastReceiver batteryChangedReceiver = new BroadcastReceiver() {

        boolean bCharging;
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras default to level -1 and status 0. Status 0 matches neither charging
            // constant, so such an update is drawn as discharging, and level -1 gets the default
            // icon. The level is used directly as a percentage, without EXTRA_SCALE.
            int battLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int chargestatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            // A full battery counts as charging, so a device at 100% on the charger takes the
            // charging branch and shows the battery-full text.
            bCharging = ((chargestatus == BatteryManager.BATTERY_STATUS_CHARGING)
                    || (chargestatus == BatteryManager.BATTERY_STATUS_FULL));
            displayNotificationOne(context, battLevel, bCharging);
        }
    };

    /**
     * Builds and posts the notification for one battery update: the charging branch estimates the
     * time to full, the discharging branch the time left, and both then share the flag, percentage
     * text and tap action at the end. A new RemoteViews is inflated on each call, so any view not
     * changed here keeps its visibility from the layout, not from the previous update.
     */
    public void displayNotificationOne(Context context, int level, boolean checkcharge) {

        int icon = getLevelIcon(level);
        long when = System.currentTimeMillis();

        // Legacy constructor with an empty ticker text; everything visible comes from the
        // RemoteViews attached further down.
        Notification notification = new Notification(icon, "", when);
        myNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews remoteView = new RemoteViews(context.getPackageName(),
                R.layout.notification_lay);
        if (checkcharge == true) {

            remoteView.setTextViewText(R.id.timeremaing, context.getString(R.string.chargetime));
            // Levels up to 99 get an estimate; any higher level, normally 100, shows the
            // battery-full text instead.
            if (level <= 99) {
                minutesPerPercent = 1.5;
                missingPercent = 100 - level;
                // Example: level 40 leaves 60 percent, times 1.5, which gives 90.0 minutes, shown
                // as 1 h 30 min. Level 99 gives 1.5, which %.0f rounds half up to "2".
                double chargeMinutes = missingPercent * minutesPerPercent;
                String remainTime
                        = String.format(Locale.US, "%.0f", chargeMinutes);
                // The estimate is formatted to a whole-number string and parsed back, which rounds
                // it and keeps remainTime ready for the under-an-hour display.
                int rTime = Integer.parseInt(remainTime);
                if (rTime >= 60) {
                    int hr = rTime / 60;
                    remoteView.setTextViewText(R.id.tvremaininghour4, "" + hr);
                    int mins = rTime % 60;
                    // A whole number of hours, for example level 60 giving exactly 60 minutes,
                    // hides both minute views so only the hour shows.
                    if (mins > 0) {
                        remoteView.setTextViewText(R.id.remainMinuts4, "" + mins);
                    } else {
                        remoteView.setViewVisibility(R.id.remainMinuts4, View.INVISIBLE);
                        remoteView.setViewVisibility(R.id.remainMinuts3, View.INVISIBLE);
                    }
                } else {
                    // Under an hour, for example level 80 giving 30 minutes, shows only the
                    // minutes and hides both hour views.
                    remoteView.setTextViewText(R.id.remainMinuts4, remainTime);

                    remoteView.setViewVisibility(R.id.tvremaininghour4, View.INVISIBLE);
                    remoteView.setViewVisibility(R.id.tvremaininghour3, View.INVISIBLE);

                }

            } else {
                remoteView.setTextViewText(R.id.tvremaininghour4, context.getString(R.string.batteryfull));
                remoteView.setViewVisibility(R.id.remainMinuts4, View.INVISIBLE);
                remoteView.setViewVisibility(R.id.remainMinuts3, View.INVISIBLE);
                remoteView.setViewVisibility(R.id.tvremaininghour3, View.INVISIBLE);
                remoteView.setViewVisibility(R.id.timeremaing, View.INVISIBLE);
            }
        } else if (checkcharge == false) {
            // Discharging: the estimate is built in three stages, a base from the level, additions
            // and deductions for each device setting, and then deductions taken from counters kept
            // in Utils.
            remoteView.setTextViewText(R.id.timeremaing, context.getString(R.string.TimeRemaining));
            minutesPerHour = 60;
            // The base is 14 minutes per percent above 20%, with lower rates in the bands below.
            // Level 50 starts at 700 minutes, level 18 at 118.8, level 12 at 84, level 8 at 30.4
            // and level 3 at 9.
            estimatedMinutes = level * 14;
            if (level <= 15 && level > 10) {
                estimatedMinutes = level * 7;
            } else if (level <= 20 && level > 15) {
                estimatedMinutes = level * 6.6;


            } else if (level <= 10 && level > 5) {
                estimatedMinutes = level * 3.8;

            } else if (level <= 5) {
                estimatedMinutes = level * 3;

            }
            // Each setting check below uses the same four bands: above 20, over 10 up to 20, over
            // 5 up to 10, and 5 or below. These differ from the base bands, so level 20 takes the
            // 10-to-20 adjustments although its base rate is 6.6. Auto-brightness adds time in
            // every band; the other settings subtract, except airplane mode above 20.
            if (Utils.AutoBrightnessCheck(context) == 1) {

                if (level <= 10 && level > 5) {
                    estimatedMinutes = estimatedMinutes + 2.5;
                } else if (level <= 5) {
                    estimatedMinutes = estimatedMinutes + 10;
                } else if (level <= 20 && level > 10) {
                    estimatedMinutes = estimatedMinutes + 50;
                } else {
                    estimatedMinutes = estimatedMinutes + 90;
                }
            }

            if (Utils.WifiStatus(context).isConnected()) {

                if (level <= 10 && level > 5) {
                    estimatedMinutes = estimatedMinutes - 3.5;


                } else if (level <= 5) {

                    estimatedMinutes = estimatedMinutes - 0.5;


                } else if (level <= 20 && level > 10) {
                    estimatedMinutes = estimatedMinutes - 4;
                } else {
                    estimatedMinutes = estimatedMinutes - 50;
                }

            }

            if (Utils.BluetoothStatus() != null && Utils.BluetoothStatus().isEnabled()) {
                if (level <= 10 && level > 5) {
                    estimatedMinutes = estimatedMinutes - 2.5;
                } else if (level <= 5) {
                    estimatedMinutes = estimatedMinutes - 0.5;
                } else if (level <= 20 && level > 10) {
                    estimatedMinutes = estimatedMinutes - 10;
                } else {
                    estimatedMinutes = estimatedMinutes - 30;
                }
            }

            if (Utils.GPSStatus(context).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if (level <= 10 && level > 5) {
                    estimatedMinutes = estimatedMinutes - 3.5;
                } else if (level <= 5) {
                    estimatedMinutes = estimatedMinutes - 0.5;
                } else if (level <= 20 && level > 10) {
                    estimatedMinutes = estimatedMinutes - 22;
                } else {
                    estimatedMinutes = estimatedMinutes - 107;
                }
            }

            if (Utils.isMobileDataEnable(context)) {
                if (level <= 10 && level > 5) {
                    estimatedMinutes = estimatedMinutes - 2.5;
                } else if (level <= 5) {
                    // no adjustment at very low levels
                } else if (level <= 20 && level > 10) {
                    estimatedMinutes = estimatedMinutes - 32;
                } else {
                    estimatedMinutes = estimatedMinutes - 90;
                }
            }

            // Airplane mode raises the estimate by 150 minutes above 20% but lowers it in the
            // three lower bands.
            if (Utils.AirPlaneModeStatus(context)) {

                if (level <= 10 && level > 5) {
                    estimatedMinutes = estimatedMinutes - 2.5;
                } else if (level <= 5) {
                    estimatedMinutes = estimatedMinutes - 0.5;
                } else if (level <= 20 && level > 10) {
                    estimatedMinutes = estimatedMinutes - 4;
                } else {
                    estimatedMinutes = estimatedMinutes + 150;
                }

            }


            // Example above 20%: level 50 with Wi-Fi connected and the ringer normal, and
            // everything else off, gives 700 - 50 - 37 = 613 minutes before the deductions below.
            if (Utils.SoundModeStatus(context).getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                if (level <= 10 && level > 5) {
                    estimatedMinutes = estimatedMinutes - 2;
                } else if (level <= 5) {

                    estimatedMinutes = estimatedMinutes - 0.5;
                } else if (level <= 20 && level > 10) {
                    estimatedMinutes = estimatedMinutes - 12;
                } else {
                    estimatedMinutes = estimatedMinutes - 37;
                }
            }

            // At 20% and above, Utils.timedrain and Utils.heavyapp are subtracted as minutes. From
            // 10 to 19, Utils.counter and Utils.heavyappcounter are doubled and subtracted
            // instead, and below 10 neither applies. The two ranges do not overlap, so level 20
            // takes only the first.
            if(level >= 20) {
                estimatedMinutes = estimatedMinutes - Utils.timedrain;
                estimatedMinutes = estimatedMinutes - Utils.heavyapp;
            }
            if(level >= 10 && level < 20){
                int counterDrain = Utils.counter * 2;
                estimatedMinutes = estimatedMinutes - counterDrain;
                int heavyDrain = Utils.heavyappcounter * 2;
                estimatedMinutes = estimatedMinutes - heavyDrain;
            }

            // The total is rounded to whole minutes, at least 0, and written as "hours.minutes",
            // which Utils.size splits into its two parts. For example, 1050 minutes gives 17 h 30
            // min.
            long total = Math.round(Math.max(estimatedMinutes, 0));
            // Minutes are not zero-padded, so 605 minutes becomes "10.5" and its minute part reads
            // as 5.
            String[] timeParts = Utils.size(String.format(
                    Locale.US, "%d.%d", total / minutesPerHour, total % minutesPerHour));

            int h = 0;

            String Hour = null;
            String Min = null;

            try {
                if (timeParts.length > 1) {/**the minutes part may be missing**/

                    Hour = timeParts[0];
                    Min = timeParts[1];
                    // minutePart drives the visibility and carry logic below, while the string Min
                    // is what gets displayed.
                    minutePart = Integer.parseInt(Min);
                } else {
                    Hour = timeParts[0];
                    // With no minute part, the display shows "00" for the minutes.
                    Min = "00";
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // This parse sits outside the try, so a Hour that is still null or not numeric throws
            // here and no notification is posted for this update.
            h = Integer.parseInt(Hour);
            // The hour views are forced visible only for a nonzero hour. At 0 they keep the
            // layout's visibility, though the hour text is still set to "0" below.
            if (h > 0) {

                remoteView.setViewVisibility(R.id.tvremaininghour4, View.VISIBLE);
                remoteView.setViewVisibility(R.id.tvremaininghour3, View.VISIBLE);

            }
            try {
                // A minute part of 60 or more would be carried into hours; the split above keeps
                // it below 60.
                if ((minutePart >= 60) && (minutePart != 0)) {

                    // Example: a minute part of 75 would add 1 hour and show 15 minutes.
                    int extraHours = minutePart / 60;
                    leftoverMinutes = minutePart % 60;

                    h += extraHours;
                    remoteView.setTextViewText(R.id.tvremaininghour4, ""
                            + h);
                    if (leftoverMinutes > 0) {
                        remoteView.setViewVisibility(R.id.remainMinuts4, View.VISIBLE);
                        remoteView.setViewVisibility(R.id.remainMinuts3, View.VISIBLE);
                        remoteView.setViewVisibility(R.id.timeremaing, View.VISIBLE);
                    }
                    remoteView.setTextViewText(R.id.remainMinuts4, leftoverMinutes + "");


                } else {


                    // The split strings are shown as they are, so 613 minutes appears as 10 and
                    // 13, and 605 minutes as 10 and 5.
                    remoteView.setTextViewText(R.id.tvremaininghour4, ""
                            + Hour);

                    // The time label and minute views are forced visible only for a nonzero minute
                    // part; at 0 the minute text is still set, but its visibility comes from the
                    // layout.
                    if (minutePart != 0) {
                        remoteView.setViewVisibility(R.id.timeremaing, View.VISIBLE);
                        remoteView.setViewVisibility(R.id.remainMinuts4, View.VISIBLE);
                        remoteView.setViewVisibility(R.id.remainMinuts3, View.VISIBLE);


                    }
                    remoteView.setTextViewText(R.id.remainMinuts4, ""
                            + Min);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        // Shared by both branches: FLAG_NO_CLEAR keeps the notification from being removed by the
        // clear-all action.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        // Shows the raw level, so an update without a level appears as -1%.
        remoteView.setTextViewText(R.id.batterylvl, "" + level + "%");


        notification.contentView = remoteView;
        // Tapping the notification opens MainActivity.
        Intent i = new Intent(context, MainActivity.class);
        PendingIntent penInt = PendingIntent.getActivity(context, 0, i, Intent.FLAG_ACTIVITY_NEW_TASK);
        notification.contentIntent = penInt;
        // Posting under the same id replaces the previous notification instead of adding another
        // one.
        myNotificationManager.notify(notificationIdOne, notification);

    }
    /**
     * Maps a level from 1 to 100 to the drawable with that number. Any other value falls through
     * to battery_0, including 0, the -1 default for a missing level, and anything above 100. The
     * result is the notification's small icon, so the status-bar icon follows the percentage.
     */
    public int getLevelIcon(int level) {
        int icon = R.drawable.battery_0;

        switch (level)

        {

            case 1:
                icon = R.drawable.battery_1;
                break;

            case 2:
                icon = R.drawable.battery_2;

                break;

            case 3:
                icon = R.drawable.battery_3;
                break;

            case 4:
                icon = R.drawable.battery_4;
                break;
            case 5:
                icon = R.drawable.battery_5;
                break;
            case 6:
                icon = R.drawable.battery_6;
                break;
            case 7:
                icon = R.drawable.battery_7;
                break;
            case 8:
                icon = R.drawable.battery_8;
                break;
            case 9:
                icon = R.drawable.battery_9;
                break;
            case 10:
                icon = R.drawable.battery_10;
                break;
            case 11:
                icon = R.drawable.battery_11;
                break;
            case 12:
                icon = R.drawable.battery_12;
                break;
            case 13:
                icon = R.drawable.battery_13;
                break;
            case 14:
                icon = R.drawable.battery_14;
                break;
            case 15:
                icon = R.drawable.battery_15;
                break;
            case 16:
                icon = R.drawable.battery_16;
                break;
            case 17:
                icon = R.drawable.battery_17;
                break;
            case 18:
                icon = R.drawable.battery_18;
                break;
            case 19:
                icon = R.drawable.battery_19;
                break;
            case 20:
                icon = R.drawable.battery_20;
                break;
            case 21:
                icon = R.drawable.battery_21;
                break;
            case 22:
                icon = R.drawable.battery_22;
                break;
            case 23:
                icon = R.drawable.battery_23;
                break;
            case 24:
                icon = R.drawable.battery_24;
                break;
            case 25:
                icon = R.drawable.battery_25;
                break;
            case 26:
                icon = R.drawable.battery_26;
                break;
            case 27:
                icon = R.drawable.battery_27;
                break;
            case 28:
                icon = R.drawable.battery_28;
                break;
            case 29:
                icon = R.drawable.battery_29;
                break;
            case 30:
                icon = R.drawable.battery_30;
                break;
            case 31:
                icon = R.drawable.battery_31;
                break;
            case 32:
                icon = R.drawable.battery_32;
                break;
            case 33:
                icon = R.drawable.battery_33;
                break;
            case 34:
                icon = R.drawable.battery_34;
                break;
            case 35:
                icon = R.drawable.battery_35;
                break;
            case 36:
                icon = R.drawable.battery_36;
                break;
            case 37:
                icon = R.drawable.battery_37;
                break;
            case 38:
                icon = R.drawable.battery_38;
                break;
            case 39:
                icon = R.drawable.battery_39;
                break;
            case 40:
                icon = R.drawable.battery_40;
                break;
            case 41:
                icon = R.drawable.battery_41;
                break;
            case 42:
                icon = R.drawable.battery_42;
                break;
            case 43:
                icon = R.drawable.battery_43;
                break;
            case 44:
                icon = R.drawable.battery_44;
                break;
            case 45:
                icon = R.drawable.battery_45;
                break;
            case 46:
                icon = R.drawable.battery_46;
                break;
            case 47:
                icon = R.drawable.battery_47;
                break;
            case 48:
                icon = R.drawable.battery_48;
                break;
            case 49:
                icon = R.drawable.battery_49;
                break;
            case 50:
                icon = R.drawable.battery_50;
                break;
            case 51:
                icon = R.drawable.battery_51;
                break;
            case 52:
                icon = R.drawable.battery_52;
                break;
            case 53:
                icon = R.drawable.battery_53;
                break;
            case 54:
                icon = R.drawable.battery_54;
                break;
            case 55:
                icon = R.drawable.battery_55;
                break;
            case 56:
                icon = R.drawable.battery_56;
                break;
            case 57:
                icon = R.drawable.battery_57;
                break;
            case 58:
                icon = R.drawable.battery_58;
                break;
            case 59:
                icon = R.drawable.battery_59;
                break;
            case 60:
                icon = R.drawable.battery_60;
                break;
            case 61:
                icon = R.drawable.battery_61;
                break;
            case 62:
                icon = R.drawable.battery_62;
                break;
            case 63:
                icon = R.drawable.battery_63;
                break;
            case 64:
                icon = R.drawable.battery_64;
                break;
            case 65:
                icon = R.drawable.battery_65;
                break;
            case 66:
                icon = R.drawable.battery_66;
                break;
            case 67:
                icon = R.drawable.battery_67;
                break;
            case 68:
                icon = R.drawable.battery_68;
                break;
            case 69:
                icon = R.drawable.battery_69;
                break;
            case 70:
                icon = R.drawable.battery_70;
                break;
            case 71:
                icon = R.drawable.battery_71;
                break;
            case 72:
                icon = R.drawable.battery_72;
                break;
            case 73:
                icon = R.drawable.battery_73;
                break;
            case 74:
                icon = R.drawable.battery_74;
                break;
            case 75:
                icon = R.drawable.battery_75;
                break;
            case 76:
                icon = R.drawable.battery_76;
                break;
            case 77:
                icon = R.drawable.battery_77;
                break;
            case 78:
                icon = R.drawable.battery_78;
                break;
            case 79:
                icon = R.drawable.battery_79;
                break;
            case 80:
                icon = R.drawable.battery_80;
                break;
            case 81:
                icon = R.drawable.battery_81;
                break;
            case 82:
                icon = R.drawable.battery_82;
                break;
            case 83:
                icon = R.drawable.battery_83;
                break;
            case 84:
                icon = R.drawable.battery_84;
                break;
            case 85:
                icon = R.drawable.battery_85;
                break;
            case 86:
                icon = R.drawable.battery_86;
                break;
            case 87:
                icon = R.drawable.battery_87;
                break;
            case 88:
                icon = R.drawable.battery_88;
                break;
            case 89:
                icon = R.drawable.battery_89;
                break;
            case 90:
                icon = R.drawable.battery_90;
                break;
            case 91:
                icon = R.drawable.battery_91;
                break;
            case 92:
                icon = R.drawable.battery_92;
                break;
            case 93:
                icon = R.drawable.battery_93;
                break;
            case 94:
                icon = R.drawable.battery_94;
                break;
            case 95:
                icon = R.drawable.battery_95;
                break;
            case 96:
                icon = R.drawable.battery_96;
                break;
            case 97:
                icon = R.drawable.battery_97;
                break;
            case 98:
                icon = R.drawable.battery_98;
                break;
            case 99:
                icon = R.drawable.battery_99;
                break;
            case 100:
                icon = R.drawable.battery_100;
                break;


        }

        return icon;

    }
}
