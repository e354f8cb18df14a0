/*
 * Base fragment for screens that show a pull-to-refresh vertical list. It passes its bound refresh
 * layout and RecyclerView to the parent class as the refresh layout and scroll target, sets up the
 * list in initView, and switches the loading and error overlays on and off.
 * PullRefreshRecyclerViewFragment_ViewBinding fills the view fields. showError and
 * hideLoadingState share the errorShown flag, so the error view is shown at most once until
 * hideLoadingState clears both overlays. Subclasses keep hasMore up to date, and the
 * UrlActionListener callbacks here do nothing unless overridden.
 */
package com.selsavex.zixun.ui.home.parent;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.selsavex.common.pullrefresh.PullToRefreshLayout;
import com.selsavex.common.pullrefresh.PullToRefreshLayoutCommon;
import com.selsavex.zixun.BasePresenter;
import com.selsavex.zixun.BasePullRefreshFragment;
import com.selsavex.zixun.R;
import com.selsavex.zixun.UrlActionListener;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.JiaNetWorkErrorView;
import com.selsavex.zixun.widget.recycler.RecyclerLoadingScrollListener;
import com.selsavex.zixun.widget.recycler.TopItemStateScrollListener;

public abstract class PullRefreshRecyclerViewFragment<P extends BasePresenter>  extends BasePullRefreshFragment<P>
    implements UrlActionListener, JiaNetWorkErrorView.OnRefreshClickListener, RecyclerLoadingScrollListener.OnLoadItems {

    @BindView(R.id.refresh_layout)
    public PullToRefreshLayoutCommon mRefreshLayout;

    @BindView(com.quavavo.o2o.pro.R.id.recycler_view)
    public RecyclerView mRecyclerView;

    @BindView(R.id.reminder_text)
    protected TextView mReminderText;

    @BindView(R.id.loading_view)
    protected JiaLoadingView mLoadingView;

    @BindView(R.id.error_view)
    protected JiaNetWorkErrorView mErrorView;

    @BindView(R.id.empty_view)
    protected View mEmptyView;

    protected TopItemStateScrollListener topItemScrollListener;

    /**
     * Returned by hasMoreItems. It starts true, so more items can load until a subclass sets it to
     * false.
     */
    protected boolean hasMore = true;
    protected Runnable reminderTask;

    protected P presenter3;
    /**
     * Once showError has shown the error view, later calls do nothing. hideLoadingState
     * resets this flag.
     */
    private boolean errorShown = false;

    @Override
    public View getScrollTarget() {
        return mRecyclerView;
    }

    @Override
    public PullToRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    @Override
    public int getLayoutId() {
        return R.layout.public_refresh_recycler_layout;
    }

    @Override
    public void initView() {
        super.initView();
        // setHasFixedSize lets RecyclerView skip a full relayout when items change. The scroll
        // listener receives this fragment as its callback object.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        topItemScrollListener = new TopItemStateScrollListener(this);
        topItemScrollListener.setThresholdCount(5);
        mRecyclerView.setItemViewCacheSize(10);
        mRecyclerView.addOnScrollListener(topItemScrollListener);
        mErrorView.setOnRefreshClickListener(this);
    }

    @Override
    public boolean hasMoreItems() {
        return hasMore;
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onGoBack() {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onCollects() {

    }

    @Override
    public void onSign() {

    }

    @Override
    public void onUpload() {

    }

    /**
     * Does nothing unless both overlay views are bound. In that case errorShown stays false, so a
     * later call can still show the error.
     */
    public void showError() {
        if (errorShown) {
            return;
        }
        if (mErrorView != null && mLoadingView != null) {
            mErrorView.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);
            errorShown = true;
        }
    }

    public void showLoadingState() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both overlays and clears errorShown, so the next showError call takes effect again.
     */
    public void hideLoadingState() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
        errorShown = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending reminderTask queued on mReminderText so it cannot run after destroy.
        // Both are checked because either may never have been set.
        if (reminderTask != null && mReminderText != null) {
            mReminderText.removeCallbacks(reminderTask);
        }
    }
}
