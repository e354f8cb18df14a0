/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout), written from this project's callers: the badge text
 * of a tab, on a rounded background whose fill and stroke can be set.
 */
package com.flyco.tablayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

public class MsgView extends TextView {

    private final GradientDrawable background = new GradientDrawable();
    private int strokeColor = Color.WHITE;

    public MsgView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        background.setCornerRadius(9 * density);
        background.setColor(Color.RED);
        background.setStroke((int) density, strokeColor);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(11);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (18 * density));
        setPadding((int) (4 * density), 0, (int) (4 * density), 0);
    }

    /** The badge's fill colour. */
    @Override
    public void setBackgroundColor(int color) {
        background.setColor(color);
        invalidate();
    }

    /** The stroke width in dp; 0 for none. */
    public void setStrokeWidth(int strokeWidth) {
        background.setStroke((int) (strokeWidth * getResources().getDisplayMetrics().density), strokeColor);
        invalidate();
    }
}
