/*
 * Checks two dialog builders of this package under Robolectric: AlertDialog through its builder
 * chain and IosAlertDialog through inflate2. Each test shows a dialog on a set-up Activity, takes
 * it back with ShadowDialog.getLatestDialog and checks its views by resource id. It then clicks
 * the positive button and expects the dialog to be closed.
 */
package com.selsavex.blossom.ios_dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogTest {

    /** The o2o callers' form: builder().setMsg().setNegativeButton().setPositiveButton().show(). */
    @Test
    public void showsMessageAndButtonsCallBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Slot 0 counts negative clicks and slot 1 positive ones; an array lets the anonymous
        // listeners change the counts from inside.
        final int[] clicks = new int[2];
        new AlertDialog(activity).builder().setMsg("switch city?")
                .setNegativeButton("no", new View.OnClickListener() {
                    public void onClick(View v) { clicks[0]++; }
                })
                .setPositiveButton("yes", new View.OnClickListener() {
                    public void onClick(View v) { clicks[1]++; }
                }).show();

        // getLatestDialog answers the dialog shown last, so it finds this one only because show()
        // ran just before.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("switch city?", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_neg).getVisibility());
        dialog.findViewById(R.id.btn_pos).performClick();
        // The positive click ran its own listener once and the negative one not at all: counts 0
        // and 1.
        assertEquals(0, clicks[0]);
        assertEquals(1, clicks[1]);
        assertFalse(dialog.isShowing());
    }

    /** With nothing set, a default title and a single OK button that only dismisses appear. */
    @Test
    public void bareDialogShowsDefaultTitleAndSingleButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new IosAlertDialog(activity).inflate2().show();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txt_title).getVisibility());
        // With no negative button set, its view stays hidden and only the positive button is left.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_neg).getVisibility());
        dialog.findViewById(R.id.btn_pos).performClick();
        assertFalse(dialog.isShowing());
    }
}
