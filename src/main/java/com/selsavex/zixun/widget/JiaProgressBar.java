package com.selsavex.zixun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The app's spinning progress indicator (the footer row of the lists uses it).
 */
public class JiaProgressBar extends ProgressBar {

    public JiaProgressBar(Context context) {
        super(context);
    }

    public JiaProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JiaProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
