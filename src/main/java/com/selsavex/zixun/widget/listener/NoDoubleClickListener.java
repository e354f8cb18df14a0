package com.selsavex.zixun.widget.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that drops a click coming less than a second after the last one it passed on,
 * so a double tap does not send a request twice.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    static final long MIN_CLICK_DELAY = 1000;

    private long lastClickTime = -MIN_CLICK_DELAY;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
