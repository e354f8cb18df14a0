/*
 * A SwipeRefreshLayout that stops intercepting a gesture once its horizontal travel from the
 * touch-down point exceeds the system touch slop, so sideways swipes reach child views instead of
 * starting a pull-to-refresh.
 */
package com.quavavo.o2o.ui.common;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

    private int touchSlop;

    private float lastTouchX = 0;

    public VerticalSwipeRefreshLayout(Context context) {
        super(context);
        initTouchSlop(context);
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        touchSlop = android.view.ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                //滑动距离以差值方式计算
                float dstX = Math.abs(ev.getX() - lastTouchX);
                // Only horizontal distance counts here: with a slop of 8px, a move 10px across and
                // 50px down returns false, unlike H5HSScrollView, which compares both axes.
                if (dstX > touchSlop) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                lastTouchX = ev.getX();
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }


}
