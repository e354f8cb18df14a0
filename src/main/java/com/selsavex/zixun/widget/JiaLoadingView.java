package com.selsavex.zixun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.selsavex.zixun.R;

/**
 * Covers a page while its content loads: a white area with the spinning progress indicator in its
 * middle. Callers show and hide it with setVisibility; lists also set it as their empty view.
 */
public class JiaLoadingView extends FrameLayout {

    public JiaLoadingView(Context context) {
        this(context, null);
    }

    public JiaLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.color_white);
        addView(new JiaProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
