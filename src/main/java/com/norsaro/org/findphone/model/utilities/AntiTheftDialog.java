/*
 * Builds and shows, in one synchronized static call, an untitled dialog on a transparent window
 * background that displays msg and offers two buttons. Activate calls the listener's
 * onAntiTheftAction and then dismisses the dialog. Cancel turns off the lock switch held
 * statically by AntiTheftActivity and then dismisses the dialog.
 */
package com.norsaro.org.findphone.model.utilities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norsaro.org.findphone.R;
import com.norsaro.org.findphone.map.AntiTheftListener;
import com.norsaro.org.findphone.view.activities.AntiTheftActivity;

public class AntiTheftDialog {

    public static synchronized void show(String msg, Context context, final AntiTheftListener listener) {

        // custom dialog
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps cannot close the dialog, so it closes only through one of
        // the two buttons.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.antitheft_dialog);

        TextView text = (TextView) dialog.findViewById(R.id.hintText);
        text.setText(msg);

        Button activate = (Button) dialog.findViewById(R.id.activateAT);
        activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAntiTheftAction();
                dialog.dismiss();
            }
        });

        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        cancel.setText(context.getResources().getString(R.string.cancelString));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is detached before unchecking so that setChecked(false) does not
                // fire lockSwitchListener. It is reattached afterwards so later user toggles are
                // handled again.
                AntiTheftActivity.lockSwitch.setOnCheckedChangeListener(null);
                AntiTheftActivity.lockSwitch.setChecked(false);
                AntiTheftActivity.lockSwitch.setOnCheckedChangeListener(AntiTheftActivity.lockSwitchListener);
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
