/*
 * Adds a listener for the vertical scroll offset and a switch that stops touch scrolling. With
 * canScroll false the view neither intercepts nor handles touches, so drags do not move it.
 * Scrolls started from code still move it and still reach the listener.
 */
package com.quavavo.o2o.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll position and can be held still (while its page reloads).
 */
public class GoTopScrollView extends ScrollView {

    public interface ScrollListener {
        void onScrollChanged(int top);
    }

    private ScrollListener listener;
    private boolean canScroll = true;

    public GoTopScrollView(Context context) {
        super(context);
    }

    public GoTopScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll ? super.onTouchEvent(ev) : false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the new top offset t is passed on; the horizontal values are dropped.
        if (listener != null) listener.onScrollChanged(t);
    }
}
