/*
 * Clears the stored enable_preference flag on each broadcast it receives: a value that parses as
 * true is rewritten as the text false, and any other value is left as it is.
 */
package com.norsaro.org.findphone.model.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norsaro.org.findphone.model.utilities.PreferenceUtils;

public class BootCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isEnabled=Boolean.parseBoolean(PreferenceUtils.getStringQuiet(context,"enable_preference"));
        if(isEnabled){
            PreferenceUtils.putStringLogged(context, "enable_preference", String.valueOf(false));
        }
    }
}
