package com.selsavex.zixun.widget.recycler;

/**
 * The load-more listener of the pull-to-refresh list screens (PullRefreshRecyclerViewFragment).
 */
public class TopItemStateScrollListener extends RecyclerLoadingScrollListener {

    public TopItemStateScrollListener(OnLoadItems loadItems) {
        super(loadItems);
    }
}
