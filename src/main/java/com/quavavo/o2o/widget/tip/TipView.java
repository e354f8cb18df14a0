/*
 * Shows a message, with an optional icon, in a dialog, and keeps only the latest dialog. Each show
 * first closes any earlier tip through perform. hide does not close at once: it schedules the
 * close of the dialog shown at that moment for SHOW_MS later.
 */
package com.quavavo.o2o.widget.tip;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavo.o2o.ui.map.lifecycle.Action;

/**
 * A short tip over the screen: an optional icon above a message; hide() takes it away after a moment.
 */
public class TipView implements Action {

    /**
     * Delay in milliseconds between hide() and the dismissal.
     */
    private static final long SHOW_MS = 1500;

    private final Activity activity;
    private Dialog dialog;

    public TipView(Activity activity) {
        this.activity = activity;
    }

    /** The mode only names where the tip comes from; every tip looks the same. */
    public void show(int mode, String message, int iconRes) {
        show(message, iconRes);
    }

    public void show(String message, int iconRes) {
        // No dialog is opened for an activity that is finishing.
        if (activity.isFinishing()) return;
        // Closes the previous tip so that two never stack.
        perform();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Padding values are raw pixels, not dp.
        layout.setPadding(40, 30, 40, 30);
        layout.setBackgroundColor(0xCC000000);
        // A resource id of 0 means no icon.
        if (iconRes != 0) {
            ImageView icon = new ImageView(activity);
            icon.setImageResource(iconRes);
            layout.addView(icon);
        }
        TextView text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        text.setText(message);
        layout.addView(text);
        dialog = new Dialog(activity);
        dialog.setContentView(layout);
        dialog.show();
    }

    public void hide() {
        // Captures the current dialog, so the delayed close never dismisses a tip shown after this
        // call.
        final Dialog shown = dialog;
        if (shown == null) return;
        shown.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The tip may already be gone through perform.
                if (shown.isShowing()) shown.dismiss();
            }
        }, SHOW_MS);
    }

    @Override
    public void perform() {
        // Closes at once and forgets the dialog; hide is a no-op until the next show.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
    }
}
