/*
 * Builds a full-width popup whose only content is a centred text line on white, with the icon at
 * its left and the text coloured from a colour resource. Touches outside reach it; showing and
 * dismissing it are left to the caller.
 */
package com.selsavex.zixun.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/** A popup line telling how a post went: an icon and a message in the given colour. */
public class TotalMsgPopWindow extends PopupWindow {

    public TotalMsgPopWindow(Activity activity, Drawable icon, String message, int colorRes) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView text = new TextView(activity);
        text.setText(message);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(activity.getResources().getColor(colorRes));
        text.setBackgroundColor(0xffffffff);
        // 10 dp in pixels: on a density-2 screen the padding is 20 px and the gap between icon and
        // text 10 px.
        int padding = (int) (10 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setCompoundDrawablePadding(padding / 2);
        text.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        setContentView(text);
        setOutsideTouchable(true);
        // A transparent background gives the popup a background drawable, which PopupWindow uses
        // for outside-touch handling, without painting over the text's white.
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
