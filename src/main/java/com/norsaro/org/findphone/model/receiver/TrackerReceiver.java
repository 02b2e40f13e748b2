package com.norsaro.org.findphone.model.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.norsaro.org.findphone.model.utilities.LocationService;

/**
 * Restarts LocationService when LocationService.onTaskRemoved sends the "AliBaba40Chor" action.
 */
public class TrackerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("AliBaba40Chor".equals(intent.getAction())) {
            // From O on a background start must be a foreground start; LocationService calls
            // startForeground itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, LocationService.class));
            } else {
                context.startService(new Intent(context, LocationService.class));
            }
        }
    }
}
