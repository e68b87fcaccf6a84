/*
 * Reacts to location-provider changes by showing whether GPS is on, both in the home-screen widget
 * and in the app's own image. It builds a fresh RemoteViews with only the gps image set and hands
 * it to BatteryToggle.pushWidgetUpdate. The in-app view is the static Battery.gpsImg. It is
 * touched only when the checkstate preference is true and the view is not null.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

public class GpsLocationReceiver extends BroadcastReceiver {
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    @Override
    public void onReceive(Context context, Intent intent) {
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();
        boolean appOpen = pref.getBoolean("checkstate", false);

        // matches takes a regular expression in which the dots match any character, so the exact
        // action string still matches; other actions do nothing.
        if (intent.getAction().matches("android.location.PROVIDERS_CHANGED")) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.battery_toggle);
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // GPS is turned ON
                remoteViews.setImageViewResource(R.id.gps_img, R.drawable.gps_on);

                // Errors from the shared view are caught and logged, so the widget update below
                // still runs.
                if (appOpen && Battery.gpsImg != null) {
                    try {
                        Battery.gpsImg.setImageResource(R.drawable.gps_on);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            } else {
                // GPS is turned OFF
                remoteViews.setImageViewResource(R.id.gps_img, R.drawable.gps_off);

                if (appOpen && Battery.gpsImg != null) {
                    try {
                        Battery.gpsImg.setImageResource(R.drawable.gps_off);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
           BatteryToggle.pushWidgetUpdate(context.getApplicationContext(), remoteViews);
        }
    }
}
