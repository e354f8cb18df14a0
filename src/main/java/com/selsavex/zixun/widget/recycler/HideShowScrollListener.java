/*
 * onScrolled adds dy to scrolled only while the scroll moves in the direction that would change
 * the bar's state. It calls onHide once the sum passes THRESHOLD downward, and show once it passes
 * THRESHOLD upward. show resets the sum and calls onShow only when the bar is hidden.
 */
package com.selsavex.zixun.widget.recycler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Hides a bar while the list scrolls down and shows it again when it scrolls up, or when the
 * last of maxCount rows comes into view.
 */
public abstract class HideShowScrollListener extends RecyclerView.OnScrollListener {
    private static final int THRESHOLD = 20;

    private int scrolled;
    private boolean visible = true;
    private int maxCount = Integer.MAX_VALUE;

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= maxCount - 1) {
            show();
            return;
        }
        // Scrolling up while visible, or down while hidden, leaves the sum as it is.
        if ((visible && dy > 0) || (!visible && dy < 0)) {
            scrolled += dy;
        }
        if (visible && scrolled > THRESHOLD) {
            visible = false;
            scrolled = 0;
            onHide();
        } else if (!visible && scrolled < -THRESHOLD) {
            show();
        }
    }

    private void show() {
        scrolled = 0;
        if (!visible) {
            visible = true;
            onShow();
        }
    }

    public abstract void onHide();

    public abstract void onShow();
}
