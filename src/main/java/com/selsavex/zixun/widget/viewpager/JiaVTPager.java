package com.selsavex.zixun.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager turned on its side: pages lie one under the other and a vertical drag turns them. Its
 * pages' own lists scroll first and hand the drag on at their ends (listener.VerticalVPOnTouchListener),
 * so the pager takes no gesture from a child itself.
 */
public class JiaVTPager extends ViewPager {

    public JiaVTPager(Context context) {
        this(context, null);
    }

    public JiaVTPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Undo the horizontal slide and move the page by the same fraction of its height.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    /** The vertical position becomes the horizontal one (scaled to the width), so ViewPager's own drag logic runs. */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width == 0 || height == 0) {
            return ev;
        }
        ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        return ev;
    }
}
