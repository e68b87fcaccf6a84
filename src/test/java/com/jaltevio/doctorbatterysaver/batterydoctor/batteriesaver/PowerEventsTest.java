/*
 * Drives the app's battery, power and unlock handling under Robolectric and checks what comes out:
 * notifications, started and stopped services, media players, toasts and the Trickle screen's
 * views. Each helper that sends a broadcast idles the main looper afterwards, so receivers have
 * run before the next assertion. Static flags and lists in the app code are shared across tests,
 * so `setUp` resets them. It also registers the two tones with `ShadowMediaPlayer` and records
 * every player created. Service starts are only recorded by Robolectric, so tests read them back
 * in order through `startedService` and build a service themselves when its behaviour matters.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import constants.Utils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Background notifications, power connected/disconnected, Trickle, kill on unlock. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Processes.class)
public class PowerEventsTest {

    private final Context app = Host.app();
    private final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Filled by the create listener set in setUp, in creation order, so index 0 is the first
     * MediaPlayer the code under test made.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    private DataSource sound(int raw) {
        return DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + raw);
    }

    @Before
    public void setUp() {
        // Static fields outlive a single test, so they are put back to a known start before each
        // one.
        BackService.canNotify = true;
        BatteryCompleteService.soundPlayed = 0;
        Utils.runningApps_list.clear();
        Host.Processes.PSS.clear();
        // MediaInfo(800, 0) gives each tone an 800 ms duration and no preparation delay, so a
        // player can start at once.
        ShadowMediaPlayer.addMediaInfo(sound(R.raw.plug), new ShadowMediaPlayer.MediaInfo(800, 0));
        ShadowMediaPlayer.addMediaInfo(sound(R.raw.full_charge), new ShadowMediaPlayer.MediaInfo(800, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** The sticky battery broadcast with a status (Host.sendBattery sends none). */
    private static void battery(int level, boolean charging) {
        // The returned intent gets a status extra and is sent again as sticky. Both code that
        // reads the sticky battery intent and receivers registered later see charging or
        // discharging.
        Intent battery = Host.sendBattery(level, charging ? 2 : 0, 4100, 300);
        battery.putExtra(BatteryManager.EXTRA_STATUS, charging
                ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING);
        Host.app().sendStickyBroadcast(battery);
        ShadowLooper.idleMainLooper();
    }

    private void set(String... keys) {
        for (String key : keys) {
            // commit() writes synchronously, so code that reads the preference later in the same
            // test already sees true.
            pref.edit().putBoolean(key, true).commit();
        }
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        ShadowLooper.idleMainLooper();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private View notificationView(int id) {
        // Inflates the notification's RemoteViews into real views, so their TextViews can be read.
        return shadowOf(notifications).getNotification(id).contentView.apply(app, new FrameLayout(app));
    }

    private String startedService() {
        // Pops the oldest recorded service start. Each call consumes one, so consecutive calls
        // check the order of starts, and null means none is left.
        Intent started = shadowOf(Host.app()).getNextStartedService();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void lowBatteryNotifiesOncePerDischargeAtEachThreshold() {
        // The service is only created, not started; the assertions below depend on what it does
        // while battery broadcasts arrive.
        Robolectric.buildService(BackService.class).create();
        battery(5, false);
        assertNull(shadowOf(notifications).getNotification(6));
        // For threshold 10 the levels go 11 (nothing), 10 (notification 6 posted), then 9
        // discharging and 9 charging, which must not post it again.
        for (int threshold : new int[] {10, 15, 20, 25, 30}) {
            pref.edit().putInt("lowchrgedia", threshold).commit();
            battery(threshold + 1, false);
            assertNull("" + threshold, shadowOf(notifications).getNotification(6));
            battery(threshold, false);
            assertNotNull("" + threshold, shadowOf(notifications).getNotification(6));
            // Cleared so the next check only sees a notification posted after this point.
            notifications.cancelAll();
            battery(threshold - 1, false);
            battery(threshold - 1, true);
            assertNull("once per discharge " + threshold, shadowOf(notifications).getNotification(6));
        }
    }

    @Test
    public void persistentNotificationShowsTheLevelIconAndTheTimeEstimate() {
        // At 40% charging the expected wait is 1 h 30 min, split over the hour and minute fields.
        battery(40, true);
        ServiceController<NotificationService> service =
                Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.battery_40, shadowOf(notifications).getNotification(1).icon);
        View view = notificationView(1);
        assertEquals("40%", text(view, R.id.batterylvl));
        assertEquals("Charge time", text(view, R.id.timeremaing));
        assertEquals("1", text(view, R.id.tvremaininghour4));
        assertEquals("30", text(view, R.id.remainMinuts4));

        // At full charge the hour field carries the full-charge message instead of a number.
        battery(100, true);
        assertEquals("Battery is fully charged", text(notificationView(1), R.id.tvremaininghour4));
        // Switching to discharging changes both the icon and the label from charge time to time
        // remaining.
        battery(50, false);
        assertEquals(R.drawable.battery_50, shadowOf(notifications).getNotification(1).icon);
        assertEquals("Time remaining", text(notificationView(1), R.id.timeremaing));
        // 700 min - 107 GPS - 37 ringer (the host's defaults) = 556 min = 9 h 16 min
        assertEquals("9 16", text(notificationView(1), R.id.tvremaininghour4) + " "
                + text(notificationView(1), R.id.remainMinuts4));
        // 14*21 -50 wifi -30 bt -107 gps -90 data -37 ringer = -20 -> no time left, not negative
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, true));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(true);
        battery(21, false);
        assertEquals("0 0", text(notificationView(1), R.id.tvremaininghour4) + " "
                + text(notificationView(1), R.id.remainMinuts4));

        // a second start and a stop leave no receiver behind to post the notification again
        service.startCommand(0, 2).destroy();
        notifications.cancelAll();
        battery(50, false);
        assertNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void reminderAlarmReachesHeavyDrainServiceWhichNotifiesTheTopApp() throws Exception {
        // Memory sizes are set as fractions of total memory: 1/20 is 5%, 1/4 is 25% and 1/1000 is
        // 0.1%. "com.big.app" is therefore the heaviest and "com.tiny.app" falls under 1%.
        long memTotalKb = Host.memTotalKb();
        Host.runApps("com.small.app", "Small", "com.big.app", "Big", "com.tiny.app", "Tiny");
        Host.Processes.PSS.put(1000, (int) (memTotalKb / 20));
        Host.Processes.PSS.put(1002, (int) (memTotalKb / 4));
        Host.Processes.PSS.put(1004, (int) (memTotalKb / 1000));

        // Schedules the reminder alarm. The test then fires the next scheduled alarm directly and
        // idles, so its receiver runs and records a Heavy_drainService start.
        Utils.reminder(app, true);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        assertEquals(Heavy_drainService.class.getName(), startedService());

        // Robolectric only records startService, so the service is built and started here to run
        // its work.
        Robolectric.buildService(Heavy_drainService.class).create().startCommand(0, 1);
        // Notification 3's pending intent must open the system app-details page for the heaviest
        // package.
        Intent details = shadowOf(shadowOf(notifications).getNotification(3).contentIntent).getSavedIntent();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.big.app", details.getDataString());
        // Apps under 1% of memory are dropped; the alarm stays set.
        assertEquals(2, Utils.runningApps_list.size());
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void powerConnectedDoesWhatEachPreferenceAsksAndDisconnectedStopsTheCompleteService() {
        // No preference is set yet, so connecting power must start nothing, open nothing and play
        // nothing.
        send(Intent.ACTION_POWER_CONNECTED);
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
        assertNull(startedService());
        assertTrue(players.isEmpty());

        set("batteryfullreminder");
        send(Intent.ACTION_POWER_CONNECTED);
        assertEquals(BatteryCompleteService.class.getName(), startedService());

        set("openchargeconect", "plugin", "chargecomplete", "showchargetoast");
        send(Intent.ACTION_POWER_CONNECTED);
        Intent opened = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Trickle.class.getName(), opened.getComponent().getClassName());
        // A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(pref.getBoolean("checktriklestate", false));
        assertEquals(sound(R.raw.plug), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // Two consecutive startedService() calls check that the complete service is started before
        // the charge-connected one.
        assertEquals(BatteryCompleteService.class.getName(), startedService());
        assertEquals(BatterychargeconService.class.getName(), startedService());

        // Made non-zero so that the reset to 0 on disconnect can be seen.
        BatteryCompleteService.soundPlayed = 2;
        send(Intent.ACTION_POWER_DISCONNECTED);
        assertEquals(BatteryCompleteService.class.getName(),
                shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
        assertEquals(0, BatteryCompleteService.soundPlayed);
    }

    @Test
    public void completeServiceRingsAndNotifiesAtFullOnlyOncePerConnection() {
        set("chargecomplete", "batteryfullreminder");
        battery(99, true);
        BatteryCompleteService service = Robolectric.buildService(BatteryCompleteService.class).create().get();
        // At 99% nothing is posted or played yet.
        assertNull(shadowOf(notifications).getNotification(2));
        assertTrue(players.isEmpty());

        battery(100, true);
        assertNotNull(shadowOf(notifications).getNotification(2));
        assertEquals(sound(R.raw.full_charge), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // Once the full-charge notification and tone are done, the service stops itself.
        assertTrue(shadowOf(service).isStoppedBySelf());

        // No second tone until Battery_CompleteReceiver resets chk on disconnect.
        Robolectric.buildService(BatteryCompleteService.class).create();
        ShadowLooper.idleMainLooper();
        assertEquals(1, players.size());
    }

    @Test
    public void chargeToastShowsTheClockTimeWhenFull() {
        // 1.5 min per missing percent; a level whose full time falls on minute 1..8 shows the padding
        Calendar full = Calendar.getInstance();
        // Example: if the current minute is 50, level 93 gives 7 × 1.5 = 10.5, which rounds to 11,
        // and (50 + 11) % 60 = 1, so the loop stops there.
        int level = 100, minute;
        do {
            level--;
            minute = (full.get(Calendar.MINUTE) + (int) Math.round((100 - level) * 1.5)) % 60;
        } while (minute < 1 || minute > 8);
        battery(level, true);
        full.add(Calendar.MINUTE, (int) Math.round((100 - level) * 1.5));
        String expected = String.format(Locale.US, "%d:%02d", full.get(Calendar.HOUR_OF_DAY), full.get(Calendar.MINUTE));
        BatterychargeconService service = Robolectric.buildService(BatterychargeconService.class)
                .create().startCommand(0, 1).get();
        ShadowLooper.idleMainLooper();
        // The clock may pass into the next minute between building the expected text and the
        // service reading the time, so either minute is accepted.
        full.add(Calendar.MINUTE, 1);
        String next = String.format(Locale.US, "%d:%02d", full.get(Calendar.HOUR_OF_DAY), full.get(Calendar.MINUTE));
        String shown = text(ShadowToast.getLatestToast().getView(), R.id.toasttxt);
        assertTrue(shown, shown.equals(expected) || shown.equals(next));
        // After showing the toast the service has stopped itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    private static int visibility(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    @Test
    public void trickleShowsWheelWaveTimeAndTheChargingStageAsTheLevelChanges() throws Exception {
        battery(40, true);
        ActivityController<Trickle> controller = Robolectric.buildActivity(Trickle.class).setup();
        Trickle trickle = controller.get();
        View root = trickle.getWindow().getDecorView();
        // Polls for up to 300 × 20 ms until the percentage text reaches 40%. The extra sleep and
        // idle below let any remaining update settle before the checks.
        for (int i = 0; i < 300 && !text(root, R.id.batteryPercen).equals("40%"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertEquals("40%", text(root, R.id.batteryPercen));
        // 144 is 40% of 360, and the wave view's progress equals the level itself.
        assertEquals(144, (int) ReflectionHelpers.getField(root.findViewById(R.id.progress_bar_two), "progress"));
        assertEquals(40, (int) ReflectionHelpers.getField(root.findViewById(R.id.wave_view), "progress"));
        assertEquals("Charge time", text(root, R.id.timeleft));
        assertEquals("1", text(root, R.id.tvremaininghour));
        assertEquals("30", text(root, R.id.remainMinuts1));
        assertEquals(View.VISIBLE, visibility(root, R.id.trickleanimationlay));
        assertEquals(View.VISIBLE, visibility(root, R.id.speedRing));
        assertEquals(View.INVISIBLE, visibility(root, R.id.continousRing));

        // At 20% the speed text turns red.
        int red = trickle.getResources().getColor(R.color.redcolr);
        battery(20, true);
        assertEquals(red, ((TextView) root.findViewById(R.id.speedtxt)).getCurrentTextColor());
        // 60% leaves 40 × 1.5 = 60 minutes, and the minute field is hidden.
        battery(60, true);
        assertEquals(View.INVISIBLE, visibility(root, R.id.remainMinuts1));
        // 61% leaves 39 × 1.5 = 58.5, shown as 59 minutes with the hour field hidden.
        battery(61, true);
        assertEquals("59", text(root, R.id.remainMinuts1));
        assertEquals(View.VISIBLE, visibility(root, R.id.remainMinuts1));
        assertEquals(View.INVISIBLE, visibility(root, R.id.tvremaininghour));
        // The stage ring moves from speed to continuous at 81% and to trickle at 100%. Dropping
        // back to 99% restores the continuous ring and the time line.
        battery(81, true);
        assertEquals(View.VISIBLE, visibility(root, R.id.continousRing));
        assertEquals(View.INVISIBLE, visibility(root, R.id.speedRing));
        battery(100, true);
        assertEquals(View.VISIBLE, visibility(root, R.id.trickleRing));
        assertEquals(View.INVISIBLE, visibility(root, R.id.continousRing));
        assertEquals(View.VISIBLE, visibility(root, R.id.batteryfulltxt));
        battery(99, true);
        assertEquals(View.VISIBLE, visibility(root, R.id.continousRing));
        assertEquals(View.INVISIBLE, visibility(root, R.id.batteryfulltxt));
        assertEquals(View.VISIBLE, visibility(root, R.id.timeleft));
        // Unplugged at 50% shows the same 9 h 16 min as the notification, and the charging
        // animation is hidden.
        battery(50, false);
        assertEquals("Time remaining", text(root, R.id.timeleft));
        assertEquals("9 16", text(root, R.id.tvremaininghour) + " " + text(root, R.id.remainMinuts1));
        assertEquals(View.INVISIBLE, visibility(root, R.id.trickleanimationlay));

        // Back leaves Trickle for MainActivity.
        trickle.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(trickle).getNextStartedActivity().getComponent().getClassName());
        controller.destroy();
        // After destroy, the activity's battery receiver must no longer be registered.
        assertTrue(shadowOf(Host.app()).getRegisteredReceivers().stream()
                .noneMatch(w -> w.broadcastReceiver == trickle.batteryInfoReceiver));
    }

    @Test
    public void unlockKillsTheRunningAppsAndSaysHowManyOnlyWhenAsked() {
        Host.runApps("com.one.app", "One", "com.two.app", "Two");
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Without "killtaskatscreen" an unlock shows no toast and kills no background package.
        send(Intent.ACTION_USER_PRESENT);
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(manager).getBackgroundPackage());

        set("killtaskatscreen");
        send(Intent.ACTION_USER_PRESENT);
        // The toast uses a custom view whose first child holds the message.
        View toast = ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
        assertEquals("2 running apps killed", ((TextView) toast).getText().toString());
        // Robolectric's ActivityManager shadow keeps only the last package passed to
        // killBackgroundProcesses, so the second app is the one seen.
        assertEquals("com.two.app", shadowOf(manager).getBackgroundPackage());
    }
}
