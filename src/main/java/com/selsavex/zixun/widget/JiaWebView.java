package com.selsavex.zixun.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's web view as layouts place it (the home screen's floating promotion page).
 */
public class JiaWebView extends ZXWebView {

    public JiaWebView(Context context) {
        super(context);
    }

    public JiaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JiaWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
