/*
 * Shows the upgrade dialog through DialogUtil in a Robolectric activity, then checks three things:
 * the message text, that the positive button calls the given LYDialogListener, and that the click
 * dismisses the dialog.
 */
package com.lorlenix.browser.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.extended.dialog.LYDialogListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {

    /** The upgrade dialog shows the new version's notes; its button runs the install and closes. */
    @Test
    public void upgradeDialogButtonRunsListenerAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener set a flag that the test reads
        // afterwards, because captured locals must be effectively final.
        final boolean[] clicked = {false};
        DialogUtil.showUpgradeDialog(activity, new LYDialogListener() {
            @Override
            public void onClick(View v) {
                clicked[0] = true;
            }
        }, "Faster pages");

        // getLatestDialog returns the dialog shown most recently, which is the upgrade dialog just
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The notes passed as the last argument are expected as the text of the confirm message
        // view.
        TextView message = (TextView) dialog.findViewById(R.id.dialog_confirm_message);
        assertTrue(message.getText().toString().equals("Faster pages"));
        dialog.findViewById(R.id.dialog_confirm_positive).performClick();
        assertTrue(clicked[0]);
        // The dialog must no longer be showing after the click, so one button both runs the
        // listener and closes the dialog.
        assertFalse(dialog.isShowing());
    }
}
