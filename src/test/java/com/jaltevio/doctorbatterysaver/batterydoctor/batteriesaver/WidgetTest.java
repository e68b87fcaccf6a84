/*
 * Checks the toggle widget, the battery widget and the mode dialog against Robolectric's shadowed
 * system services and settings. The nested WidgetHost shadow keeps the last full RemoteViews per
 * widget and merges each partial update into them, so getViewFor shows every update so far.
 * quietDevice sets a known state before each test. tap, system, update and battery then deliver
 * one event each (a button press, a state broadcast, an APPWIDGET_UPDATE, a new battery state) and
 * return the widget's view as it now stands. Device state is read back from the managers and
 * Settings.System.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import static android.provider.Settings.System.SCREEN_BRIGHTNESS;
import static android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE;
import static android.provider.Settings.System.SCREEN_OFF_TIMEOUT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RemoteViews;
import android.widget.TextView;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The toggle widget with its state receivers, the battery widget and its mode dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.WidgetHost.class)
public class WidgetTest {

    /** The widget service: keeps each widget's views; a partial update merges into them. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        /**
         * Maps a widget id to the RemoteViews last given in full. Partial updates merge into that
         * object in place, so it keeps every earlier change.
         */
        private final Map<Integer, RemoteViews> kept = new HashMap<>();

        @Implementation
        protected void updateAppWidget(int id, RemoteViews views) {
            // Stored before rendering, so the kept object is the one the base shadow renders.
            kept.put(id, views);
            super.updateAppWidget(id, views);
        }

        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // The provider form hands all of that provider's widget ids to the array form.
            updateAppWidget(getAppWidgetIds(provider), views);
        }

        @Implementation
        protected void partiallyUpdateAppWidget(int[] ids, RemoteViews views) {
            // Example: a widget drawn in full, then sent a partial update that sets only the wifi
            // icon, keeps its other icons and click intents because the partial views merge into
            // the kept ones. An id with nothing kept takes the partial views as its full views and
            // keeps them from then on.
            for (int id : ids) {
                if (kept.containsKey(id)) {
                    kept.get(id).mergeRemoteViews(views);
                }
                updateAppWidget(id, kept.containsKey(id) ? kept.get(id) : views);
            }
        }
    }

    /**
     * JUnit builds a new instance for each test, so these handles are fetched anew from each
     * test's application.
     */
    private final Context ctx = Host.app();
    private final ContentResolver cr = ctx.getContentResolver();
    private final ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(ctx));
    private final WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
    private final AudioManager audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
    private final TelephonyManager phone = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    private final BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
    private final LocationManager location = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);

    /** A quiet device: every drain and toggle off, ringer silent, manual brightness. */
    @Before
    public void quietDevice() {
        // Everything starts off so that a first tap or a state change turns it on and shows a
        // different icon.
        wifi.setWifiEnabled(false);
        bt.disable();
        shadowOf(phone).setDataEnabled(false);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ContentResolver.setMasterSyncAutomatically(false);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // Mode 0 is manual brightness, so level 100 applies. A timeout of 15000 ms is the 15 s
        // step of the widget's timeout cycle.
        put(SCREEN_BRIGHTNESS_MODE, 0);
        put(SCREEN_BRIGHTNESS, 100);
        put(SCREEN_OFF_TIMEOUT, 15000);
        put(Settings.System.ACCELEROMETER_ROTATION, 0);
        Settings.Global.putInt(cr, Settings.Global.AIRPLANE_MODE_ON, 0);
    }

    private static int icon(View root, int id) {
        // The view must be an ImageView; the id comes from Robolectric's record of which resource
        // loaded the drawable, so asserts compare against R.drawable values.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean checked(Activity a, int id) {
        return ((RadioButton) a.findViewById(id)).isChecked();
    }

    /** A finger on a widget button: its PendingIntent goes out. */
    private View tap(int widget, int button) {
        // performClick returns true only when a click listener ran, so this fails for a button
        // without a click intent. The view is fetched again afterwards because an update replaces
        // it.
        assertTrue(home.getViewFor(widget).findViewById(button).performClick());
        ShadowLooper.idleMainLooper();
        return home.getViewFor(widget);
    }

    /** The system's broadcast on a change of state. */
    private View system(String action, int widget) {
        // The intent carries no extras, so receivers have to read the new state from the system
        // services rather than from the broadcast.
        ctx.sendBroadcast(new Intent(action));
        ShadowLooper.idleMainLooper();
        return home.getViewFor(widget);
    }

    /** The system's APPWIDGET_UPDATE to the widget's provider. */
    private View update(int widget) {
        // Calls the provider's onReceive directly with the one id; AppWidgetProvider routes this
        // action to onUpdate.
        home.getAppWidgetProviderFor(widget).onReceive(ctx, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widget}));
        return home.getViewFor(widget);
    }

    /**
     * Id of the battery widget made by batteryWidget, read by battery() and by the tests.
     */
    private int widget;

    /** Adds the battery widget and runs the service its onUpdate starts; the host sends the battery. */
    private View batteryWidget(int level) {
        // Creating the widget runs onUpdate, which must start BatteryUpdateService. Robolectric
        // only records started services, so the test builds and runs the service itself.
        widget = home.createWidget(BatteryWidgetProvider.class, R.layout.widget);
        Intent service = shadowOf(Host.app()).getNextStartedService();
        assertEquals(BatteryWidgetProvider.BatteryUpdateService.class.getName(), service.getComponent().getClassName());
        // The battery goes out before the service is created, so a state is already there when it
        // first runs.
        Host.sendBattery(level, 0, 4150, 312);
        Robolectric.buildService(BatteryWidgetProvider.BatteryUpdateService.class, service).create().startCommand(0, 1);
        return battery(level, 0);
    }

    private View battery(int level, int plugged) {
        // Voltage 4150 and temperature 312 stay fixed and show as "4.15V" and "31°C"; only level
        // and plug change between calls.
        Host.sendBattery(level, plugged, 4150, 312);
        ShadowLooper.idleMainLooper();
        return home.getViewFor(widget);
    }

    private void put(String name, int value) {
        Settings.System.putInt(cr, name, value);
    }

    private int setting(String name) {
        // A default of -1 tells an unset value apart from any real one.
        return Settings.System.getInt(cr, name, -1);
    }

    private int mode() {
        // The tests tie 1 to Normal, 2 to Sleep and 3 to Extra; 0 is the default when nothing is
        // stored.
        return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("mode", 0);
    }

    private Intent opened() {
        return shadowOf(Host.app()).getNextStartedActivity();
    }

    private void assertOpened(String action) {
        Intent started = opened();
        assertEquals(action, started.getAction());
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a context that is
        // not an activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void toggleWidgetShowsTheDeviceAndEachButtonSwitchesIt() {
        // Sets a mixed state before the widget exists, so its first rendering must read each
        // setting from the device.
        bt.enable();
        put(SCREEN_BRIGHTNESS, 200);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        ContentResolver.setMasterSyncAutomatically(true);
        put(Settings.System.ACCELEROMETER_ROTATION, 1);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        int w = home.createWidget(BatteryToggle.class, R.layout.battery_toggle);
        View v = home.getViewFor(w);
        // Pairs of image view and expected icon; brightness 200 in manual mode reads as
        // bright_full.
        int[][] shown = {{R.id.wifi_img, R.drawable.wifi_off}, {R.id.bluetooth_img, R.drawable.bluetooth_on},
            {R.id.data_img, R.drawable.data_off}, {R.id.bright_img, R.drawable.bright_full},
            {R.id.sound_img, R.drawable.vibration}, {R.id.gps_img, R.drawable.gps_on},
            {R.id.timeout_img, R.drawable.timeout_15s}, {R.id.airplane_img, R.drawable.airplane_off},
            {R.id.sync_img, R.drawable.sync_on}, {R.id.rotation_img, R.drawable.rotation_on}};
        for (int[] each : shown) {
            assertEquals(each[1], icon(v, each[0]));
        }

        // Rows of button, image and icon after its tap. Gps and airplane keep their icons because
        // those taps open system settings instead of switching. Timeout steps from 15 s to 30 s.
        int[][] taps = {{R.id.wifi_toggle, R.id.wifi_img, R.drawable.wifi_on},
            {R.id.bluetooth_toggle, R.id.bluetooth_img, R.drawable.bluetooth_off},
            {R.id.data_toggle, R.id.data_img, R.drawable.data_on},
            {R.id.brightness_toggle, R.id.bright_img, R.drawable.bright_auto},
            {R.id.volume_toggle, R.id.sound_img, R.drawable.sound_off},
            {R.id.Gps_toggle, R.id.gps_img, R.drawable.gps_on},
            {R.id.Time_out_toggle, R.id.timeout_img, R.drawable.timeout_30s},
            {R.id.airplane_toggle, R.id.airplane_img, R.drawable.airplane_off},
            {R.id.sync_toggle, R.id.sync_img, R.drawable.sync_off},
            {R.id.Rotation_toggle, R.id.rotation_img, R.drawable.rotation_off}};
        for (int[] each : taps) {
            assertEquals(each[2], icon(tap(w, each[0]), each[1]));
            if (each[0] == R.id.wifi_toggle) {
                assertEquals(ctx.getString(R.string.wifion), ShadowToast.getTextOfLatestToast());
            } else if (each[0] == R.id.Gps_toggle) {
                assertOpened(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            } else if (each[0] == R.id.airplane_toggle) {
                assertOpened(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
            }
        }
        // The device state, not just the icons, must follow each tap; the ringer went from vibrate
        // to silent and brightness from manual to automatic.
        assertTrue(wifi.isWifiEnabled());
        assertFalse(bt.isEnabled());
        assertTrue(phone.isDataEnabled());
        assertEquals(1, setting(SCREEN_BRIGHTNESS_MODE));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(30000, setting(SCREEN_OFF_TIMEOUT));
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        assertEquals(0, setting(Settings.System.ACCELEROMETER_ROTATION));
    }

    /** Brightness and timeout steps; each step's level reads back as the same icon on update. */
    @Test
    public void toggleStepsCycleAndReadBackOnUpdate() {
        // Starting in automatic mode makes the first tap step to the lowest manual level.
        put(SCREEN_BRIGHTNESS_MODE, 1);
        int w = home.createWidget(BatteryToggle.class, R.layout.battery_toggle);
        assertEquals(R.drawable.bright_auto, icon(home.getViewFor(w), R.id.bright_img));
        // Rows of stored level, icon and toast: 35, 133, 255, then automatic again, where -1 marks
        // the automatic step.
        int[][] bright = {{35, R.drawable.bright_low, R.string.brightness10},
            {133, R.drawable.bright_medium, R.string.brightness50},
            {255, R.drawable.bright_full, R.string.brightness100},
            {-1, R.drawable.bright_auto, R.string.brightnessauto}};
        for (int[] step : bright) {
            assertEquals(step[1], icon(tap(w, R.id.brightness_toggle), R.id.bright_img));
            assertEquals(ctx.getString(step[2]), ShadowToast.getTextOfLatestToast());
            // Mode 1 is automatic; the stored level is only checked on manual steps.
            boolean auto = setting(SCREEN_BRIGHTNESS_MODE) == 1;
            assertEquals(step[0] == -1, auto);
            if (!auto) {
                assertEquals(step[0], setting(SCREEN_BRIGHTNESS));
            }
            // An update must rebuild the same icon from the stored setting alone.
            assertEquals(step[1], icon(update(w), R.id.bright_img));
        }
        // A manual level between steps reads back as the next higher step: 36 shows medium and 134
        // shows full.
        put(SCREEN_BRIGHTNESS_MODE, 0);
        put(SCREEN_BRIGHTNESS, 36);
        assertEquals(R.drawable.bright_medium, icon(update(w), R.id.bright_img));
        put(SCREEN_BRIGHTNESS, 134);
        assertEquals(R.drawable.bright_full, icon(update(w), R.id.bright_img));

        // The cycle runs 30 s, 1 min, 3 min, 10 min and back to 15 s, each with its own toast.
        int[][] timeout = {{30000, R.drawable.timeout_30s, R.string.screentimeout30s},
            {60000, R.drawable.timeout_1m, R.string.screentimeout1min},
            {180000, R.drawable.timeout_3m, R.string.screentimeout3min},
            {600000, R.drawable.timeout_10m, R.string.screentimeout10min},
            {15000, R.drawable.timeout_15s, R.string.screentimeout15s}};
        for (int[] step : timeout) {
            assertEquals(step[1], icon(tap(w, R.id.Time_out_toggle), R.id.timeout_img));
            assertEquals(ctx.getString(step[2]), ShadowToast.getTextOfLatestToast());
            assertEquals(step[0], setting(SCREEN_OFF_TIMEOUT));
            assertEquals(step[1], icon(update(w), R.id.timeout_img));
        }
        // A timeout off the cycle shows as disabled and the next tap starts the cycle again.
        put(SCREEN_OFF_TIMEOUT, 120000);
        assertEquals(R.drawable.timeout_disable, icon(update(w), R.id.timeout_img));
        tap(w, R.id.Time_out_toggle);
        assertEquals(15000, setting(SCREEN_OFF_TIMEOUT));

    }

    @Test
    public void stateReceiversFollowTheSystemOnWidgetAndBatteryScreen() {
        // Both the widget and MainActivity are open, so each state change must reach the widget
        // and the in-app icons.
        int w = home.createWidget(BatteryToggle.class, R.layout.battery_toggle);
        Host.sendBattery(50, 0, 4000, 300);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();

        Runnable[] change = {() -> wifi.setWifiEnabled(true), () -> bt.enable(),
            () -> shadowOf(phone).setDataEnabled(true), () -> ContentResolver.setMasterSyncAutomatically(true),
            () -> shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true),
            () -> audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE),
            () -> Settings.Global.putInt(cr, Settings.Global.AIRPLANE_MODE_ON, 1)};
        // Columns are broadcast action, widget image id, icon for the on state and the in-app
        // ImageView. change[i] must produce the state that row i's broadcast reports, so the two
        // arrays keep the same order. The Battery fields are read here, after MainActivity is set
        // up, so they point at its views.
        Object[][] shown = {
            {WifiManager.WIFI_STATE_CHANGED_ACTION, R.id.wifi_img, R.drawable.wifi_on, Battery.wifiImg},
            {BluetoothAdapter.ACTION_STATE_CHANGED, R.id.bluetooth_img, R.drawable.bluetooth_on, Battery.blueImg},
            {"android.net.conn.CONNECTIVITY_CHANGE", R.id.data_img, R.drawable.data_on, Battery.dataImg},
            {"com.android.sync.SYNC_CONN_STATUS_CHANGED", R.id.sync_img, R.drawable.sync_on, Battery.syncImg},
            {LocationManager.PROVIDERS_CHANGED_ACTION, R.id.gps_img, R.drawable.gps_on, Battery.gpsImg},
            {AudioManager.RINGER_MODE_CHANGED_ACTION, R.id.sound_img, R.drawable.vibration, Battery.soundImg},
            {Intent.ACTION_AIRPLANE_MODE_CHANGED, R.id.airplane_img, R.drawable.airplane_on, Battery.airplaneImg}};
        for (int i = 0; i < shown.length; i++) {
            ImageView inApp = (ImageView) shown[i][3];
            int on = (int) shown[i][2];
            // Neither view shows the on icon yet, so the asserts below prove the change.
            assertTrue(on != icon(home.getViewFor(w), (int) shown[i][1]) && on != icon(inApp, inApp.getId()));
            // The state changes silently; only system() sends the broadcast the receivers react
            // to.
            change[i].run();
            assertEquals(shown[i][0] + " widget", on, icon(system((String) shown[i][0], w), (int) shown[i][1]));
            assertEquals(shown[i][0] + " app", on, icon(inApp, inApp.getId()));
        }

        // Once the app is closed ("checkstate" false) only the widget follows.
        main.pause().stop().destroy();
        // Keeps the destroyed activity's wifi view; it must stay on wifi_on while the widget shows
        // wifi_off.
        ImageView gone = Battery.wifiImg;
        wifi.setWifiEnabled(false);
        assertEquals(R.drawable.wifi_off, icon(system(WifiManager.WIFI_STATE_CHANGED_ACTION, w), R.id.wifi_img));
        assertEquals(R.drawable.wifi_on, icon(gone, gone.getId()));
    }

    /** The launcher rebuilds a widget from the views it keeps (turning the phone, a restart). */
    @Test
    public void widgetsKeepTheirButtonsAndIconsWhenTheLauncherRebuildsThem() {
        int w = home.createWidget(BatteryToggle.class, R.layout.battery_toggle);
        // One icon changes by a tap and the other by a state broadcast, so the rebuild must keep
        // both kinds of update.
        tap(w, R.id.wifi_toggle);
        bt.enable();
        system(BluetoothAdapter.ACTION_STATE_CHANGED, w);
        // The rebuild works from the views WidgetHost kept, so merged partial updates and the
        // initial timeout icon must both survive.
        home.reconstructWidgetViewAsIfPhoneWasRotated(w);
        View v = home.getViewFor(w);
        assertEquals(R.drawable.wifi_on, icon(v, R.id.wifi_img));
        assertEquals(R.drawable.bluetooth_on, icon(v, R.id.bluetooth_img));
        assertEquals(R.drawable.timeout_15s, icon(v, R.id.timeout_img));
        // A tap after the rebuild still switches wifi, so the click intents survived too.
        tap(w, R.id.wifi_toggle);
        assertFalse(wifi.isWifiEnabled());

        batteryWidget(57);
        home.reconstructWidgetViewAsIfPhoneWasRotated(widget);
        assertEquals("57%", text(home.getViewFor(widget), R.id.battery));
        tap(widget, R.id.modeButton);
        assertEquals(WidgetDialogActivity.class.getName(), opened().getComponent().getClassName());
    }

    @Test
    public void batteryWidgetShowsTheBatteryAndOpensOptimizeAndTheModes() {
        View v = batteryWidget(57);
        assertEquals("57%", text(v, R.id.battery));
        assertEquals("4.15V", text(v, R.id.tvwidgtVoltage));
        assertEquals("31°C", text(v, R.id.tvwidgtTemp));
        assertEquals("Time Remaining", text(v, R.id.tvwighttime));
        // 57 % x 14 min = 798 min = 13 h 18 min on a quiet device
        assertEquals("13 H", text(v, R.id.tvwidgthour));
        assertEquals("18 M", text(v, R.id.tvwidgtMin));
        // 57 falls in the band that starts at 41.
        assertEquals(R.drawable.batterysixty, icon(v, R.id.batteryImage));

        // The dialog button opens Optimize; building the activity from that intent checks that it
        // starts from it.
        tap(widget, R.id.dialogButton);
        Intent optimize = opened();
        assertEquals(Optimize.class.getName(), optimize.getComponent().getClassName());
        Robolectric.buildActivity(Optimize.class, optimize).setup();

        tap(widget, R.id.modeButton);
        Activity dialog = Robolectric.buildActivity(WidgetDialogActivity.class, opened()).setup().get();
        // The Sleep row stores mode 2, closes the dialog and applies its profile: wifi off,
        // brightness 59, a 30 s timeout and a normal ringer.
        dialog.findViewById(R.id.Sleepmode).performClick();
        assertEquals(2, mode());
        assertTrue(dialog.isFinishing());
        assertFalse(wifi.isWifiEnabled());
        assertEquals(59, setting(SCREEN_BRIGHTNESS));
        assertEquals(30000, setting(SCREEN_OFF_TIMEOUT));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    /** Icon bands by level, the drains that shorten the estimate, and the USB charge time. */
    @Test
    public void batteryWidgetFollowsEachBroadcast() {
        batteryWidget(10);
        // Levels on both sides of each icon boundary; 20 and 21, for example, fall in different
        // bands.
        int[][] bands = {{10, R.drawable.batteryten}, {11, R.drawable.batterytwenty},
            {20, R.drawable.batterytwenty}, {21, R.drawable.batteryforty},
            {41, R.drawable.batterysixty}, {61, R.drawable.batteryeighty},
            {81, R.drawable.batteryfull}, {100, R.drawable.batteryfull}};
        for (int[] band : bands) {
            assertEquals(band[1], icon(battery(band[0], 0), R.id.batteryImage));
        }

        // Bluetooth (-30) and a normal ringer (-37) at 50 %: 700 - 67 = 633 min = 10 h 33 min
        bt.enable();
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        View v = battery(50, 0);
        assertEquals("10 H", text(v, R.id.tvwidgthour));
        assertEquals("33 M", text(v, R.id.tvwidgtMin));

        // On USB: 1.5 min per missing percent; a whole hour hides the minutes until the next level.
        v = battery(20, 2);
        assertEquals("Charge Time", text(v, R.id.tvwighttime));
        assertEquals(View.VISIBLE, v.findViewById(R.id.ivspark).getVisibility());
        assertEquals("2 H", text(v, R.id.tvwidgthour));
        assertEquals(View.INVISIBLE, v.findViewById(R.id.tvwidgtMin).getVisibility());
        v = battery(21, 2);
        assertEquals("1 H", text(v, R.id.tvwidgthour));
        assertEquals("59 M", text(v, R.id.tvwidgtMin));
        assertEquals(View.VISIBLE, v.findViewById(R.id.tvwidgtMin).getVisibility());
        // At 100 % while plugged, the hour text reads Full.
        assertEquals("Full", text(battery(100, 2), R.id.tvwidgthour));
        // An AC charger charges too: 50 * 1.5 = 75 min
        v = battery(50, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("Charge Time", text(v, R.id.tvwighttime));
        assertEquals("1 H", text(v, R.id.tvwidgthour));
        assertEquals("15 M", text(v, R.id.tvwidgtMin));

        // Unplugging restores the label, hides the spark and shows the minutes again.
        v = battery(50, 0);
        assertEquals("Time Remaining", text(v, R.id.tvwighttime));
        assertEquals(View.INVISIBLE, v.findViewById(R.id.ivspark).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.tvwidgtMin).getVisibility());
    }

    /** The dialog opens on the stored mode; Extra (its row) and Normal (its radio) apply their profile. */
    @Test
    public void modeDialogShowsTheStoredModeAndAppliesEachProfile() {
        // Mode 2 stored beforehand must preselect the Sleep radio.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("mode", 2).commit();
        Activity dialog = Robolectric.buildActivity(WidgetDialogActivity.class).setup().get();
        assertTrue(checked(dialog, R.id.SleepRadio));
        assertFalse(checked(dialog, R.id.normalRadio) || checked(dialog, R.id.ExtraRadio));
        // Bluetooth, data and haptic feedback are switched on so the Extra profile has something
        // to turn off.
        bt.enable();
        shadowOf(phone).setDataEnabled(true);
        put(Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
        dialog.findViewById(R.id.Extramode).performClick();
        assertEquals(3, mode());
        assertTrue(dialog.isFinishing());
        assertFalse(bt.isEnabled());
        assertFalse(phone.isDataEnabled());
        assertEquals(0, setting(Settings.System.HAPTIC_FEEDBACK_ENABLED));
        assertEquals(0, setting(SCREEN_BRIGHTNESS_MODE));
        assertEquals(35, setting(SCREEN_BRIGHTNESS));
        // Besides the system level of 35, the dialog's own window brightness is set to 0.15.
        assertEquals(0.15f, dialog.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(15000, setting(SCREEN_OFF_TIMEOUT));

        // A new dialog reads mode 3 back and preselects Extra.
        dialog = Robolectric.buildActivity(WidgetDialogActivity.class).setup().get();
        assertTrue(checked(dialog, R.id.ExtraRadio));
        // Normal turns wifi and sync on, brightness to automatic, the ringer to normal and the
        // timeout to 60000 ms.
        dialog.findViewById(R.id.normalRadio).performClick();
        assertEquals(1, mode());
        assertTrue(wifi.isWifiEnabled());
        assertEquals(1, setting(SCREEN_BRIGHTNESS_MODE));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(60000, setting(SCREEN_OFF_TIMEOUT));
        assertTrue(ContentResolver.getMasterSyncAutomatically());
    }
}
