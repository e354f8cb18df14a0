/*
 * Container that answers scroll queries for an attached WebView, so callers asking whether it can
 * scroll get the web page's answer; until a non-null WebView is set, FrameLayout's default answers
 * apply.
 */
package com.quavavo.o2o.index.main;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class MainFrameLayout extends FrameLayout {

    private WebView webView;

    public MainFrameLayout(Context context) {
        super(context);
    }

    public MainFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MainFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Passing null restores the default answers; the view is only queried and need not be a child
     * here.
     */
    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Negative direction checks scrolling left, positive checks right.
        return webView == null ? super.canScrollHorizontally(direction) : webView.canScrollHorizontally(direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return webView == null ? super.canScrollVertically(direction) : webView.canScrollVertically(direction);
    }
}
