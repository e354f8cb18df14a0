package com.selsavex.zixun.widget.recycler;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.selsavex.zixun.R;

/**
 * Load-more row of the forum and picture lists: a spinner while the next page loads, a retry text
 * after a failure and an end text once the last page is in.
 */
public class JiaLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.layout_load_more_row;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
