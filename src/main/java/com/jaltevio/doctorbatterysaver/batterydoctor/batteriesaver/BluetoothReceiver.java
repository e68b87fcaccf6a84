/*
 * Syncs the Bluetooth icon with the adapter's current state whenever this receiver fires. The icon
 * is set in a battery_toggle layout that goes to BatteryToggle.pushWidgetUpdate. It is also set on
 * the in-app Battery.blueImg view, but only when the checkstate preference is true and that view
 * is set.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

public class BluetoothReceiver extends BroadcastReceiver {
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	@Override
	public void onReceive(Context context,Intent intent)
	{
		pref = PreferenceManager.getDefaultSharedPreferences(context);
    	editor=pref.edit();
		boolean appOpen = pref.getBoolean("checkstate", false);
		RemoteViews remoteViews=new RemoteViews(context.getPackageName(),R.layout.battery_toggle);

        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        if(bluetooth.isEnabled())
        {
			remoteViews.setImageViewResource(R.id.bluetooth_img, R.drawable.bluetooth_on);
			// The in-app image changes only under both conditions; the widget icon is updated
			// either way.
			if(appOpen&&Battery.blueImg!=null)
			{
				Battery.blueImg.setImageResource(R.drawable.bluetooth_on);
			}
        }
        else
        {
			remoteViews.setImageViewResource(R.id.bluetooth_img, R.drawable.bluetooth_off);
			if(appOpen&&Battery.blueImg!=null)
			{
				Battery.blueImg.setImageResource(R.drawable.bluetooth_off);
			}
        }
		BatteryToggle.pushWidgetUpdate(context.getApplicationContext(), remoteViews);
	}
}
