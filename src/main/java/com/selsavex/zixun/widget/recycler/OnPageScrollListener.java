package com.selsavex.zixun.widget.recycler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * For a list shown a page at a time: when a scroll settles it tells which page shows, and when
 * that is the last page it asks for more, once until setLoadingComplete, and no more once loading
 * is disabled.
 */
public abstract class OnPageScrollListener extends RecyclerView.OnScrollListener {

    public interface OnLoadRequestCallBack {
        void loadMore();
    }

    private final OnLoadRequestCallBack callBack;
    private boolean loadingEnable = true;
    private boolean loading;

    public OnPageScrollListener(OnLoadRequestCallBack callBack) {
        this.callBack = callBack;
    }

    public void setLoadingComplete() {
        loading = false;
    }

    public void setLoadingEnable(boolean loadingEnable) {
        this.loadingEnable = loadingEnable;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE
                || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = manager.findFirstCompletelyVisibleItemPosition();
        onPageSelect(position);
        if (position >= 0 && position == manager.getItemCount() - 1 && loadingEnable && !loading) {
            loading = true;
            callBack.loadMore();
        }
    }

    public abstract void onPageSelect(int position);
}
