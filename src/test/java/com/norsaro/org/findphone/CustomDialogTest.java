/*
 * Shows a CustomDialog over a plain Activity and checks that its ok_Custom button dismisses it,
 * using ShadowDialog to reach the dialog that show() put on screen.
 */
package com.norsaro.org.findphone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.norsaro.org.findphone.model.utilities.CustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {
    @Test
    public void okClosesTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new CustomDialog(activity).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The button is looked up in the dialog's own view tree, not in the activity's.
        dialog.findViewById(R.id.ok_Custom).performClick();
        assertFalse(dialog.isShowing());
    }
}
