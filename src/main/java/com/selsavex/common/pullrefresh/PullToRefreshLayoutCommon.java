package com.selsavex.common.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;

/** The pull-to-refresh frame the list screens' layouts name; the same frame and header. */
public class PullToRefreshLayoutCommon extends PullToRefreshLayout {

    public PullToRefreshLayoutCommon(Context context) {
        super(context);
    }

    public PullToRefreshLayoutCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLayoutCommon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
