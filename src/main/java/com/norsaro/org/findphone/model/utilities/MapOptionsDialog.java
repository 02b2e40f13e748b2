/*
 * Shows a cancelable, untitled dialog with save and cancel buttons. Both buttons stop tracking
 * through the handler and set MapsActivity's static flags: isWaiting to true, isTracking to false
 * and canStart to true. They also dim and disable MapsActivity's static resetButton and then
 * dismiss the dialog. Save additionally calls saveTrack.
 */
package com.norsaro.org.findphone.model.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.norsaro.org.findphone.R;
import com.norsaro.org.findphone.map.MapActionHandler;
import com.norsaro.org.findphone.view.activities.MapsActivity;

public class MapOptionsDialog {

    public MapOptionsDialog(MapActionHandler handler) {
    }

    public synchronized void showOptionsDialog(final Activity activity, final MapActionHandler handler) {

        // custom dialog

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Dismissing by back press or outside tap runs neither button's code, so stopTracking is
        // not called and the MapsActivity flags are left unchanged.
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dailog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        Button save = (Button) dialog.findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapsActivity.isWaiting=  true;
                // stopTracking runs before saveTrack, so the track is saved only after tracking
                // has been stopped.
                handler.stopTracking();
                handler.saveTrack();
                MapsActivity.isTracking = false;
                MapsActivity.canStart = true;
                MapsActivity.resetButton.setTextColor(activity.getBaseContext().getResources().getColor(R.color.textColorDim));
                MapsActivity.resetButton.setEnabled(false);
                // View.setAlpha exists from API 11 onward, so older devices get only the dim text
                // colour and the disabled state.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    MapsActivity.resetButton.setAlpha(.3f);
                dialog.dismiss();
            }
        });

        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Performs the same reset as save, but without calling saveTrack.
                MapsActivity.isWaiting=  true;
                handler.stopTracking();
                MapsActivity.isTracking = false;
                MapsActivity.canStart = true;
                MapsActivity.resetButton.setTextColor(activity.getBaseContext().getResources().getColor(R.color.textColorDim));
                MapsActivity.resetButton.setEnabled(false);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    MapsActivity.resetButton.setAlpha(.3f);
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
