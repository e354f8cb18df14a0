package com.selsavex.zixun.widget.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * A drawer that drops down from the top over the content: the first child is the content, the
 * second the drawer. It opens and closes only when told (the filter tabs do), and the back key
 * closes it while it is open.
 */
public class BackEnableNavigationDrawer extends FrameLayout {

    private DrawerLayout.DrawerListener listener;
    private int lockMode = DrawerLayout.LOCK_MODE_UNLOCKED;

    public BackEnableNavigationDrawer(Context context) {
        this(context, null);
    }

    public BackEnableNavigationDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusableInTouchMode(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getDrawer() != null) {
            getDrawer().setVisibility(GONE);
        }
    }

    private View getDrawer() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    public void setDrawerListener(DrawerLayout.DrawerListener listener) {
        this.listener = listener;
    }

    /** Kept for the callers; the drawer has no swipe gesture, so every mode opens only when told. */
    public void setDrawerLockMode(int lockMode) {
        this.lockMode = lockMode;
    }

    public boolean isDrawerOpen(int gravity) {
        return getDrawer() != null && getDrawer().getVisibility() == VISIBLE;
    }

    public void openDrawer(int gravity) {
        View drawer = getDrawer();
        if (drawer == null || drawer.getVisibility() == VISIBLE) return;
        drawer.setVisibility(VISIBLE);
        requestFocus();
        if (listener != null) listener.onDrawerOpened(drawer);
    }

    public void closeDrawer(int gravity) {
        View drawer = getDrawer();
        if (drawer == null || drawer.getVisibility() != VISIBLE) return;
        drawer.setVisibility(GONE);
        if (listener != null) listener.onDrawerClosed(drawer);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isDrawerOpen(Gravity.TOP)) {
            if (event.getAction() == KeyEvent.ACTION_UP) closeDrawer(Gravity.TOP);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
