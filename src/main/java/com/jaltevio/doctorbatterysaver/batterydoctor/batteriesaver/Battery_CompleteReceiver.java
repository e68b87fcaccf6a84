package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Battery_CompleteReceiver  extends BroadcastReceiver{


    @Override
    public void onReceive(Context context, Intent intent) {
        // Stops the completion service and clears its soundPlayed flag together, so the next start begins
        // from 0.
        context.stopService(new Intent(context,
                BatteryCompleteService.class));
        BatteryCompleteService.soundPlayed = 0;
    }

}
