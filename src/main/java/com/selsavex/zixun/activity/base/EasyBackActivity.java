/*
 * Adds an optional swipe-back gesture to activities: when enabled, every touch passes first
 * through a GestureDetector whose fling handler finishes the activity on a rightward fling that
 * starts at the left edge. The flag can be set before or after creation, since dispatchTouchEvent
 * creates the detector lazily if onCreate did not.
 */
package com.selsavex.zixun.activity.base;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.selsavex.zixun.BasePresenter;
import com.selsavex.zixun.ui.base.AbsActivity;

public abstract class EasyBackActivity<P extends BasePresenter> extends AbsActivity<P> {

    GestureDetector gestureDetector;
    /**
     * May be set before or after onCreate. dispatchTouchEvent uses the detector whenever this is
     * true, creating it first if it does not exist yet.
     */
    private boolean swipeBackEnabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (swipeBackEnabled) {
            initGestureDetector();
        }
    }

    /**
     * Idempotent: a second call keeps the existing detector instead of replacing it.
     */
    private void initGestureDetector() {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    if (Math.abs(velocityX) < 100) {
                        //水平速度小于100视为无效滑动，不消费该事件
                        return false;
                    }
                    // Example: down at x=10, up at x=260, vertical drift 40, velocityX 800 passes
                    // every test and finishes; a start at x=30 fails the edge test and falls
                    // through to the default handler, which returns false.
                    if (e1.getX() < 20 && e2.getX() - e1.getX() > 200 && Math.abs(e1.getY() - e2.getY()) < 100) {
                        //判断滑动距离
                        finish();
                        return true;
                    }
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackEnabled) {
            initGestureDetector();
            // If the detector reports the event handled, super is skipped and the views below
            // never receive it.
            return gestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * @param swipeBackEnabled 默认不开启
     */
    public void setSwipeBackEnabled(boolean swipeBackEnabled) {
        this.swipeBackEnabled = swipeBackEnabled;
    }
}
