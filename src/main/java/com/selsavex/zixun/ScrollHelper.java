package com.selsavex.zixun;

import com.cpoopc.scrollablelayoutlib.ScrollableHelper;

/**
 * The pages a ScrollableLayout scrolls under its header (the post lists of a community page).
 */
public final class ScrollHelper {

    private ScrollHelper() {
    }

    /** A page whose own view scrolls once the header has gone. */
    public interface ScrollableChild extends ScrollableHelper.ScrollableContainer {
    }
}
