/*
 * Shares vertical drags with a nested-scrolling parent. Each move is first offered to the parent,
 * the rest goes to the web view, and whatever the web view does not scroll is offered back. lastY
 * tracks the finger in view coordinates and is corrected whenever the parent moves this view.
 */
package com.selsavex.zixun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The app's web view inside scrolling parents (tab pages, collapsing headers): vertical drags are
 * offered to the nested-scrolling parent first, and what the page does not scroll goes back to it.
 */
public class JiaNestedScrollWebView extends JiaWebView {

    /**
     * Output arrays reused by the dispatch calls: consumed[1] holds the parent's pre-scroll and
     * offset[1] how far this view moved on screen.
     */
    private final int[] consumed = new int[2];
    private final int[] offset = new int[2];
    private int lastY;

    public JiaNestedScrollWebView(Context context) {
        super(context);
        setNestedScrollingEnabled(true);
    }

    public JiaNestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }

    public JiaNestedScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A copy goes to the web view so that offsetting it never alters the caller's event; every
        // path recycles it.
        MotionEvent copy = MotionEvent.obtain(event);
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive dy means the finger moved up. Example: the finger moves up 30px, the
                // parent takes 20 and the web view scrolls 6, so 4px are offered back as
                // unconsumed.
                int dy = lastY - y;
                lastY = y;
                if (dispatchNestedPreScroll(0, dy, consumed, offset)) {
                    dy -= consumed[1];
                    // The parent moved this view, so the copy and lastY are shifted by the same
                    // amount to keep later deltas in the new frame.
                    copy.offsetLocation(0, -offset[1]);
                    lastY -= offset[1];
                }
                int before = getScrollY();
                boolean handled = super.onTouchEvent(copy);
                int scrolled = getScrollY() - before;
                if (dispatchNestedScroll(0, scrolled, 0, dy - scrolled, offset)) {
                    lastY -= offset[1];
                }
                copy.recycle();
                return handled;
            case MotionEvent.ACTION_UP:
            // The nested scroll ends here, then the event falls through to the web view's own
            // handling.
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                break;
            default:
                break;
        }
        boolean handled = super.onTouchEvent(copy);
        copy.recycle();
        return handled;
    }
}
