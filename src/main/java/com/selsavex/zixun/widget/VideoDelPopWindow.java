/*
 * Builds a popup whose whole content is one padded red button; a tap dismisses the popup and then
 * calls the listener, if any. Being focusable and outside-touchable with a transparent background,
 * the popup also closes on an outside touch or the back key, and then onConfirm is not called.
 */
package com.selsavex.zixun.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/** A small popup with one "delete" button under the video preview; a tap confirms the deletion. */
public class VideoDelPopWindow extends PopupWindow {

    public interface VideoDelPopWindowListener {
        void onConfirm();
    }

    public VideoDelPopWindow(Activity activity, final VideoDelPopWindowListener listener) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView button = new TextView(activity);
        button.setText("\u5220\u9664");
        button.setGravity(Gravity.CENTER);
        button.setTextColor(0xffffffff);
        button.setBackgroundColor(0xffee2d1b);
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        // Twice the padding at the sides: at density 2 the 24 px padding gives 48 px left and
        // right and 24 px top and bottom.
        button.setPadding(2 * padding, padding, 2 * padding, padding);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is gone before onConfirm runs, so the listener's work happens with it
                // already closed.
                dismiss();
                if (listener != null) listener.onConfirm();
            }
        });
        setContentView(button);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
