/*
 * Shows an untitled dialog from the custom_dialog layout on a transparent window background, using
 * the context stored at construction. Each show() call builds a new dialog whose only button just
 * dismisses it.
 */
package com.norsaro.org.findphone.model.utilities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.norsaro.org.findphone.R;

public class CustomDialog {

    private Context context;

    public CustomDialog(Context context) {
        this.context = context;
    }

    public  synchronized void show() {

        // custom dialog

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps dismiss the dialog as well as the ok button.
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_dialog);

        Button ok = (Button) dialog.findViewById(R.id.ok_Custom);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }
}
