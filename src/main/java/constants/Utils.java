/*
 * Each device toggle comes as a write helper and a status helper, mostly thin wrappers over system
 * services and Settings.System or Settings.Global. Reflection into hidden TelephonyManager and
 * PowerProfile methods is used where no public call exists, and those paths catch every exception
 * and fall back to 0, false or no change. Brightness writes also set the calling Activity's
 * window, so that screen shows the level at once. The only shared state is the two static
 * MonitorItem lists, which InstallApp refills, and reminder, which sets or cancels the hourly
 * heavyDrainReceiver alarm.
 */
package constants;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver.MonitorItem;
import com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver.heavyDrainReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Static helpers that read and switch the device settings the screens, widgets and save modes
 * work with, plus the shared app lists of the heavy drain check.
 */
public class Utils {

    // Minutes the estimates take away; nothing sets them, so they stay 0.
    public static int timedrain, heavyapp, counter, heavyappcounter;

    /**
     * Shared between callers and replaced in place by InstallApp, so anyone holding this reference
     * sees the new contents.
     */
    public static ArrayList<MonitorItem> installAppList = new ArrayList<MonitorItem>();
    public static ArrayList<MonitorItem> runningApps_list = new ArrayList<MonitorItem>();

    /**
     * Refills installAppList with every installed app that is not a system app.
     */
    public static void InstallApp(Context context) {
        PackageManager pm = context.getPackageManager();
        // Cleared first, so repeated calls never leave duplicate apps.
        installAppList.clear();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // Keeps only apps whose flags lack FLAG_SYSTEM; updated system apps still carry the
            // flag and are left out.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                MonitorItem item = new MonitorItem();
                item.setPkg(info.packageName);
                item.setLablerunningapp(pm.getApplicationLabel(info));
                installAppList.add(item);
            }
        }
    }

    /**
     * Returns 1 when an item of the list has the package, otherwise 2.
     */
    public static int contain(List<MonitorItem> list, String pkg) {
        // Items with a null package are skipped, and a null pkg matches nothing, so both cases
        // give 2.
        for (MonitorItem item : list) {
            if (item.getPkg() != null && item.getPkg().equals(pkg)) {
                return 1;
            }
        }
        return 2;
    }

    public static ArrayList<MonitorItem> sortbypercent(ArrayList<MonitorItem> list) {
        // Sorts a new list in ItemPercentCompare's order; the list passed in keeps its order.
        ArrayList<MonitorItem> sorted = new ArrayList<MonitorItem>(list);
        Collections.sort(sorted, new ItemPercentCompare());
        return sorted;
    }

    public static String[] size(String value) {
        // The dot is escaped because split takes a regex: "4.2" gives {"4", "2"}, while an
        // unescaped "." would match every character and return an empty array.
        return value.split("\\.");
    }

    /**
     * Battery capacity in mAh from the hidden PowerProfile; 0 when it cannot be read.
     */
    public static Double getBatteryCapacity(Context context) {
        double capacity = 0;
        try {
            // PowerProfile is not public, so it is built by reflection. A missing class or method,
            // or a non-Double result, lands in the catch, and the method returns 0 through
            // autoboxing.
            Object profile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class).newInstance(context);
            capacity = (Double) profile.getClass().getMethod("getAveragePower", String.class)
                    .invoke(profile, "battery.capacity");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return capacity;
    }

    public static void wifiOn(Context context, boolean on) {
        // Taken from the application context, not from the caller's context.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(on);
    }

    public static NetworkInfo WifiStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Can be null on a device with no Wi-Fi network type.
        return cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    }

    public static void bluetoothOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter is null on devices without Bluetooth, and the guard turns both helpers
        // into no-ops there; enable and disable only start the change, which finishes later.
        if (adapter != null) {
            adapter.enable();
        }
    }

    public static void bluetoothOff() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.disable();
        }
    }

    // null when the device has no Bluetooth
    public static BluetoothAdapter BluetoothStatus() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public static LocationManager GPSStatus(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static void gpsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Callers may be a service or a widget, not an Activity, and starting an activity from
        // such a context needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void AirplaneIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Mobile data state: TelephonyManager.isDataEnabled from API 26, the hidden getDataEnabled
     * before that.
     */
    public static boolean isMobileDataEnable(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // isDataEnabled is public only from API 26; below that a failed reflective call reports
        // false.
        if (Build.VERSION.SDK_INT >= 26) {
            return tm.isDataEnabled();
        }
        try {
            return (Boolean) tm.getClass().getMethod("getDataEnabled").invoke(tm);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * There is no public setter, so the hidden TelephonyManager.setDataEnabled is called; devices
     * that refuse it leave the state as it is.
     */
    public static void mobileDataonOff(Context context, boolean on) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            tm.getClass().getMethod("setDataEnabled", boolean.class).invoke(tm, on);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 1 = automatic brightness, 0 = manual
    public static int AutoBrightnessCheck(Context context) {
        // Defaults to manual when the setting has never been written.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public static void setManualBrightness(Context context) {
        // Writing Settings.System needs the WRITE_SETTINGS grant from API 23 on; without it putInt
        // throws, and nothing here catches that.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * Switches the system brightness to automatic and, when called from an Activity, takes away
     * the level that setBrightness put on its window.
     */
    public static void setAutoBrightness(Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        // BRIGHTNESS_OVERRIDE_NONE gives the window back to the system level, so the automatic
        // mode takes effect on this screen too.
        windowBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, context);
    }

    /**
     * Stores the level (0-255) as the system brightness and, when called from an Activity, also
     * applies the fraction (0-1) to its window at once.
     */
    public static void setBrightness(int level, float windowFraction, Context context) {
        // The two values are passed separately and are not checked against each other: the battery
        // screen's medium step writes 133 and 0.65f.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, level);
        windowBrightness(windowFraction, context);
    }

    private static void windowBrightness(float value, Context context) {
        // From a service or widget context only the system setting changes.
        if (context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.screenBrightness = value;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    public static int brightnessStatus(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    public static void timeOut(int millis, Context context) {
        // Milliseconds, so 30000 is 30 s.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, millis);
    }

    public static int timeOutvalue(Context context) {
        // 0 when the setting has never been written.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0);
    }

    public static void syncOnOff(boolean on) {
        // Master sync covers every account at once.
        ContentResolver.setMasterSyncAutomatically(on);
    }

    public static boolean syncstatus() {
        return ContentResolver.getMasterSyncAutomatically();
    }

    public static void silent(Context context) {
        SoundModeStatus(context).setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    public static void normal(Context context) {
        SoundModeStatus(context).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    }

    public static void soundvibrate(Context context) {
        SoundModeStatus(context).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
    }

    /**
     * One AudioManager serves both reading the ringer mode and the three setters above.
     */
    public static AudioManager SoundModeStatus(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static boolean AirPlaneModeStatus(Context context) {
        // From API 17 the airplane flag lives in Settings.Global; older devices keep it in
        // Settings.System.
        if (Build.VERSION.SDK_INT >= 17) {
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        }
        return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Below API 17 writes the setting (value 1 or 0) and broadcasts the change; from API 17 on
     * apps cannot switch airplane mode, so nothing is changed there.
     */
    public static void airplaneOnOff(Context context, boolean on, int value) {
        // on and value are separate arguments: a caller switching on passes true and 1, and
        // nothing checks that they match.
        if (Build.VERSION.SDK_INT < 17) {
            Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, value);
            Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            intent.putExtra("state", on);
            context.sendBroadcast(intent);
        }
    }

    public static void setAutoOrientationEnabled(boolean enabled, Context context) {
        // Stored as 1 or 0, the same values rotationstatus returns.
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
    }

    // 1 = auto-rotate on
    public static int rotationstatus(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
    }

    public static void hapticFeedbackOnOff(Context context, int value) {
        // The caller passes 1 to turn it on and 0 to turn it off; the value is written as given.
        Settings.System.putInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, value);
    }

    /**
     * Sets (on) or cancels an hourly alarm that broadcasts to heavyDrainReceiver, which runs the
     * heavy drain check.
     */
    public static void reminder(Context context, boolean on) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The same intent and request code 0 give back the same PendingIntent each time, which is
        // what lets the cancel branch find the alarm set earlier.
        Intent intent = new Intent(context, heavyDrainReceiver.class);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (on) {
            // The first run is one hour after the call, then about hourly; the alarm wakes the
            // device and the system may shift the exact times.
            alarm.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR, pending);
        } else {
            alarm.cancel(pending);
            // Cancelling the PendingIntent as well means the next getBroadcast makes a new one.
            pending.cancel();
        }
    }
}
