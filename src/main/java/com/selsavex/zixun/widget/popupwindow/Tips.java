/*
 * showTips builds a white-on-dark text view with 8 dp padding, wraps it in a new PopupWindow sized
 * to the text and shows it below the anchor. Each call makes its own window and keeps no reference
 * to it.
 */
package com.selsavex.zixun.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/** A tip bubble under a button; a tap anywhere closes it. */
public class Tips {

    public static void showTips(Context context, String text, View anchor) {
        TextView bubble = new TextView(context);
        bubble.setText(text);
        bubble.setTextColor(0xffffffff);
        bubble.setBackgroundColor(0xcc333333);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        bubble.setPadding(padding, padding, padding, padding);
        final PopupWindow window = new PopupWindow(bubble,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setOutsideTouchable(true);
        // A transparent background together with outside touches lets a touch outside the bubble
        // dismiss it; a tap on the bubble dismisses it through its listener.
        window.setBackgroundDrawable(new ColorDrawable(0));
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        window.showAsDropDown(anchor);
    }
}
