/*
 * Shows a paged list of forum posts in the ordering chosen by sortBy. newInstance stores sortBy
 * and fromHome as arguments, initView builds the list, and initData reads the arguments, creates
 * the presenter and requests the first page through uploadImages. A single loadCallback is shared
 * by every page request, and getPostParams reports pageIndex for each request. Resetting
 * loadCallback (showPostingState) makes responses to older callbacks be ignored, because each
 * callback checks that it is still the current one. A successful first page replaces the list and
 * may insert a hot-activity entry; later pages append through the load-more footer.
 */
package com.selsavex.zixun.ui.home.quanzi;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selsavex.zixun.ActionEvent3;
import com.selsavex.zixun.BaseListPresenter;
import com.selsavex.zixun.CircleContract;
import com.selsavex.zixun.CircleListPresenter;
import com.selsavex.zixun.ImageLoaderHelper;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RefreshEvent;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.model.post.PostItemBean;
import com.selsavex.zixun.model.post.PostListEntity;
import com.selsavex.zixun.ui.home.quanzi.adapter.PostListAdapter;
import com.selsavex.zixun.ui.post.PostDetailActivity;
import com.selsavex.zixun.ui.qjaccount.InfoUserActivity;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.recycler.JiaLoadMoreView;
import com.selsavex.zixun.widget.recycler.LinearItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ForumIndexChildFragment extends BaseListPresenter<CircleListPresenter> implements
        BaseQuickAdapter.RequestLoadMoreListener, CircleContract.CircleView {

    /**
     * Filled in by ForumIndexChildFragment_ViewBinding.
     */
    @BindView(com.quavavo.o2o.pro.R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.back_top_btn)
    ImageView mBackTopBtn;

    /**
     * Backing list of the adapter; the first-page path clears and refills it directly.
     */
    private List<PostItemBean> posts;
    /**
     * Callback for the current round of loads; a response is handled only while its callback is
     * still this field.
     */
    private RemoteCallbacks.RemoteResultListener<PostListEntity, Error> loadCallback;

    /**
     * Index of the next page to request; 0 means a fresh load whose result replaces the list.
     */
    private int pageIndex = 0;
    /**
     * A value of 1 selects the non-latest ordering (setSortLatest false, post type -1, the
     * "jinghua" page name); any other value uses the latest ordering.
     */
    private int sortBy;
    private BaseQuickAdapter adapter;
    private LinearLayoutManager layoutManager;

    public static ForumIndexChildFragment newInstance(int sortBy, OnDataLoadedListener refreshListener,boolean fromHome) {
        ForumIndexChildFragment fragment = new ForumIndexChildFragment();
        fragment.markPaused();
        fragment.setRefreshListener(refreshListener);
        Bundle bundle = new Bundle();
        // These keys are read back in initData.
        bundle.putInt("intent.extra.FORUM_SORT_BY", sortBy);
        bundle.putBoolean("from",fromHome);
        fragment.setArguments(bundle);
        return fragment;
    }

    private OnDataLoadedListener refreshListener;

    public void setRefreshListener(OnDataLoadedListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Restarts loading from page 0. Load-more is disabled and the callback is dropped, so a reply
     * to an earlier request is discarded, and a new callback is built for the reload.
     */
    public void showPostingState() {
        pageIndex = 0;
        if (adapter != null) {
            adapter.setEnableLoadMore(false);
        }
        loadCallback = null;
        uploadImages();
    }

    @Override
    public void initView() {
        // Starts hidden; the scroll listener shows it once the list has moved past the first rows.
        mBackTopBtn.setVisibility(View.GONE);
        mBackTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, ForumIndexChildFragment.class);
                if (recyclerView != null) recyclerView.smoothScrollToPosition(0);
                MethodInfo.onClickEventEnd();
            }
        });
        posts = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpacingItemDecoration(getResources(), R.color.color_ecebeb, R.dimen.divider, LinearLayout.VERTICAL));
        adapter = new PostListAdapter(posts);
        // The loading view fills the empty list until the first page arrives; with
        // setHeaderAndEmpty(true), headers stay visible alongside it.
        adapter.setEmptyView(new JiaLoadingView(getContext()));
        adapter.setLoadMoreView(new JiaLoadMoreView());
        adapter.setHeaderAndEmpty(true);
        // Load-more stays off until a first page succeeds (or fails while posts are already
        // shown).
        adapter.setEnableLoadMore(false);
        // Load-more fires when the user scrolls to within five items of the end.
        adapter.setPreLoadNumber(5);
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, final int position) {
                if (adapter.getItem(position) != null) {
                    final PostItemBean item = (PostItemBean) adapter.getItem(position);
                    // Display type 10 is the hot-activity entry inserted in onPostsLoaded; it has
                    // no post to open.
                    if (item.getDisplayType() != 10) {
                        openPostDetail(item.getId());
                    }
                    // Item types 1 to 4 that are unread are marked read at once, and the row's
                    // description shows the read state after 1.5 s. The header count is added
                    // because getViewByPosition works in adapter positions, which include headers.
                    if (item.getItemType() > 0 && item.getItemType() < 5 && !item.isHasRead()) {
                        item.setHasRead(true);
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                View rowDes = adapter.getViewByPosition(recyclerView, position + adapter.getHeaderLayoutCount(), R.id.row_des);
                                if (rowDes != null) {
                                    rowDes.setSelected(item.isHasRead());
                                }
                                recyclerView.removeCallbacks(this);
                            }
                        }, 1500);
                    }
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                PostItemBean item = (PostItemBean) adapter.getItem(position);
                if (item != null) {
                    // Only the portrait has a child-click action: it opens that user's profile.
                    switch (view.getId()) {
                        case R.id.portrait:
                            startActivity(InfoUserActivity.newIntent(getActivity(), item.getUserId()));
                            break;
                    }
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Counts the rows up to and including the last visible one. Example: last visible
                // index 5 gives 6, which is over 5, so the button shows; index 4 gives 5, which
                // hides it. When fromHome is true the button is never toggled.
                int lastPosition = layoutManager.findLastVisibleItemPosition() + 1;
                if(!fromHome) {
                    if (mBackTopBtn.getVisibility() == View.GONE) {
                        if (lastPosition > 5) {
                            mBackTopBtn.setVisibility(View.VISIBLE);
                        }
                    } else if (mBackTopBtn.getVisibility() == View.VISIBLE) {
                        if (lastPosition <= 5) {
                            mBackTopBtn.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image requests pause while the list moves and resume once it is idle.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ImageLoaderHelper.getInstance().resumeRequests();
                } else {
                    ImageLoaderHelper.getInstance().pauseRequests();
                }
            }
        });
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            sortBy = arguments.getInt("intent.extra.FORUM_SORT_BY");
            // With no arguments, sortBy stays 0 and fromHome stays false.
            fromHome = arguments.getBoolean("from");
        }
        ((PostListAdapter) adapter).setSortLatest(sortBy != 1);
        presenter = new CircleListPresenter(this);
        // The presenter is created first, because uploadImages issues no request while presenter
        // is null.
        uploadImages();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Requests page pageIndex of posts through the presenter. The callback is built once per
     * refresh and reused for every later page.
     */
    private void uploadImages() {
        // Built once per refresh and reused for later pages until showPostingState clears it.
        if (loadCallback == null) {
            loadCallback = new RemoteCallbacks.RemoteResultListener<PostListEntity, Error>() {

                public void onPostsFailed(Error err) {
                    // The footer is closed, and a failed first page reopens load-more over the
                    // posts still shown. pageIndex is not advanced, so the next load-more asks for
                    // the same page again.
                    if (pageIndex == 0) {
                        adapter.setEnableLoadMore(!posts.isEmpty());
                    }
                    adapter.loadMoreComplete();
                }

                @Override
                public void onRemoteResultSuccess(PostListEntity postList) {
                    // Responses for a callback that has since been replaced are dropped.
                    if (this != loadCallback) {
                        return;
                    }
                    onPostsLoaded(postList);
                }

                @Override
                public void onRemoteResultFail(Error error) {
                    if (this != loadCallback) {
                        return;
                    }
                    onPostsFailed(error);
                }

                public void onPostsLoaded(PostListEntity postList) {
                    // A null or empty page ends load-more; on page 0 the posts already shown are
                    // kept.
                    if (postList.getRecords() == null || postList.getRecords().isEmpty()) {
                        adapter.loadMoreEnd();
                        return;
                    }
                    // First page: the listener is notified, the list is replaced and the view
                    // scrolls to the top.
                    if (pageIndex == 0) {
                        if (refreshListener != null) {
                            refreshListener.onDataLoaded();
                        }
                        adapter.setEnableLoadMore(true);
                        posts.clear();
                        posts.addAll(postList.getRecords());
                        // the hot activity entry goes after the fifth post
                        if (postList.getRecords().size() >= 5
                                && postList.getHotActivity() != null
                                && !postList.getHotActivity().isEmpty()) {
                            // Example: with 10 records the entry goes in at index 5, giving 11
                            // rows; with exactly 5 it is appended at the end. The size check keeps
                            // add(5, …) within bounds.
                            PostItemBean item = new PostItemBean();
                            item.setDisplayType(10);
                            item.setHotActivity(postList.getHotActivity());
                            posts.add(5, item);
                        }
                        adapter.notifyDataSetChanged();
                        adapter.setEnableLoadMore(true);
                        recyclerView.smoothScrollToPosition(0);
                    } else {
                        // Later pages close the footer and are appended after the existing rows.
                        adapter.loadMoreComplete();
                        adapter.addData(postList.getRecords());
                    }
                    // Advanced only after a non-empty page, so page numbers are not skipped.
                    pageIndex++;
                }
            };
        }

        // Before initData the presenter is null, so a call here only resets state and sends no
        // request.
        if (presenter != null) {
            presenter.loadPosts(loadCallback);
        }
    }

    private void openPostDetail(String postId) {
        startActivity(PostDetailActivity.createIntent(getContext(), postId));
    }

    @Override
    public void onLoadMoreRequested() {
        uploadImages();
    }

    @Override
    public HashMap<String, Object> getPostParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page_index", pageIndex);
        params.put("page_size", 10);
        // Ten posts per page, in the ordering given by sortBy.
        params.put("sort_by", sortBy);
        return params;
    }

    @Override
    public HashMap<String, Object> getUnreadParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("entity_type", 13);
        return params;
    }

    @Override
    public void onEventReceived(Object event) {
        if (event instanceof RefreshEvent) {
            RefreshEvent refreshEvent = (RefreshEvent) event;
            // Refresh events are applied only to the sortBy 0 list.
            if (sortBy == 0) {
                onPostEvent(refreshEvent);
            }
        } else if (event instanceof ActionEvent3) {

            ActionEvent3 actionEvent = (ActionEvent3) event;
            // An ActionEvent3 with data triggers a reload only while no page has yet arrived (or
            // after a reset); the current callback is reused.
            if (actionEvent != null && actionEvent.getData() != null && pageIndex == 0) {
                uploadImages();
            }
        }
    }

    @Override
    public int getPostType() {
        // Post type: -1 for sortBy 1; otherwise 4 when opened from home, else 1.
        if (sortBy == 1) {
            return -1;
        } else {
            return fromHome ? 4 : 1;
        }
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void showPostingHeader(RefreshEvent event) {
        super.showPostingHeader(event);
        // Jumps to the top so the posting header just shown is visible.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    public interface OnDataLoadedListener {
        void onDataLoaded();
    }

    /**
     * Set from the "from" argument in initData; when true, the back-to-top button is never shown.
     */
    private boolean fromHome = false;
    @Override
    public String getPageName() {
        if (sortBy == 1) {
            return "page_luntan_jinghua";
        } else {
            return "page_luntan_zuixin";
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_forum_index_child;
    }

    public static class SpacingItemDecoration extends LinearItemDecoration {

        public SpacingItemDecoration(Resources resources, int colorId, int sizeId, int orientation) {
            super(resources, colorId, sizeId, orientation);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Views with no layout position get no offset: getChildLayoutPosition returns
            // RecyclerView.NO_POSITION (-1) for them.
            if (parent.getChildLayoutPosition(view) >= 0) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        }
    }
}
