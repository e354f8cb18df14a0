package com.selsavex.zixun.widget.recycler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Load-more for a list: scrolling down to within thresholdCount items of the end asks the screen
 * for the next page once, until the screen calls setDoneLoading; nothing is asked while the screen
 * has no more items.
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
        if (dy <= 0 || loading || !loadItems.hasMoreItems()
                || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (manager.findLastVisibleItemPosition() >= manager.getItemCount() - thresholdCount) {
            loading = true;
            loadItems.onLoadMore();
        }
    }
}
