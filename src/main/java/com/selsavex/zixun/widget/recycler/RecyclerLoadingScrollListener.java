package com.selsavex.zixun.widget.recycler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled down to within thresholdCount rows of its end,
 * once per page: setDoneLoading allows the next request.
 */
public class RecyclerLoadingScrollListener extends RecyclerView.OnScrollListener {

    public interface OnLoadItems {
        boolean hasMoreItems();

        void onLoadMore();
    }

    private final OnLoadItems loadItems;
    private int thresholdCount = 1;
    private boolean loading;

    public RecyclerLoadingScrollListener(OnLoadItems loadItems) {
        this.loadItems = loadItems;
    }

    public void setThresholdCount(int thresholdCount) {
        this.thresholdCount = thresholdCount;
    }

    public void setDoneLoading() {
        loading = false;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0 || loading || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (manager.findLastVisibleItemPosition() >= manager.getItemCount() - thresholdCount
                && loadItems.hasMoreItems()) {
            loading = true;
            loadItems.onLoadMore();
        }
    }
}
