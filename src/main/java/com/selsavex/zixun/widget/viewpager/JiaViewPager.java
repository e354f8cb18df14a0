/*
 * One flag decides whether the pager reacts to touches at all; setCurrentItem works either way.
 */
package com.selsavex.zixun.widget.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping between pages can be switched off (pages then change only through
 * setCurrentItem, e.g. from tabs).
 */
public class JiaViewPager extends ViewPager {

    private boolean scrollEnable = true;

    public JiaViewPager(Context context) {
        super(context);
    }

    public JiaViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, the pager never intercepts, so the gesture stays with its children.
        return scrollEnable && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while disabled makes the pager refuse the gesture, so no drag moves the
        // pages.
        return scrollEnable && super.onTouchEvent(ev);
    }
}
