/*
 * Updates the battery toggle widget's sound icon to match the device's current ringer mode
 * whenever this receiver gets a broadcast. It reads the mode from AudioManager and picks one of
 * three icons. It sets that icon on a fresh RemoteViews and, if the "checkstate" preference is
 * true, on the app's static Battery.soundImg view as well. It then hands the RemoteViews to
 * BatteryToggle.pushWidgetUpdate.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

public class RingerReceiver extends BroadcastReceiver {

    AudioManager am;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    public RingerReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();
        // "checkstate" defaults to false, so the in-app image is only touched once that preference
        // has been set to true.
        boolean appOpen = pref.getBoolean("checkstate", false);
        // A new RemoteViews is built on every broadcast, so only the icon set below is applied to
        // the widget in this update.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.battery_toggle);
        am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Only silent and normal are tested explicitly; any other mode, such as vibrate, falls to
        // the vibration icon.
        if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            remoteViews.setImageViewResource(R.id.sound_img, R.drawable.sound_off);
            if(appOpen){
                // The static view can be null even when the preference says the app is open, so
                // each branch checks it before use.
                if(Battery.soundImg!=null)
                Battery.soundImg.setImageResource(R.drawable.sound_off);
            }
        } else if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            remoteViews.setImageViewResource(R.id.sound_img, R.drawable.sound_on);
            if(appOpen){
                if(Battery.soundImg!=null)
                    Battery.soundImg.setImageResource(R.drawable.sound_on);
            }


        } else {
            remoteViews.setImageViewResource(R.id.sound_img, R.drawable.vibration);
            if(appOpen){
                if(Battery.soundImg!=null)
                    Battery.soundImg.setImageResource(R.drawable.vibration);
            }

        }

        // The application context is passed rather than the receiver's context.
        BatteryToggle.pushWidgetUpdate(context.getApplicationContext(),
                remoteViews);
    }
}
