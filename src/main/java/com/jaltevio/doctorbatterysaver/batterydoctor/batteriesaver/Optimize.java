package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import constants.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lists the drains the battery estimate counts that are active now, plus the running apps. The
 * Optimize button switches off the checked drains and stops the running apps; tapping a running
 * app moves it to the ignore list. Both lists are static because the adapters read them directly.
 */
public class Optimize extends Activity {

    public static ArrayList<Optimize_item> OptList = new ArrayList<Optimize_item>();
    public static ArrayList<MonitorItem> backrunningList = new ArrayList<MonitorItem>();

    Context context;
    SharedPreferences pref;
    private LinearLayout parentLay;
    private RecyclerView optimizeList;
    private RecyclerView runningList;
    private Button optimizeBtn;
    private Optimize_adaptor drainAdaptor;
    private Optimize_running_Adaptor runningAdaptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimize);
        context = this;
        pref = PreferenceManager.getDefaultSharedPreferences(context);

        parentLay = (LinearLayout) findViewById(R.id.optimizeParentLay);
        optimizeList = (RecyclerView) findViewById(R.id.optimizeList);
        runningList = (RecyclerView) findViewById(R.id.runningList);
        optimizeBtn = (Button) findViewById(R.id.optimizeBtn);

        if (pref.getBoolean("themechange", false)) {
            parentLay.setBackgroundColor(getResources().getColor(R.color.pureblack));
        } else {
            parentLay.setBackgroundColor(getResources().getColor(R.color.main_layout_backcolor));
        }

        optimizeList.setLayoutManager(new LinearLayoutManager(context));
        runningList.setLayoutManager(new LinearLayoutManager(context));
        // Cleared so untick states left in the static list by an earlier instance do not carry
        // into this one. loadDrains reads them from OptList.
        OptList.clear();
        drainAdaptor = new Optimize_adaptor(context, OptList);
        runningAdaptor = new Optimize_running_Adaptor(context);
        optimizeList.setAdapter(drainAdaptor);
        runningList.setAdapter(runningAdaptor);

        new RowClick(optimizeList) {
            @Override
            void onRowClick(int position) {
                drainClick(position);
            }
        };
        new RowClick(runningList) {
            @Override
            void onRowClick(int position) {
                ignoreApp(position);
            }
        };

        optimizeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optimize();
            }
        });
    }

    /**
     * Both lists are read again on every resume, so a drain switched off elsewhere (for example
     * GPS in the location settings opened from its row) is gone on return; a row keeps its tick.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Running apps load first and both adapters are notified last. That way the running-apps
        // row's count matches backrunningList.
        loadRunningApps();
        loadDrains();
        drainAdaptor.notifyDataSetChanged();
        runningAdaptor.notifyDataSetChanged();
    }

    /**
     * Running app processes with an installed application, except this app and the packages on
     * the ignore list.
     */
    private void loadRunningApps() {
        backrunningList.clear();
        IgnorList_DataBase db = new IgnorList_DataBase(context);
        // These are package names matched against process names. An ignored app is skipped only
        // when its process is named after its package.
        ArrayList<String> ignoreList = db.getPakgListpkg();
        db.close();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager packageManager = context.getPackageManager();
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = manager.getRunningAppProcesses();
        // A null result means no processes are reported, and the list stays empty.
        if (runningProcesses == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo pInfo : runningProcesses) {
            // A process named like "pkg:service" has no application of that name, so the catch
            // below skips it.
            if (pInfo.processName.equals(context.getPackageName())
                    || ignoreList.contains(pInfo.processName)) {
                continue;
            }
            try {
                ApplicationInfo info = packageManager.getApplicationInfo(pInfo.processName,
                                                                         PackageManager.GET_META_DATA);
                MonitorItem app = new MonitorItem();
                app.setPkg(pInfo.processName);
                app.setPid(pInfo.pid);
                app.setBtn(true);
                app.setLablerunningapp(packageManager.getApplicationLabel(info));
                app.setIcn(packageManager.getApplicationIcon(info));
                backrunningList.add(app);
            } catch (PackageManager.NameNotFoundException e) {
                // a process without an application of that name (system or sub-process) is not
                // an app the user can stop
            }
        }
    }

    /**
     * One row per drain the battery estimate subtracts for that is active now, and the
     * running-apps row last; each is checked unless the user unticked it on this screen.
     */
    private void loadDrains() {
        // Unticked rows are remembered by title. A drain that has just become active is not in
        // this list, so it starts checked.
        ArrayList<String> unticked = new ArrayList<String>();
        for (Optimize_item item : OptList) {
            if (!item.getChk()) {
                unticked.add(item.getTitle());
            }
        }
        OptList.clear();
        NetworkInfo wifi = Utils.WifiStatus(context);
        // Utils may return null here, for example when the device has no Wi-Fi.
        if (wifi != null && wifi.isConnected()) {
            OptList.add(new Optimize_item(getString(R.string.opt_wifi), getString(R.string.opt_wifi_disc),
                                          getResources().getDrawable(R.drawable.wifi_on), true, false, true));
        }
        BluetoothAdapter bluetooth = Utils.BluetoothStatus();
        if (bluetooth != null && bluetooth.isEnabled()) {
            OptList.add(new Optimize_item(getString(R.string.opt_bluetooth), getString(R.string.opt_bluetooth_disc),
                                          getResources().getDrawable(R.drawable.bluetooth_on), true, false, true));
        }
        if (Utils.GPSStatus(context).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Apps cannot switch GPS, so this row has no checkbox; its tap opens the settings.
            OptList.add(new Optimize_item(getString(R.string.opt_gps), getString(R.string.opt_gps_disc),
                                          getResources().getDrawable(R.drawable.gps_on), true, false, false));
        }
        if (Utils.isMobileDataEnable(context)) {
            OptList.add(new Optimize_item(getString(R.string.opt_data), getString(R.string.opt_data_disc),
                                          getResources().getDrawable(R.drawable.data_on), true, false, true));
        }
        // Only normal ringer mode counts as a drain. Vibrate and silent show no sound row.
        if (Utils.SoundModeStatus(context).getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            OptList.add(new Optimize_item(getString(R.string.opt_sound), getString(R.string.opt_sound_disc),
                                          getResources().getDrawable(R.drawable.sound_on), true, false, true));
        }
        // This row is always added, even when no running apps are listed. It is always last.
        OptList.add(new Optimize_item(getString(R.string.opt_running), getString(R.string.opt_running_disc),
                                      getResources().getDrawable(R.drawable.mon_press), true, true, true));
        for (Optimize_item item : OptList) {
            item.setChk(!unticked.contains(item.getTitle()));
        }
    }

    private void drainClick(int position) {
        Optimize_item item = OptList.get(position);
        // A row without a checkbox (GPS) cannot be ticked. It opens the location settings instead.
        if (item.isSwitchable()) {
            item.setChk(!item.getChk());
            drainAdaptor.notifyItemChanged(position);
        } else {
            Utils.gpsIntent(context);
        }
    }

    /**
     * Puts the tapped app on the ignore list and takes it off the screen; the running-apps row
     * shows the new count.
     */
    private void ignoreApp(int position) {
        MonitorItem app = backrunningList.get(position);
        IgnorList_DataBase db = new IgnorList_DataBase(context);
        // Stored under the package name, which is what loadRunningApps compares against next time.
        db.insertPak(app.getPkg(), app.getSize());
        db.close();
        backrunningList.remove(position);
        runningAdaptor.notifyItemRemoved(position);
        // Refreshes the drain list so the running-apps row shows the smaller count.
        drainAdaptor.notifyDataSetChanged();
    }

    /**
     * Switches off every checked drain, stops the listed apps when their row is checked, and takes
     * the rows it acted on off the list.
     */
    private void optimize() {
        // -1 means the running-apps row was not acted on, so no toast appears. Zero apps still
        // shows "0 ...".
        int killed = -1;
        Iterator<Optimize_item> it = OptList.iterator();
        while (it.hasNext()) {
            Optimize_item item = it.next();
            // Unchecked rows and the GPS row stay on the list untouched.
            if (!item.isSwitchable() || !item.getChk()) {
                continue;
            }
            String title = item.getTitle();
            // Rows are told apart by their title. These getString calls must match the ones in
            // loadDrains.
            if (title.equals(getString(R.string.opt_wifi))) {
                Utils.wifiOn(context, false);
            } else if (title.equals(getString(R.string.opt_bluetooth))) {
                Utils.bluetoothOff();
            } else if (title.equals(getString(R.string.opt_data))) {
                Utils.mobileDataonOff(context, false);
            } else if (title.equals(getString(R.string.opt_sound))) {
                Utils.silent(context);
            } else if (title.equals(getString(R.string.opt_running))) {
                killed = killRunningApps();
            }
            // Removed through the iterator, because OptList.remove inside this loop would throw
            // ConcurrentModificationException.
            it.remove();
        }
        drainAdaptor.notifyDataSetChanged();
        runningAdaptor.notifyDataSetChanged();
        if (killed >= 0) {
            Toast.makeText(context, killed + " " + getString(R.string.running_apps_killed),
                           Toast.LENGTH_SHORT).show();
        }
    }

    private int killRunningApps() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // This counts the apps asked to stop, not the ones confirmed stopped.
        // killBackgroundProcesses leaves foreground processes running.
        int count = backrunningList.size();
        for (MonitorItem app : backrunningList) {
            manager.killBackgroundProcesses(app.getPkg());
        }
        backrunningList.clear();
        return count;
    }
}
