/*
 * A vertical ScrollView that declines to intercept touch moves that are too short or mostly
 * horizontal, leaving them to child views. ACTION_DOWN records the start point, and each
 * ACTION_MOVE compares the distance from it against the system touch slop.
 */
package com.quavavo.o2o.ui.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class H5HSScrollView extends ScrollView {

    private float lastTouchY = 0;

    private float lastTouchX = 0;

    /**
     * Set by every constructor from ViewConfiguration, in pixels scaled for the display.
     */
    private int touchSlop;


    public H5HSScrollView(Context context) {
        super(context);
        initTouchSlop(context);
    }

    public H5HSScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    public H5HSScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public H5HSScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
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
                float dstY = Math.abs(ev.getY() - lastTouchY);
                float dstX = Math.abs(ev.getX() - lastTouchX);
                // With a slop of 8px, a move of 5px down stays with the child, and so does a move
                // of 20px across and 10px down, because its horizontal part is larger; a move of
                // 20px down and 5px across reaches the ScrollView's own intercept logic.
                if (dstY < touchSlop
                        || (dstX > touchSlop && dstX > dstY)) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getY();
                lastTouchX = ev.getX();
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }


}
