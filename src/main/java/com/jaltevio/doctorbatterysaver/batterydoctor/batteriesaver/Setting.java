/*
 * Builds the settings rows through Setting_Adaptor and sends each row tap, by its position, to a
 * dialog, another screen, a preference toggle or the remove-ads purchase. It keeps the stored
 * preferences and the shown rows in step. onCreate binds the in-app billing service, and the
 * connection fills mService. A purchase started in removeAds comes back through onActivityResult
 * under request code 10001, and adsRemoved then stores the flag and swaps in a fresh adapter.
 * Every preference write goes through the one shared editor and is committed before the row is
 * refreshed.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;

import constants.Utils;

import org.json.JSONObject;

/**
 * Settings screen. Rows are handled by their position in Setting_Adaptor.settingList, in the
 * order Setting_Adaptor.addItem adds them.
 */
public class Setting extends Activity {

    /**
     * Preference keys of the checkbox rows, by position from 2 on.
     */
    private static final String[] checkKeys = {"openchargeconect", "presistantnofi", "plugin",
            "chargecomplete", "highestdrain", "killtaskatscreen", "showchargetoast",
            "batteryfullreminder"};
    /**
     * Stored low-battery levels in percent, parallel to the six labels built in lowBatteryDialog:
     * index 3 holds 20 and shows the b20 label.
     */
    private static final int[] lowLevels = {0, 10, 15, 20, 25, 30};

    Context context;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Null until the billing connection reports in and again after it drops; removeAds checks it
     * before any call.
     */
    IInAppBillingService mService;
    ServiceConnection connection;
    /**
     * Product id passed to getBuyIntent for the remove-ads purchase.
     */
    String InappId = "smart.battery.doctor.remove.ad";
    private LinearLayout parentLay;
    private RecyclerView settingRecycler;
    private Setting_Adaptor madaptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        context = this;
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();

        parentLay = (LinearLayout) findViewById(R.id.settingParentLay);
        settingRecycler = (RecyclerView) findViewById(R.id.settingList);
        // applyTheme reads pref and parentLay, so it has to run after both are set above.
        applyTheme();

        settingRecycler.setLayoutManager(new LinearLayoutManager(context));
        madaptor = new Setting_Adaptor(context);
        settingRecycler.setAdapter(madaptor);

        // Hands the position of each tapped row to rowClick.
        new RowClick(settingRecycler) {
            @Override
            void onRowClick(int position) {
                rowClick(position);
            }
        };

        // Only keeps mService in step with the bind; a tap on Remove ads before onServiceConnected
        // finds null and shows the failure toast.
        connection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
            }
        };
        // The package is set because bindService refuses implicit service intents from API 21 on.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bind made in onCreate with the same connection object.
        unbindService(connection);
    }

    private void applyTheme() {
        // Unset counts as light, so a fresh install shows the normal background.
        boolean darkTheme = pref.getBoolean("themechange", false);
        if (darkTheme) {
            parentLay.setBackgroundColor(getResources().getColor(R.color.pureblack));
        } else {
            parentLay.setBackgroundColor(getResources().getColor(R.color.main_layout_backcolor));
        }
    }

    /**
     * 0 low battery level, 1 ignore list, 2..9 checkbox rows, then Remove ads while it is listed,
     * and the dark theme row last.
     */
    private void rowClick(int position) {
        // The size fixes the last position: with Remove ads listed there are 12 rows, so Remove
        // ads sits at 10 and the theme row at 11; without it the theme row is at 10.
        int size = Setting_Adaptor.settingList.size();
        if (position == 0) {
            lowBatteryDialog();
        } else if (position == 1) {
            startActivity(new Intent(context, IgnorList.class));
        } else if (position == size - 1) {
            // Flipped from the stored value, not from the row, and written back to both so they
            // agree.
            boolean darkTheme = !pref.getBoolean("themechange", false);
            editor.putBoolean("themechange", darkTheme);
            editor.commit();
            Setting_Adaptor.settingList.get(position).checked = darkTheme;
            applyTheme();
            // Rebinds the whole list rather than only this row.
            madaptor.notifyDataSetChanged();
        } else if (position - 2 < checkKeys.length) {
            String key = checkKeys[position - 2];
            // An unset key counts as false, so the first tap stores true.
            boolean checked = !pref.getBoolean(key, false);
            editor.putBoolean(key, checked);
            editor.commit();
            Setting_Adaptor.settingList.get(position).checked = checked;
            madaptor.notifyItemChanged(position);
            // Two keys do more than store a flag: the persistent notification service is started
            // or stopped, and the hourly heavy drain alarm is set or cancelled.
            if (key.equals("presistantnofi")) {
                if (checked) {
                    startService(new Intent(context, NotificationService.class));
                } else {
                    stopService(new Intent(context, NotificationService.class));
                }
            } else if (key.equals("highestdrain")) {
                Utils.reminder(context, checked);
            }
        } else {
            // With a full list only position 10, the Remove ads row, falls through to here.
            removeAds();
        }
    }

    private void lowBatteryDialog() {
        final String[] labels = {getString(R.string.none), getString(R.string.b10),
                getString(R.string.b15), getString(R.string.b20), getString(R.string.b25),
                getString(R.string.b30)};
        // A stored value that is not in lowLevels leaves index 0 ("none") checked; a stored 20
        // picks index 3.
        int current = pref.getInt("lowchrgedia", 0);
        int checked = 0;
        for (int i = 0; i < lowLevels.length; i++) {
            if (lowLevels[i] == current) {
                checked = i;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.lowbatterynotification);
        builder.setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stores the percent, not the index: picking the third entry stores 15.
                editor.putInt("lowchrgedia", lowLevels[which]);
                editor.commit();
                // Row 0 shows the chosen label as its description.
                Setting_Adaptor.settingList.get(0).disc = labels[which];
                madaptor.notifyItemChanged(0);
                // BackService is started only after the new level is committed.
                startService(new Intent(context, BackService.class));
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Asks the billing service for the remove-ads purchase. Only a buy intent can lead to a
     * purchase; anything else is reported as not made.
     */
    private void removeAds() {
        if (mService != null) {
            try {
                // Billing API version 3, item type "inapp", empty developer payload.
                Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), InappId, "inapp", "");
                int response = buyIntentBundle.getInt("RESPONSE_CODE");
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // Needs both a zero response code and a buy intent; any other result falls through
                // to the failure toast.
                if (response == 0 && pendingIntent != null) {
                    // 10001 is the code onActivityResult matches; the three zeros leave the
                    // fill-in intent's flags unchanged and add no extra flags.
                    startIntentSenderForResult(pendingIntent.getIntentSender(), 10001, new Intent(), 0, 0, 0);
                    return;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
        Toast.makeText(context, getString(R.string.purchase_failed), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // As in MainActivity, only purchase data with a productId removes the ads.
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            try {
                // The value is read only to require it. A null data intent, a missing extra or a
                // missing productId throws into the catch, which shows the parse toast and leaves
                // the ads as they are.
                new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA")).getString("productId");
                adsRemoved();
            } catch (Exception e) {
                Toast.makeText(context, "Failed to parse Purchase data ", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * A new adapter rebuilds the rows, which leaves out Remove ads once "addview" is true.
     */
    private void adsRemoved() {
        // Committed before the adapter is rebuilt so the new adapter reads it.
        editor.putBoolean("addview", true);
        editor.commit();
        Toast.makeText(context, getString(R.string.afteradperchasedToast), Toast.LENGTH_LONG).show();
        madaptor = new Setting_Adaptor(context);
        // Replacing the adapter rather than notifying it makes the row list be built again.
        settingRecycler.setAdapter(madaptor);
    }
}
