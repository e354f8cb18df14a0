package com.selsavex.zixun.widget.viewpager.listener;

import android.view.MotionEvent;
import android.view.View;

import com.selsavex.zixun.widget.viewpager.JiaVTPager;

/**
 * Set on a page's list: the list scrolls as usual, and once it is at its top (drag down) or bottom
 * (drag up) the rest of the gesture goes to the vertical pager, which turns to the page before or after.
 */
public class VerticalVPOnTouchListener implements View.OnTouchListener {

    private final JiaVTPager viewPager;
    private float startY;
    private boolean handedOn;

    public VerticalVPOnTouchListener(JiaVTPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (viewPager == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getRawY();
                handedOn = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!handedOn) {
                    float dy = event.getRawY() - startY;
                    if ((dy < 0 && !v.canScrollVertically(1)) || (dy > 0 && !v.canScrollVertically(-1))) {
                        handedOn = true;
                        toPager(event, MotionEvent.ACTION_DOWN);
                    }
                    return false;
                }
                toPager(event, MotionEvent.ACTION_MOVE);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (handedOn) {
                    handedOn = false;
                    toPager(event, event.getActionMasked());
                    // The list hears the finger lift too: it saw the gesture start, and a drag left open takes its next touch.
                    return false;
                }
                return false;
            default:
                return handedOn;
        }
    }

    /** The event, in the pager's coordinates, with the given action. */
    private void toPager(MotionEvent event, int action) {
        int[] location = new int[2];
        viewPager.getLocationOnScreen(location);
        MotionEvent copy = MotionEvent.obtain(event);
        copy.setAction(action);
        copy.setLocation(event.getRawX() - location[0], event.getRawY() - location[1]);
        viewPager.onTouchEvent(copy);
        copy.recycle();
    }
}
