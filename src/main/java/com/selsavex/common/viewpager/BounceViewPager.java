/*
 * Lets the pager be dragged a little past its first and last page. Both touch handlers record the
 * x of each ACTION_DOWN so the first move is measured from it. ACTION_MOVE then adds 30% of each
 * step to a running overscroll, applied as the view's translationX. Up or cancel animates it back
 * to 0. Overscroll stays at or above 0 on the first page and at or below 0 on the last.
 */
package com.selsavex.common.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose pages follow the finger a little past the first and last page and spring
 * back when it is lifted.
 */
public class BounceViewPager extends ViewPager {
    /**
     * Share of finger travel applied as overscroll: a 50 px drag moves the view 15 px.
     */
    private static final float RESISTANCE = 0.3f;
    private float lastX;
    private float overscroll;

    public BounceViewPager(Context context) {
        super(context);
    }

    public BounceViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        PagerAdapter adapter = getAdapter();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - lastX;
                lastX = ev.getX();
                // The overscroll test keeps the edge case active while the finger drags back, so
                // the offset shrinks instead of the move going to the pager.
                boolean atStart = getCurrentItem() == 0 && (dx > 0 || overscroll > 0);
                boolean atEnd = adapter != null && getCurrentItem() == adapter.getCount() - 1
                        && (dx < 0 || overscroll < 0);
                if (atStart || atEnd) {
                    overscroll += dx * RESISTANCE;
                    if (atStart) {
                        // Clamping keeps a drag back from carrying the view past its resting
                        // place. For example, overscroll 6 with dx -40 gives 6 - 12 = -6, clamped
                        // to 0.
                        overscroll = Math.max(0, overscroll);
                    } else {
                        overscroll = Math.min(0, overscroll);
                    }
                    setTranslationX(overscroll);
                    // Consuming the move keeps the pager from scrolling as well.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (overscroll != 0) {
                    overscroll = 0;
                    // Reset first, then spring back over 200 ms.
                    animate().translationX(0).setDuration(200).start();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
