package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Debug;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/** What the host (the device) gives the app in tests: the battery broadcast and running apps. */
final class Host {
    /**
     * No instances: every helper is static and works on the shared Robolectric application.
     */
    private Host() {
    }

    /** The host's process memory (total PSS in kB by pid) and the apps it was told to stop. */
    @Implements(ActivityManager.class)
    public static class Processes extends ShadowActivityManager {
        /**
         * Maps a pid to its total PSS in kB. A pid with no entry reads as 0, and the app treats
         * that process as unmeasured.
         */
        static final Map<Integer, Integer> PSS = new HashMap<>();
        /**
         * Package names in the order killBackgroundProcesses was called; a package stopped twice
         * appears twice.
         */
        static final List<String> KILLED = new ArrayList<>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // Builds one MemoryInfo per pid, in the same order as the pids array, so the caller
            // can match results back to pids by index.
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                Integer pss = PSS.get(pids[i]);
                // The whole stored figure goes into dalvikPss and the other PSS fields stay zero,
                // so that number is the process's entire PSS.
                infos[i].dalvikPss = pss == null ? 0 : pss;
            }
            return infos;
        }

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            // Recorded first, then passed to the base shadow so its own handling of the call still
            // takes place.
            KILLED.add(packageName);
            super.killBackgroundProcesses(packageName);
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Sends the sticky ACTION_BATTERY_CHANGED that the screens and services read. */
    static Intent sendBattery(int level, int plugged, int voltage, int temperature) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
        // Scale is fixed at 100, so the level is already a percentage: a level of 45 reads as 45%.
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        battery.putExtra(BatteryManager.EXTRA_VOLTAGE, voltage);
        battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature);
        battery.putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD);
        battery.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
        // A sticky broadcast stays with the application, so a receiver registered later, or a
        // registerReceiver call with a null receiver, still gets this intent.
        app().sendStickyBroadcast(battery);
        return battery;
    }

    /** Installs each package (with that label) and reports it as a running process. */
    static void runApps(String... packagesAndLabels) {
        List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<>();
        // Arguments come in pairs, package then label. An odd count makes the i + 1 read fail with
        // ArrayIndexOutOfBoundsException on the last package.
        for (int i = 0; i < packagesAndLabels.length; i += 2) {
            PackageInfo info = new PackageInfo();
            info.packageName = packagesAndLabels[i];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packagesAndLabels[i];
            info.applicationInfo.nonLocalizedLabel = packagesAndLabels[i + 1];
            info.applicationInfo.sourceDir = "/data/app/" + packagesAndLabels[i] + "/base.apk";
            shadowOf(app().getPackageManager()).installPackage(info);
            // The process name equals the package name, and pids are 1000 + i, so three apps get
            // pids 1000, 1002 and 1004.
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                    packagesAndLabels[i], 1000 + i, new String[] {packagesAndLabels[i]});
            running.add(process);
        }
        ActivityManager manager = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        // setProcesses replaces the whole list, so a second call drops every process from the
        // first one that it does not repeat.
        shadowOf(manager).setProcesses(running);
    }

    /** MemTotal of the machine's /proc/meminfo in kB, which the app reads as it is. */
    static long memTotalKb() throws Exception {
        // Takes the second whitespace token of the first line of the host's /proc/meminfo, which
        // has the form "MemTotal: N kB". On a machine without that file the read throws.
        return Long.parseLong(Files.readAllLines(Paths.get("/proc/meminfo")).get(0).split("\\s+")[1]);
    }
}
