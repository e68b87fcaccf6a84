/*
 * Drives MainActivity's battery screen under Robolectric. Each test sets device state through
 * Settings and the shadows, sends a battery broadcast through Host, builds the activity and waits
 * in settle until the screen shows the level. It then checks the texts, the icons and the settings
 * a tap writes. setUp puts a 45 s screen timeout and every counted drain off before each test, so
 * the first toggle taps switch things on and the timeout tile starts outside its cycle.
 * Battery.instance is read from outside the activity to see whether its wheel thread is still
 * running and which receiver it registered.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The Battery screen's state, its info dialog and its ten quick toggles. */
@RunWith(RobolectricTestRunner.class)
public class BatteryScreenTest {

    /**
     * A plugged value other than 0 makes the screen show charge time instead of time remaining.
     */
    private static final int USB = BatteryManager.BATTERY_PLUGGED_USB;

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // 45000 is not one of the timeout steps, which the brightness and timeout test relies on.
        Settings.System.putInt(cr(), Settings.System.SCREEN_OFF_TIMEOUT, 45000);
        // Every drain off, so the estimate starts from the level term alone.
        drains(false);
    }

    @Test
    public void startShowsLevelVoltageAndTimeRemaining() throws Exception {
        // Plugged 0 means running on battery; start passes 4200 and 305, which show as 4.2V here
        // and 30°C/86°F in the info dialog.
        start(45, 0);
        assertEquals("Battery", activity.getSupportActionBar().getTitle());
        assertEquals("45%", text(R.id.percentage));
        assertEquals("4.2V", text(R.id.voltage));
        assertEquals("Time remaining", text(R.id.timeleft));
        // 14 min per percent, nothing draining: 630 min = 10 h 30 min
        assertEquals("10 30", remaining());
        assertTrue(shown(R.id.remainMinuts2));
    }

    @Test
    public void remainingTimeFollowsLevelBandsAndDrains() throws Exception {
        // Every counted drain on, ringer normal, before the activity is built.
        drains(true);
        start(50, 0);
        // 700 +90 auto brightness -50 wifi -30 bt -107 gps -90 data +150 airplane -37 ringer = 626
        assertEquals("10 26", remaining());
        // 6.6*20 +50 -4 -10 -22 -32 -4 -12 = 98 -> 1 h 38 min
        battery(20, 0);
        assertEquals("1 38", remaining());
        // 7*12 +50 -4 -10 -22 -32 -4 -12 = 50 -> 0 h 50 min
        battery(12, 0);
        assertEquals("0 50", remaining());
        // 3.8*8 +2.5 -3.5 -2.5 -3.5 -2.5 -2.5 -2 = 16.4 -> rounded to 16 min
        battery(8, 0);
        assertEquals("0 16", remaining());
        // 3*3 +10 -0.5 wifi/bt/gps/airplane, data not counted, ringer vibrate = 17
        audio().setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        battery(3, 0);
        assertEquals("0 17", remaining());
        // 14*21 -50 wifi -30 bt -107 gps -90 data -37 ringer = -20 -> no time left, not negative
        audio().setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // Manual brightness and airplane off remove the two terms that add time, +90 and +150 in
        // the first sum, so the total goes negative.
        Settings.System.putInt(cr(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        Settings.Global.putInt(cr(), Settings.Global.AIRPLANE_MODE_ON, 0);
        battery(21, 0);
        assertEquals("0 0", remaining());
        // an AC charger charges too: 70 * 1.5 = 105 min
        battery(30, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("Charge time", text(R.id.timeleft));
        assertEquals("1 45", remaining());
    }

    @Test
    public void usbShowsChargeTimeSplitIntoHoursAndMinutes() throws Exception {
        start(47, USB);
        assertEquals("Charge time", text(R.id.timeleft));
        // 53 * 1.5 = 79.5 -> rounded to 80 -> 1 h 20 min
        assertEquals("1 20", remaining());
        // 40 left * 1.5 = 60 min: the hour shows as 1 and the minute view is hidden.
        battery(60, USB);
        assertEquals("1", text(R.id.tvremaininghour));
        assertFalse(shown(R.id.remainMinuts1));
        // 20 * 1.5 = 30 min: the minutes show alone and the hour view is hidden.
        battery(80, USB);
        assertEquals("30", text(R.id.remainMinuts1));
        assertTrue(shown(R.id.remainMinuts1) && shown(R.id.remainMinuts2));
        assertFalse(shown(R.id.tvremaininghour));
        // At 100 the hour view carries the full text and the label above it is hidden.
        battery(100, USB);
        assertEquals(activity.getString(R.string.batteryfull), text(R.id.tvremaininghour));
        assertFalse(shown(R.id.timeleft));
    }

    @Test
    public void infoDialogShowsHealthCapacityChargeTemperatureAndTechnology() throws Exception {
        start(45, 0);
        activity.findViewById(R.id.batteryinfoLay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The test takes the capacity from the same helper the dialog uses, so it does not fix a
        // number; it only needs one above 0.
        double capacity = constants.Utils.getBatteryCapacity(activity);
        assertTrue(capacity > 0);
        assertEquals("Good", text(dialog, R.id.health_text2));
        assertEquals(capacity + "mAh", text(dialog, R.id.maxpower_txt2));
        // 45% of the capacity cut to an int: 3000 mAh would show 1350mAh.
        assertEquals((int) (capacity * 45 / 100) + "mAh", text(dialog, R.id.currentpow_txt2));
        // The 305 from start is tenths of a degree, 30.5°C, shown as 30°C and 86°F.
        assertEquals("30\u00B0C/86\u00B0F", text(dialog, R.id.battery_temp2));
        assertEquals("Li-ion", text(dialog, R.id.batterytype_txt2));
    }

    @Test
    public void toggleTapsSwitchTheDeviceSettingAndIcon() throws Exception {
        start(45, 0);
        Context ctx = Host.app();
        WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        TelephonyManager phone = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // Sync is not set by setUp, so the test records its starting state and expects each tap to
        // flip it.
        boolean sync = ContentResolver.getMasterSyncAutomatically();
        // setUp left Wi-Fi, Bluetooth, data and rotation off, so the first pass turns each on and
        // the second turns it off again.
        for (boolean on : new boolean[] {true, false}) {
            tap(R.id.wifilay);
            assertEquals(on, wifi.isWifiEnabled());
            assertEquals(on ? R.drawable.wifi_on : R.drawable.wifi_off, icon(R.id.wifiImg));
            tap(R.id.bluetoothlay);
            assertEquals(on, BluetoothAdapter.getDefaultAdapter().isEnabled());
            assertEquals(on ? R.drawable.bluetooth_on : R.drawable.bluetooth_off, icon(R.id.bluetoothImg));
            tap(R.id.datalay);
            assertEquals(on, phone.isDataEnabled());
            assertEquals(on ? R.drawable.data_on : R.drawable.data_off, icon(R.id.dataImg));
            tap(R.id.rotationlay);
            assertEquals(on ? 1 : 0, Settings.System.getInt(cr(), Settings.System.ACCELEROMETER_ROTATION));
            assertEquals(on ? R.drawable.rotation_on : R.drawable.rotation_off, icon(R.id.rotationImg));
            tap(R.id.synclay);
            sync = !sync;
            assertEquals(sync, ContentResolver.getMasterSyncAutomatically());
            assertEquals(sync ? R.drawable.sync_on : R.drawable.sync_off, icon(R.id.syncImg));
        }
        // sound: silent -> normal -> vibrate -> silent
        int[][] sound = {{AudioManager.RINGER_MODE_NORMAL, R.drawable.sound_on},
                {AudioManager.RINGER_MODE_VIBRATE, R.drawable.vibration},
                {AudioManager.RINGER_MODE_SILENT, R.drawable.sound_off}};
        for (int[] step : sound) {
            tap(R.id.soundlay);
            assertEquals(step[0], audio().getRingerMode());
            assertEquals(step[1], icon(R.id.soundImg));
        }
        // GPS and airplane cannot be switched by an app: their settings screens open
        tap(R.id.gpslay);
        // getNextStartedActivity takes each started intent off the queue, so the second check sees
        // the airplane intent.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
        tap(R.id.planelay);
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void brightnessAndTimeoutTapsCycleThroughTheirSteps() throws Exception {
        // Automatic brightness before start, so the tile opens on bright_auto.
        Settings.System.putInt(cr(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        start(45, 0);
        assertEquals(R.drawable.bright_auto, icon(R.id.brightnessImg));
        int[][] bright = {{35, R.drawable.bright_low}, {133, R.drawable.bright_medium},
                {255, R.drawable.bright_full}};
        float[] window = {0.15f, 0.65f, 0.99f};
        // Each of the first three taps sets manual mode and writes the level to the system and the
        // fraction to the window.
        for (int i = 0; i < bright.length; i++) {
            tap(R.id.brightnesslay);
            assertEquals(0, Settings.System.getInt(cr(), Settings.System.SCREEN_BRIGHTNESS_MODE));
            assertEquals(bright[i][0], Settings.System.getInt(cr(), Settings.System.SCREEN_BRIGHTNESS));
            assertEquals(window[i], activity.getWindow().getAttributes().screenBrightness, 0.001f);
            assertEquals(bright[i][1], icon(R.id.brightnessImg));
        }
        // The fourth tap goes back to automatic and clears the window override.
        tap(R.id.brightnesslay);
        assertEquals(1, Settings.System.getInt(cr(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(R.drawable.bright_auto, icon(R.id.brightnessImg));
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE,
                activity.getWindow().getAttributes().screenBrightness, 0.001f);

        // 45 s (set up) is no step of the cycle: the tile shows none, the first tap starts at 10 s
        assertEquals(R.drawable.timeout_disable, icon(R.id.timeImg));
        int[][] timeout = {{10000, R.drawable.timeout_10s}, {15000, R.drawable.timeout_15s},
                {30000, R.drawable.timeout_30s}, {60000, R.drawable.timeout_1m},
                {120000, R.drawable.timeout_2m}, {180000, R.drawable.timeout_3m},
                {300000, R.drawable.timeout_5m}, {600000, R.drawable.timeout_10m},
                {10000, R.drawable.timeout_10s}};
        // The ninth tap after 10 m wraps back to 10 s.
        for (int[] step : timeout) {
            tap(R.id.timelay);
            assertEquals(step[0], Settings.System.getInt(cr(), Settings.System.SCREEN_OFF_TIMEOUT));
            assertEquals(step[1], icon(R.id.timeImg));
        }
    }

    @Test
    public void resumeReadsTheDeviceStatesBackIntoTheIcons() throws Exception {
        drains(true);
        ContentResolver.setMasterSyncAutomatically(true);
        Settings.System.putInt(cr(), Settings.System.ACCELEROMETER_ROTATION, 1);
        Settings.System.putInt(cr(), Settings.System.SCREEN_OFF_TIMEOUT, 120000);
        start(45, 0);
        assertIcons(R.drawable.wifi_on, R.drawable.bluetooth_on, R.drawable.gps_on, R.drawable.data_on,
                R.drawable.bright_auto, R.drawable.timeout_2m, R.drawable.sync_on, R.drawable.sound_on,
                R.drawable.airplane_on, R.drawable.rotation_on);

        // Every state is changed while the activity exists, so only the resume can put the new
        // states into the icons.
        drains(false);
        ContentResolver.setMasterSyncAutomatically(false);
        Settings.System.putInt(cr(), Settings.System.ACCELEROMETER_ROTATION, 0);
        Settings.System.putInt(cr(), Settings.System.SCREEN_OFF_TIMEOUT, 15000);
        // Brightness mode is manual after drains(false), so the level of 100 decides the tile.
        Settings.System.putInt(cr(), Settings.System.SCREEN_BRIGHTNESS, 100);
        audio().setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        controller.pause().resume();
        // The resume starts a new run up to 45%, so the test waits again before reading icons.
        settle(45);
        // the pause let go of the battery receiver, so the resume leaves one registration
        assertEquals(1, shadowOf(Host.app()).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver == Battery.instance.batteryInfoReceiver).count());
        assertIcons(R.drawable.wifi_off, R.drawable.bluetooth_off, R.drawable.gps_off, R.drawable.data_off,
                R.drawable.bright_medium, R.drawable.timeout_15s, R.drawable.sync_off, R.drawable.vibration,
                R.drawable.airplane_off, R.drawable.rotation_off);
        // the next taps go on from the states read: medium -> full, 15 s -> 30 s, vibrate -> silent
        tap(R.id.brightnesslay);
        tap(R.id.timelay);
        tap(R.id.soundlay);
        assertEquals(255, Settings.System.getInt(cr(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(30000, Settings.System.getInt(cr(), Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio().getRingerMode());
    }

    private void start(int level, int plugged) throws Exception {
        // Sent before the activity is built, so the screen reads the level when it is created.
        Host.sendBattery(level, plugged, 4200, 305);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle(level);
    }

    private void battery(int level, int plugged) throws Exception {
        Host.sendBattery(level, plugged, 4200, 305);
        settle(level);
    }

    /** Runs the main looper until the wheel thread has reached the level and ended. */
    private void settle(int level) throws Exception {
        // After the 20 s deadline the loop ends without failing, and the assertions that follow
        // report any mismatch.
        long end = System.currentTimeMillis() + 20000;
        do {
            Thread.sleep(10);
            // Sleeps between idles so the wheel thread, which runs apart from the main looper, can
            // move on.
            ShadowLooper.idleMainLooper();
        } while ((!text(R.id.percentage).equals(level + "%") || Battery.instance.wheelRunning)
                && System.currentTimeMillis() < end);
        // One last idle runs whatever the thread posted as it ended.
        ShadowLooper.idleMainLooper();
    }

    private String remaining() {
        // Hour and minute views joined by a space, so 1 h 20 min reads "1 20".
        return text(R.id.tvremaininghour) + " " + text(R.id.remainMinuts1);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    private int icon(int id) {
        // Compares drawables by the resource id they were made from.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void assertIcons(int... icons) {
        // The order must match the arguments of assertIcons: Wi-Fi, Bluetooth, GPS, data,
        // brightness, timeout, sync, sound, airplane, rotation.
        int[] views = {R.id.wifiImg, R.id.bluetoothImg, R.id.gpsImg, R.id.dataImg, R.id.brightnessImg,
                R.id.timeImg, R.id.syncImg, R.id.soundImg, R.id.planImg, R.id.rotationImg};
        for (int i = 0; i < views.length; i++) {
            assertEquals(icons[i], icon(views[i]));
        }
    }

    private static AudioManager audio() {
        return (AudioManager) Host.app().getSystemService(Context.AUDIO_SERVICE);
    }

    private static ContentResolver cr() {
        return Host.app().getContentResolver();
    }

    /** Puts every drain the estimate counts on or off. */
    private static void drains(boolean on) {
        Context ctx = Host.app();
        Settings.System.putInt(cr(), Settings.System.SCREEN_BRIGHTNESS_MODE, on ? 1 : 0);
        // Wi-Fi network info is CONNECTED or DISCONNECTED, with the connected flag following on.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(on
                        ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, on));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(on);
        Settings.Global.putInt(cr(), Settings.Global.AIRPLANE_MODE_ON, on ? 1 : 0);
        // Ringer normal for on and silent for off.
        audio().setRingerMode(on ? AudioManager.RINGER_MODE_NORMAL : AudioManager.RINGER_MODE_SILENT);
    }
}
