/*
 * Reflects the device-wide auto-sync setting in the battery_toggle widget and, when "checkstate"
 * allows, in an image inside the app. Each broadcast reads
 * ContentResolver.getMasterSyncAutomatically and sets sync_img in a fresh RemoteViews to the on or
 * off drawable. It then hands those views to BatteryToggle.pushWidgetUpdate.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

/**
 * Here we implement class which work as sync setting Broadcast Receiver This Receiver will set on/off Image
 * according to Sync setting
 */
public class SyncReceiver extends BroadcastReceiver {

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    @Override
    public void onReceive(Context context, Intent intent) {
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();
        boolean appOpen = pref.getBoolean("checkstate", false);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                                                  R.layout.battery_toggle);

        // When "checkstate" is true and the static Battery.syncImg is set, that image gets the
        // same drawable. The null check skips it while no such image exists.
        if (ContentResolver.getMasterSyncAutomatically()) {
            remoteViews.setImageViewResource(R.id.sync_img, R.drawable.sync_on);
            if (appOpen && Battery.syncImg != null) {
                Battery.syncImg.setImageResource(R.drawable.sync_on);
            }
        }
        else {
            remoteViews.setImageViewResource(R.id.sync_img, R.drawable.sync_off);
            if (appOpen && Battery.syncImg != null) {
                Battery.syncImg.setImageResource(R.drawable.sync_off);
            }
        }
        BatteryToggle.pushWidgetUpdate(context.getApplicationContext(), remoteViews);
    }
}
