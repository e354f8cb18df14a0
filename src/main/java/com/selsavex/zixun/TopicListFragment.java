/*
 * Paged, pull-to-refresh list of topics that TopicListPresenter loads and hands back through
 * showTopics. The fragment owns the page counter and the topics list it shares with
 * TopicListAdapter. A refresh resets pageIndex to 0, each non-empty result increments it, and
 * getPageIndex and getPageSize expose the counter and a fixed size of 10. Clicks on topics and
 * news are forwarded to the presenter to open their links, and news clicks are also tracked. The
 * order matters: onCreate creates the list, initView creates the adapter, and initData binds the
 * list and starts the first refresh.
 */
package com.selsavex.zixun;

import android.os.Bundle;
import android.view.View;

import com.selsavex.zixun.model.home.topic.TopicEntity;
import com.selsavex.zixun.model.home.topic.TopicNewsEntity;
import com.selsavex.zixun.model.topic.TopicFilterItemEntity;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.home.parent.PullRefreshRecyclerViewFragment;
import com.selsavex.zixun.ui.home.topic.TopicListAdapter;
import com.segment.analytics.ObjectInfo;

import java.util.ArrayList;
import java.util.List;

public class TopicListFragment extends PullRefreshRecyclerViewFragment<TopicListPresenter> implements TopicListContract.TopicListView, TopicListAdapter.TopicClickListener {
    private TopicListAdapter adapter;
    /**
     * -1 means there is no row to re-notify when onResume() runs.
     */
    protected int changedPosition = -1;
    /**
     * Index at which refreshed pages after the first are inserted. Nothing in this class changes
     * it from 0, so such pages go to the top.
     */
    protected int insertPosition = 0;
    /**
     * Number of non-empty results shown since the last refresh; 0 means the next result replaces
     * the list.
     */
    protected int pageIndex = 0;
    /**
     * Applied to the refresh layout in initView, so it must be set before the view is built, as
     * newInstance does.
     */
    private boolean refreshEnabled = true;
    /**
     * Backing list shared with the adapter by reference, so every change here needs a matching
     * notify call.
     */
    private List<TopicEntity> topics;

    /**
     * The flag only decides whether pull-to-refresh is enabled.
     */
    public static TopicListFragment newInstance(boolean visible) {
        TopicListFragment fragment = new TopicListFragment();
        fragment.setRefreshEnabled(visible);
        return fragment;
    }

    private void setRefreshEnabled(boolean visible) {
        this.refreshEnabled = visible;
    }

    /**
     * These calls delegate straight to presenter3, which this class assigns in initData.
     */
    public void setOrderBy(String orderBy) {
        this.presenter3.setOrderBy(orderBy);
    }

    public void setFilterItems(List<TopicFilterItemEntity> list) {
        this.presenter3.setFilterList(list);
    }

    public List<TopicFilterItemEntity> getFilterItems() {
        return this.presenter3.getFilterList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: with changedPosition 3, only row 3 is rebound; -1 skips this.
        if (this.changedPosition != -1 && this.adapter != null) {
            this.adapter.notifyItemChanged(this.changedPosition);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.topics = new ArrayList<>();
    }

    @Override
    public void onRefreshTriggered() {
        this.pageIndex = 0;
        this.hasMore = true;
        this.presenter3.loadTopics(true);
    }

    @Override
    public void initView() {
        // Creates the adapter that initData later binds, so initData depends on this having run
        // first.
        super.initView();
        this.adapter = new TopicListAdapter(getActivity(), this);
        this.mRecyclerView.setAdapter(this.adapter);
        this.mRefreshLayout.setEnabled(this.refreshEnabled);
    }

    @Override
    public void onRefreshComplete() {
    }

    @Override
    public int getPageIndex() {
        return this.pageIndex;
    }

    @Override
    public int getPageSize() {
        return 10;
    }

    public void scrollToTop() {
        // Posted to the list's queue. It ends any refresh in progress, scrolls to the top and then
        // starts an auto refresh; removeCallbacks drops the runnable if it is still queued.
        this.mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (TopicListFragment.this.mRefreshLayout.isRefreshing()) {
                    TopicListFragment.this.mRefreshLayout.refreshComplete();
                }
                TopicListFragment.this.mRecyclerView.smoothScrollToPosition(0);
                TopicListFragment.this.mRefreshLayout.autoRefresh(true);
                TopicListFragment.this.mRecyclerView.removeCallbacks(this);
            }
        });
    }

    @Override
    protected void initData() {
        // The adapter gets the empty list before any data arrives, and later pages mutate that
        // same list.
        this.adapter.setList(this.topics);
        // A new presenter is created on every initData call and is immediately asked to refresh.
        this.presenter3 = new TopicListPresenter(ServiceFactory.getTopicRepository(), this);
        this.presenter3.refresh();
    }

    @Override
    protected String getPageName() {
        return "page_topic_list";
    }

    @Override
    public void refreshClick() {
        this.mRefreshLayout.autoRefresh();
    }

    @Override
    public void showTopics(List<TopicEntity> list, boolean isRefresh) {
        // The event is posted for every result, empty or not.
        EventBus.getInstance().post(new RefreshEvent2());
        if (isRefresh) {
            if (this.mRefreshLayout != null) {
                this.mRefreshLayout.refreshComplete();
            }
        } else {
            if (this.adapter != null) {
                this.adapter.hideFooter();
            }
            if (this.topItemScrollListener != null) {
                this.topItemScrollListener.setDoneLoading();
            }
        }
        if (list == null || list.isEmpty()) {
            // An empty result after the first page, or one arriving with the activity gone, only
            // stops further paging. For example, a load-more returning nothing at pageIndex 2 sets
            // hasMore false and leaves the list as it is. An empty first page instead clears the
            // list and shows the empty view.
            if (this.pageIndex != 0 || getActivity() == null || getActivity().isDestroyed()) {
                this.hasMore = false;
                return;
            }
            this.topics.clear();
            this.adapter.notifyDataSetChanged();
            this.mEmptyView.setVisibility(View.VISIBLE);
            return;
        }
        if (this.mEmptyView != null && this.mEmptyView.getVisibility() == View.VISIBLE) {
            this.mEmptyView.setVisibility(View.GONE);
        }
        if (isRefresh) {
            if (this.pageIndex == 0) {
                this.topics.clear();
                this.topics.addAll(list);
                this.adapter.setList(this.topics);
                this.adapter.notifyDataSetChanged();
            } else {
                // Example: insertPosition 0 with 10 new topics puts them in rows 0 to 9, ahead of
                // the existing rows.
                this.topics.addAll(this.insertPosition, list);
                this.adapter.notifyItemRangeInserted(this.insertPosition, list.size());
            }
        } else {
            this.topics.addAll(list);
            // The appended range starts at the old size; for example, 10 topics plus 10 new ones
            // notify rows 10 to 19.
            this.adapter.notifyItemRangeInserted(this.topics.size() - list.size(), list.size());
        }
        // Only non-empty results get here, so an empty result never advances pageIndex.
        this.pageIndex++;
    }

    @Override
    public void showProgress() {
        // Only a visible fragment drives the activity's progress indicator, and the activity is
        // cast to BaseActivity for this.
        if (isVisible()) {
            ((BaseActivity) getActivity()).showProgress();
        }
    }

    @Override
    public void dismissProgress() {
        // Also ends the pull-to-refresh animation, but only while the fragment is visible.
        if (isVisible()) {
            ((BaseActivity) getActivity()).dismissProgress();
            this.mRefreshLayout.refreshComplete();
        }
    }

    @Override
    public void onLoadMore() {
        // The footer shown here is hidden again in showTopics when the load-more result arrives.
        this.adapter.showFooter();
        this.presenter3.loadTopics(false);
    }

    @Override
    public void onTopicClick(TopicEntity topicEntity) {
        this.presenter3.openHotLink(topicEntity.getLink());
    }

    @Override
    public void onNewsClick(TopicNewsEntity topicNewsEntity) {
        // Tracking is skipped when no tracker is set; the link opens either way.
        if (this.tracker != null) {
            ObjectInfo objectInfo = new ObjectInfo();
            objectInfo.put("action_object_id", Integer.valueOf(topicNewsEntity.getId()));
            objectInfo.put("action_object_type", "topic");
            this.tracker.trackEvent("topic_list_click", getPageName(), objectInfo);
        }
        this.presenter3.openTopicLink(topicNewsEntity.getLink());
    }

    @Override
    public int getLayoutId() {
        return R.layout.public_refresh_recycler_layout;
    }
}
