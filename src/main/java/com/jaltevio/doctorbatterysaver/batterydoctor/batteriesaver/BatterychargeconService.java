/*
 * Shows a single toast with the clock time at which charging should finish, then stops itself.
 * onStartCommand registers a battery receiver, and the sticky broadcast arrives right away. The
 * receiver estimates 1.5 minutes per missing percent, adds that to the current time, and passes
 * the H:MM text to showCustomAlert, which inflates a custom toast layout. The shown flag keeps any
 * later delivery from repeating the toast before the service is destroyed.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class BatterychargeconService extends Service {

    private LayoutInflater inflater;
    private IntentFilter intentFilter;
    private final BroadcastReceiver batteryChangedReceiver = new BroadcastReceiver() {
        private double minutesPerPercent;
        private int level, missingPercent;
        private long hourmili, tim, tim1, totl;

        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_BATTERY_CHANGED is sticky and fires at registration and again later; flag shown
            // lets only the first delivery show a toast.
            if (shown == 0) {

                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);

                // At level 100 or more no toast is shown, but shown is still set and the service
                // still stops.
                if (level <= 99) {
                    minutesPerPercent = 1.5;
                    missingPercent = (100 - level);
                    // Level 40 gives 60 × 1.5 = 90 minutes, so at 14:50 the toast reads 16:20.
                    double chargeMinutes = missingPercent * minutesPerPercent;
                    String remainTime = String.format(Locale.US, "%.0f", chargeMinutes);
                    int rTime = Integer.parseInt(remainTime);


                    if (rTime >= 60) {
                        int hr = rTime / 60;
                        hourmili = TimeUnit.HOURS.toMillis(hr);

                        int mins = rTime % 60;
                        tim = TimeUnit.MINUTES.toMillis(mins);
                        totl = hourmili + tim;
                        Calendar cal = Calendar.getInstance();

                        // Calendar rolls past midnight by itself, so 23:30 plus 90 minutes reads
                        // 1:30; %d leaves the hour without a leading zero.
                        cal.add(Calendar.MILLISECOND, (int) totl);

                        int hour = cal.get(Calendar.HOUR_OF_DAY);
                        int mint = cal.get(Calendar.MINUTE);


                        showCustomAlert(String.format(Locale.US, "%d:%02d", hour, mint));
                    } else {
                        // Under an hour the rounded minutes go straight to milliseconds; level 80
                        // adds 30 minutes.
                        tim1 = TimeUnit.MINUTES.toMillis(Long.parseLong(remainTime));
                        Calendar cal = Calendar.getInstance();
                        cal.add(Calendar.MILLISECOND, (int) tim1);
                        int hour = cal.get(Calendar.HOUR_OF_DAY);
                        int mint = cal.get(Calendar.MINUTE);


                        showCustomAlert(String.format(Locale.US, "%d:%02d", hour, mint));
                    }
                }


                shown = 1;


            }

            stopSelf();
        }

    };
    /**
     * Per-instance flag, 0 until the first delivery is handled; a newly started service begins at
     * 0 again.
     */
    public int shown = 0;

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        intentFilter = new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED
        );
        // Each start registers the same receiver again, and the service stops after the first
        // broadcast; onDestroy unregisters every registration.
        registerReceiver(
                batteryChangedReceiver,
                intentFilter
        );
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(batteryChangedReceiver);
        super.onDestroy();
    }

    /**
     * Builds a toast around a custom inflated view, centered vertically and short. It is called
     * from the receiver, which runs on the main thread because it was registered without a
     * handler.
     */
    public void showCustomAlert(String time) {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate the Layout
        View layout = inflater.inflate(R.layout.toastlayout_charge_con,
                null);
        ImageView icon = (ImageView) layout.findViewById(R.id.imageapp);
        icon.setImageResource(R.drawable.icn);
        TextView timeText = (TextView) layout.findViewById(R.id.toasttxt);
        timeText.setText(time);


        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    public void getsytemtime(long value) {
        Calendar cal = Calendar.getInstance();

        cal.add(Calendar.MILLISECOND, (int) value);

        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int mint = cal.get(Calendar.MINUTE);


    }
}
