/*
 * Starts Heavy_drainService for every broadcast it receives, ignoring the intent's action and
 * extras.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class heavyDrainReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		context.startService(new Intent(context, Heavy_drainService.class));
	}
}
