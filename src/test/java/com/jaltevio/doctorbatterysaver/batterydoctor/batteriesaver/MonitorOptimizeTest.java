/*
 * Robolectric tests that drive the Monitor list, the Optimize screen and the ignore list through
 * taps, plus a direct test of two Utils helpers. Host.Processes stands in for process memory and
 * process stopping, and setUp clears its static maps. A test first calls runAppsWithOthers, then
 * pss, which finds pids in the process list just set. It then opens a screen through MainActivity
 * as a user would and idles the main looper after each tap. The tall screen qualifier gives the
 * lists room to lay out every row, which the getChildAt(i) calls rely on.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import constants.Utils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Monitor, Optimize and the ignore list, as the user reaches them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp", shadows = Host.Processes.class)
public class MonitorOptimizeTest {

    private Context ctx;
    private ActivityManager am;

    @Before
    public void setUp() {
        ctx = Host.app();
        am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow's collections are static and outlive each test, so figures and kills left by
        // earlier tests are cleared here.
        Host.Processes.PSS.clear();
        Host.Processes.KILLED.clear();
    }

    /** Host.runApps, plus this app's own process and a process that is no installed app. */
    private void runAppsWithOthers(String... packagesAndLabels) {
        Host.runApps(packagesAndLabels);
        // Copies the list first, then adds this app at pid 900 and system_server at pid 901. These
        // pids lie below the 1000 + i pids of runApps, so they never collide.
        List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<>(am.getRunningAppProcesses());
        running.add(new ActivityManager.RunningAppProcessInfo(ctx.getPackageName(), 900, null));
        running.add(new ActivityManager.RunningAppProcessInfo("system_server", 901, null));
        // Replaces the whole process list, so the screens see the installed apps plus these two
        // extra processes.
        shadowOf(am).setProcesses(running);
    }

    /** Gives the running process of pkg that total PSS (kB). */
    private void pss(String pkg, int kb) {
        // Matches on processName, which runApps sets to the package name. Calling this before
        // runApps matches no process and leaves the app unmeasured.
        for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
            if (p.processName.equals(pkg)) {
                Host.Processes.PSS.put(p.pid, kb);
            }
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        // Reads only the rows the RecyclerView has laid out as children.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(text(list.getChildAt(i), id));
        }
        return out;
    }

    /** MainActivity, drawer row 2; waits for Monitor's background scan to reach the list. */
    private MainActivity openMonitor() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RecyclerView) main.findViewById(R.id.drawerList)).getChildAt(2).performClick();
        // Idling commits the fragment transaction that the drawer tap started.
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) main.findViewById(R.id.backrunninglist);
        // Polls for up to 2000 × 10 ms, or 20 seconds, until the list is shown, which marks the
        // end of the background scan. After the cap it returns anyway, and the test's assertions
        // then fail.
        for (int i = 0; i < 2000 && list.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // One more idle lets the list lay out the rows the scan delivered.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * Kept so a test can pause and resume the Optimize screen it opened.
     */
    private ActivityController<Optimize> optimizeScreen;

    /** Battery screen's Optimize button, then the Optimize screen it starts. */
    private Optimize openOptimize() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.optimizeBtn).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Optimize.class.getName(), started.getComponent().getClassName());
        // Builds Optimize from the intent MainActivity actually started, so the screen gets the
        // same extras as on a device.
        optimizeScreen = Robolectric.buildActivity(Optimize.class, started).setup();
        ShadowLooper.idleMainLooper();
        return optimizeScreen.get();
    }

    @Test
    public void monitorListsLabelledAppsByMemoryShareLargestFirst() throws Exception {
        runAppsWithOthers("com.example.small", "Small", "com.example.idle", "Idle", "com.example.big", "Big");
        // 31720 kB is 30.98 MB. The share uses whole MB, so this counts as 30, and the expected
        // text below drops the remainder.
        pss("com.example.small", 30 * 1024 + 1000);
        // 307200 kB, or exactly 300 MB, makes Big the largest and therefore the first row.
        pss("com.example.big", 300 * 1024);
        MainActivity main = openMonitor();

        assertEquals("Monitor", main.getSupportActionBar().getTitle());
        ListView list = (ListView) main.findViewById(R.id.backrunninglist);
        // this app and a process without an installed app are left out
        assertEquals(3, list.getChildCount());
        String[] labels = new String[3];
        for (int i = 0; i < 3; i++) {
            labels[i] = text(list.getChildAt(i), R.id.tvrunapplabel);
        }
        // Idle has no PSS entry, so its share is zero and it comes last.
        assertEquals(Arrays.asList("Big", "Small", "Idle"), Arrays.asList(labels));
        // share = whole MB of PSS against MemTotal in MB; an unmeasured process shows none
        long total = Host.memTotalKb() / 1024;
        // Example: a MemTotal of 16000000 kB gives 15625 MB, and 100 × 300 / 15625 formats as
        // "1.9%". The decimal separator follows the default locale, on both sides of the
        // comparison.
        assertEquals(String.format("%.1f", 100f * 300 / total) + "%", text(list.getChildAt(0), R.id.appsize));
        assertEquals(String.format("%.1f", 100f * 30 / total) + "%", text(list.getChildAt(1), R.id.appsize));
        assertEquals("", text(list.getChildAt(2), R.id.appsize));
        // a row view the list recycles for the unmeasured app keeps no share of the other app
        assertEquals("", text(list.getAdapter().getView(2, list.getChildAt(0), list), R.id.appsize));
    }

    @Test
    public void monitorRowOpensAppInfoAndShowsStoppedWhenAppIsGoneOnReturn() throws Exception {
        runAppsWithOthers("com.example.one", "One", "com.example.two", "Two");
        // One at 200 MB and Two at 100 MB put One in row 0 and Two in row 1.
        pss("com.example.one", 200 * 1024);
        pss("com.example.two", 100 * 1024);
        MainActivity main = openMonitor();
        ListView list = (ListView) main.findViewById(R.id.backrunninglist);

        list.getChildAt(1).findViewById(R.id.brunappkill).performClick();
        ShadowActivity.IntentForResult info = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.intent.getAction());
        assertEquals("package:com.example.two", info.intent.getDataString());
        // The screen starts App info for a result with request code 4, and the test delivers the
        // result under that code.
        assertEquals(4, info.requestCode);
        // the user stopped it in App info
        Host.runApps("com.example.one", "One");
        // Delivers the cancelled result App info gives on return. The row is rechecked against the
        // now-shorter process list even though the result is not OK.
        shadowOf(main).receiveResult(info.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertEquals(ctx.getString(R.string.stoped), text(list.getChildAt(1), R.id.tvRunningtext));
        assertFalse(list.getChildAt(1).findViewById(R.id.brunappkill).isEnabled());

        // an app still running after App info keeps its button
        list.getChildAt(0).findViewById(R.id.brunappkill).performClick();
        info = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("package:com.example.one", info.intent.getDataString());
        shadowOf(main).receiveResult(info.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertTrue(list.getChildAt(0).findViewById(R.id.brunappkill).isEnabled());
        assertEquals(ctx.getString(R.string.running), text(list.getChildAt(0), R.id.tvRunningtext));
        // the stopped row's view, recycled for the running app, shows it running
        View reused = list.getAdapter().getView(0, list.getChildAt(1), list);
        assertEquals(ctx.getString(R.string.running), text(reused, R.id.tvRunningtext));
        assertTrue(reused.findViewById(R.id.brunappkill).isEnabled());
    }

    @Test
    public void optimizeSwitchesOffCheckedDrainsAndStopsRunningApps() {
        // Turns every drain on: Wi-Fi connected and enabled, Bluetooth on, mobile data on, and
        // ringer normal.
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDataEnabled(true);
        AudioManager audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // Two apps plus this app and system_server are running, and only the two apps should be
        // offered.
        runAppsWithOthers("com.example.a", "A", "com.example.b", "B");

        Optimize optimize = openOptimize();
        RecyclerView drains = (RecyclerView) optimize.findViewById(R.id.optimizeList);
        RecyclerView running = (RecyclerView) optimize.findViewById(R.id.runningList);
        // Drain rows appear in this fixed order when all of them are active.
        assertEquals(Arrays.asList("Wi-Fi", "Bluetooth", "GPS", "Mobile data", "Sound", "Running apps"),
                texts(drains, R.id.textView5));
        // The count leaves out this app and system_server.
        assertEquals("(2)", text(drains.getChildAt(5), R.id.textView12));
        assertEquals(Arrays.asList("A", "B"), texts(running, R.id.textView13));

        // the user keeps Bluetooth: its tap clears the checkbox
        drains.getChildAt(1).performClick();
        // Idling lets the tap's change to the row redraw before the checkbox is read.
        ShadowLooper.idleMainLooper();
        assertFalse(((CheckBox) drains.getChildAt(1).findViewById(R.id.checkBox)).isChecked());
        // and keeps it after a trip to the location settings from the GPS row
        drains.getChildAt(2).performClick();
        // The pause and resume stand in for leaving to the location settings and coming back, and
        // the cleared Bluetooth box must survive it.
        optimizeScreen.pause().resume();
        ShadowLooper.idleMainLooper();
        assertFalse(((CheckBox) drains.getChildAt(1).findViewById(R.id.checkBox)).isChecked());

        optimize.findViewById(R.id.optimizeBtn).performClick();
        ShadowLooper.idleMainLooper();
        // Every checked drain is switched off, and Bluetooth stays on because its box was cleared.
        assertFalse(wifi.isWifiEnabled());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertFalse(tm.isDataEnabled());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // Apps are stopped in list order, and the two extra processes are never passed to
        // killBackgroundProcesses.
        assertEquals(Arrays.asList("com.example.a", "com.example.b"), Host.Processes.KILLED);
        // The toast gives the number of stopped apps in front of the string resource.
        assertEquals("2 " + ctx.getString(R.string.running_apps_killed), ShadowToast.getTextOfLatestToast());
        // what was done leaves the screen; Bluetooth and GPS stay
        assertEquals(Arrays.asList("Bluetooth", "GPS"), texts(drains, R.id.textView5));
        // The running-apps list is empty once those apps are stopped.
        assertEquals(0, running.getChildCount());
    }

    @Test
    public void optimizeListsOnlyActiveDrainsAndGpsOnlyOpensItsSettings() {
        // Wi-Fi not connected, Bluetooth and data off, ringer on vibrate; GPS on
        AudioManager audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        // A vibrate ringer does not count as a sound drain, so no Sound row appears.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        runAppsWithOthers("com.example.a", "A");

        Optimize optimize = openOptimize();
        RecyclerView drains = (RecyclerView) optimize.findViewById(R.id.optimizeList);
        assertEquals(Arrays.asList("GPS", "Running apps"), texts(drains, R.id.textView5));
        // The GPS row has no checkbox to tick, so the app cannot switch GPS itself, and a tap only
        // opens the location settings.
        assertEquals(View.INVISIBLE, drains.getChildAt(0).findViewById(R.id.checkBox).getVisibility());
        drains.getChildAt(0).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(optimize).getNextStartedActivity().getAction());

        // with the running apps row cleared nothing is stopped and nothing is said
        drains.getChildAt(1).performClick();
        // Clears the running-apps row's checkbox; the Optimize button then skips that step.
        ShadowLooper.idleMainLooper();
        optimize.findViewById(R.id.optimizeBtn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(Host.Processes.KILLED.isEmpty());
        // No toast at all, because no app was stopped.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("GPS", "Running apps"), texts(drains, R.id.textView5));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void tappingRunningAppMovesItToIgnoreListAndOptimizeLeavesItOut() {
        runAppsWithOthers("com.example.a", "A", "com.example.b", "B");
        Optimize optimize = openOptimize();
        RecyclerView drains = (RecyclerView) optimize.findViewById(R.id.optimizeList);
        RecyclerView running = (RecyclerView) optimize.findViewById(R.id.runningList);

        // Tapping row 0, app A, moves it to the ignore list.
        running.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("B"), texts(running, R.id.textView13));
        // The last drain row is Running apps, and its count falls from 2 to 1.
        assertEquals("(1)", text(drains.getChildAt(drains.getChildCount() - 1), R.id.textView12));
        // The move is stored in the database, not only in the screen's list.
        IgnorList_DataBase db = new IgnorList_DataBase(ctx);
        assertEquals(Arrays.asList("com.example.a"), db.getPakgListpkg());
        db.close();

        // next time A is not offered, and the Optimize button leaves it running
        optimize = openOptimize();
        // A freshly opened Optimize screen reads the stored ignore list and leaves A out.
        running = (RecyclerView) optimize.findViewById(R.id.runningList);
        assertEquals(Arrays.asList("B"), texts(running, R.id.textView13));
        optimize.findViewById(R.id.optimizeBtn).performClick();
        // There is no idle before this check, so the stopping must happen during the click itself.
        assertEquals(Arrays.asList("com.example.b"), Host.Processes.KILLED);
    }

    @Test
    public void ignoreListFromSettingsListsIgnoredAppsAndTapRemovesOne() {
        // Only com.example.a is installed, so only it has a label and an icon.
        Host.runApps("com.example.a", "App A");
        IgnorList_DataBase db = new IgnorList_DataBase(ctx);
        db.insertPak("com.example.a", 0);
        db.insertPak("com.example.gone", 0);
        db.close();

        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        ((RecyclerView) setting.findViewById(R.id.settingList)).getChildAt(1).performClick();
        // Row 1 of the settings list opens the ignore list screen.
        Intent started = shadowOf(setting).getNextStartedActivity();
        assertEquals(IgnorList.class.getName(), started.getComponent().getClassName());
        IgnorList ignore = Robolectric.buildActivity(IgnorList.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = (RecyclerView) ignore.findViewById(R.id.ignorList);
        // an app no longer installed shows its package name
        assertEquals(Arrays.asList("App A", "com.example.gone"), texts(list, R.id.textView17));
        // An installed app's row gets its icon as the image view's background.
        assertTrue(list.getChildAt(0).findViewById(R.id.imageView4).getBackground() != null);

        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("com.example.gone"), texts(list, R.id.textView17));
        db = new IgnorList_DataBase(ctx);
        // A tap removes the package from the database as well as from the shown list.
        assertEquals(Arrays.asList("com.example.gone"), db.getPakgListpkg());
        db.close();
    }

    @Test
    public void containAndSortRules() {
        MonitorItem a = new MonitorItem();
        a.setPkg("com.example.a");
        a.setPercentage(2.5);
        MonitorItem b = new MonitorItem();
        b.setPkg("com.example.b");
        b.setPercentage(7.0);
        MonitorItem c = new MonitorItem();
        c.setPkg("com.example.c");
        c.setPercentage(0.5);
        ArrayList<MonitorItem> list = new ArrayList<>(Arrays.asList(a, b, c));

        // contain returns the index of the item whose package matches, which is 1 for b here.
        assertEquals(1, Utils.contain(list, "com.example.b"));
        // The test expects 2 for a package that is not there, both in this three-item list and in
        // an empty one below.
        assertEquals(2, Utils.contain(list, "com.example.z"));
        assertEquals(2, Utils.contain(new ArrayList<MonitorItem>(), "com.example.a"));

        // highest share first, in a copy: the given list keeps its order
        assertEquals(Arrays.asList(b, a, c), Utils.sortbypercent(list));
        assertEquals(Arrays.asList(a, b, c), list);
    }
}
