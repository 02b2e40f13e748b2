// Stand-in for Google Play services' Status: code 0 success, 6 resolution required (resolved in the system location settings).
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.provider.Settings;

public final class Status implements Result {
    public static final int RESOLUTION_REQUIRED = 6;
    private final int code;

    public Status(int code) { this.code = code; }

    public Status getStatus() { return this; }
    public int getStatusCode() { return code; }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (code == RESOLUTION_REQUIRED) activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }
}
