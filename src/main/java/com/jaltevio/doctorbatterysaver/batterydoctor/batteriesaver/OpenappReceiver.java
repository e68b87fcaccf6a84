/*
 * Responds to each broadcast it receives with up to four independent actions, each switched on by
 * a boolean in the default shared preferences: opening the Trickle screen, playing a sound,
 * starting BatteryCompleteService and starting BatterychargeconService. The intent's action is not
 * checked, so every delivery runs the same checks, and several actions can fire on one broadcast.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

public class OpenappReceiver extends BroadcastReceiver {
    Context context;
    SharedPreferences Pref;
    SharedPreferences.Editor editor;
    @Override
    public void onReceive(Context context, Intent intent) {

        Pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = Pref.edit();
        boolean powercon = Pref.getBoolean("openchargeconect",false);
        if (powercon) {
            // commit writes synchronously, so checktriklestate is stored before the Trickle
            // activity is launched.
            editor.putBoolean("checktriklestate",true);
            editor.commit();
            Intent openappIntent = new Intent(context, Trickle.class);
            // NEW_TASK is needed because the activity is started from a receiver's context, not
            // from an activity.
            openappIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(openappIntent);
        }
        boolean pluginSound = Pref.getBoolean("plugin", false);
        if (pluginSound) {
            // The player is released when it completes. MediaPlayer.create returns null if the
            // resource cannot be prepared, so start would then throw.
            MediaPlayer mp = MediaPlayer.create(context, R.raw.plug);
            mp.start();
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
        }
        boolean chargecompletetone = Pref.getBoolean("chargecomplete", false);
        boolean batteryfullReminder = Pref.getBoolean("batteryfullreminder",false);
        // Either flag starts the same service; with both set, it is still started only once per
        // broadcast.
        if (chargecompletetone||batteryfullReminder) {
            Intent completeServiceIntent = new Intent(context,BatteryCompleteService.class);
            context.startService(completeServiceIntent);

        }
        boolean chargeconnectToast = Pref.getBoolean("showchargetoast",false);
        if (chargeconnectToast) {
            Intent chargeToastIntent = new Intent(context,BatterychargeconService.class);
            context.startService(chargeToastIntent);
        }
    }
}
