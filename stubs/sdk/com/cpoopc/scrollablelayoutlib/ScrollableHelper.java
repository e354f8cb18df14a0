/*
 * Stand-in for ScrollableLayout (com.cpoopc.scrollablelayoutlib), written from this project's callers:
 * knows the scrollable child (a list) that currently sits under the layout's header. The project's own
 * child type (com.selsavex.zixun.ScrollHelper.ScrollableChild) is to be ScrollableContainer.
 */
package com.cpoopc.scrollablelayoutlib;

import android.view.View;

public class ScrollableHelper {

    /** A page whose view scrolls by itself once the header is gone. */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer currentScrollableChild;

    public void setCurrentScrollableChild(ScrollableContainer child) {
        this.currentScrollableChild = child;
    }

    /** True when the current child shows its top (or there is none): pulling down then moves the header. */
    public boolean isTop() {
        View view = currentScrollableChild == null ? null : currentScrollableChild.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }
}
