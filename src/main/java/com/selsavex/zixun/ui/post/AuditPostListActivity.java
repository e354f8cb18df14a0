/*
 * Shows a paged list of posts under the title "待审核" (pending review), with pull-to-refresh,
 * load-more, navigation to a post's detail screen and deletion. initData creates the PostPresenter
 * and calls loadPosts. loadPosts asks the presenter for a list and handles the result in callbacks
 * that share pageIndex with getRequestParams, which builds the paging parameters from it. On
 * success the callback clears the list when pageIndex is 0, appends the records and advances
 * pageIndex. A pull refresh, the network-error retry and a successful return from the detail
 * screen all restart at page 0, and deleting the last remaining item triggers a refresh.
 */
package com.selsavex.zixun.ui.post;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.BindView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selsavex.common.pullrefresh.PullToRefreshLayoutCommon;
import com.selsavex.zixun.R;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.PostPresenter;
import com.selsavex.zixun.PostListContract;
import com.selsavex.zixun.DialogManager;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.post.PostItemBean;
import com.selsavex.zixun.model.post.PostListEntity;
import com.selsavex.zixun.ui.base.BaseRecyclerViewActivity;
import com.selsavex.zixun.ui.home.quanzi.adapter.BasePostListAdapter;
import com.selsavex.zixun.ui.home.quanzi.adapter.PostListAdapter;
import com.selsavex.zixun.widget.JiaNetWorkErrorView;
import com.selsavex.zixun.widget.recycler.JiaLoadMoreView;
import com.selsavex.zixun.widget.recycler.LinearItemDecoration;

import java.util.HashMap;

public class AuditPostListActivity extends BaseRecyclerViewActivity<PostItemBean, PostPresenter, BasePostListAdapter> implements BaseQuickAdapter.RequestLoadMoreListener, PostListContract.PostDeleteListener {
    @BindView(R.id.refresh_layout)
    PullToRefreshLayoutCommon mRefreshLayout;
    /**
     * Built in initRecyclerView and set as the adapter's empty view when a load fails; its refresh
     * button reloads from page 0.
     */
    private JiaNetWorkErrorView networkErrorView;
    /**
     * Zero-based number of the next page to request. While it is 0, the next successful load
     * replaces the list instead of appending to it.
     */
    private int pageIndex = 0;
    /**
     * checkCanDoRefresh tests the RecyclerView rather than the content view the library passes in,
     * so a pull only starts a refresh when the list is scrolled to its top.
     */
    protected final PtrHandler refreshHandler = new PtrHandler() {

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout ptrFrame, View content, View header) {
            return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrame, getRecyclerView(), header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout ptrFrame) {
            // A refresh always starts over from the first page.
            resetAndLoad();
        }
    };

    public static Intent newIntent(Context context) {
        return new Intent(context, AuditPostListActivity.class);
    }

    private View getRecyclerView() {
        return this.mRecyclerView;
    }

    private void resetAndLoad() {
        this.pageIndex = 0;
        loadPosts();
    }

    /**
     * Used here as the view-setup hook: it sets the title and attaches the refresh handler, so
     * mRefreshLayout must already be bound when it runs.
     */
    @Override
    public void initGestureDetector() {
        super.initGestureDetector();
        setTitleText("待审核");
        this.mRefreshLayout.setPtrHandler(this.refreshHandler);
        this.mRefreshLayout.setEnabled(true);
    }

    @Override
    public void initRecyclerView() {
        super.initRecyclerView();
        PostListAdapter postListAdapter = new PostListAdapter(this.mData);
        this.mAdapter = postListAdapter;
        // Until the first response arrives, the loading view fills the empty list. It is replaced
        // by the empty-page layout after a pull refresh completes, or by the network error view
        // after a failure.
        postListAdapter.setEmptyView(getLoadingView());
        ((BasePostListAdapter) this.mAdapter).setLoadMoreView(new JiaLoadMoreView());
        ((BasePostListAdapter) this.mAdapter).setOnLoadMoreListener(this, this.mRecyclerView);
        this.mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {

            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // A tap on a post opens its detail screen with request code 2001, the code that
                // onActivityResult checks before refreshing.
                if (baseQuickAdapter.getItem(i) != null && (baseQuickAdapter.getItem(i) instanceof PostItemBean)) {
                    String id = ((PostItemBean) baseQuickAdapter.getItem(i)).getId();
                    AuditPostListActivity auditPostListActivity = AuditPostListActivity.this;
                    auditPostListActivity.startActivityForResult(PostDetailActivity.createIntent(auditPostListActivity.getContext2(), id), 2001);
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                final PostItemBean postItemBean = (PostItemBean) baseQuickAdapter.getItem(i);
                if (postItemBean == null) {
                    return;
                }
                int id = view.getId();
                // A delete-button click asks for confirmation before deletePost runs, and a
                // portrait click routes to the poster's user link. Other child ids do nothing.
                if (id == R.id.del_btn) {
                    DialogManager.showDialog(AuditPostListActivity.this.getContext2(), null, AuditPostListActivity.this.getString(R.string.confirm_to_delete), AuditPostListActivity.this.getString(R.string.sure), AuditPostListActivity.this.getString(R.string.cancel), new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, AuditPostListActivity.class);
                            AuditPostListActivity.this.deletePost(postItemBean);
                            MethodInfo.onClickEventEnd();
                        }
                    }, new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, AuditPostListActivity.class);
                            DialogManager.getDialog().dismiss();
                            MethodInfo.onClickEventEnd();
                        }
                    }, true);
                } else if (id == R.id.portrait) {
                    UrlRouter2.route(AuditPostListActivity.this.getContext2(), postItemBean.getUserLink());
                }
            }
        });
        this.mRecyclerView.setAdapter(this.mAdapter);
        this.mRecyclerView.addItemDecoration(new LinearItemDecoration(getResources(), R.color.color_ecebeb, R.dimen.divider, 1));
        this.networkErrorView = new JiaNetWorkErrorView(getContext2());
        this.networkErrorView.setOnRefreshClickListener(new JiaNetWorkErrorView.OnRefreshClickListener() {
            @Override // com.selsavex.zixun.widget.JiaNetWorkErrorView.OnRefreshClickListener
            public void refreshClick() {
                // Same effect as resetAndLoad: the retry reloads the list from the first page.
                AuditPostListActivity.this.pageIndex = 0;
                AuditPostListActivity.this.loadPosts();
            }
        });
    }

    @Override
    public void initData() {
        this.presenter = new PostPresenter(this);
        loadPosts();
    }

    private void loadPosts() {
        ((BasePostListAdapter) this.mAdapter).setEnableLoadMore(false);
        ((PostPresenter) this.presenter).loadList(new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object error) {
                onPostsLoadFailed((Error) error);
            }

            @Override
            public void onRemoteResultSuccess(Object result) {
                onPostsLoaded((PostListEntity) result);
            }

            public void onPostsLoaded(PostListEntity postListEntity) {
                // After a pull refresh, the loading view is swapped for the common empty-page
                // layout, so an empty result then shows that page.
                if (AuditPostListActivity.this.mRefreshLayout.isRefreshing()) {
                    AuditPostListActivity.this.mRefreshLayout.refreshComplete();
                    ((BasePostListAdapter) AuditPostListActivity.this.mAdapter).setEmptyView(R.layout.layout_common_empty_page);
                }
                // On page 0 the old rows are cleared before the new ones are added, so a refresh
                // replaces the list rather than appending to it.
                if (AuditPostListActivity.this.pageIndex == 0) {
                    ((BasePostListAdapter) AuditPostListActivity.this.mAdapter).getData().clear();
                    ((BasePostListAdapter) AuditPostListActivity.this.mAdapter).notifyDataSetChanged();
                }
                // A null or empty records list ends paging: loadMoreEnd is called, load-more stays
                // off and pageIndex is not advanced.
                if (postListEntity.getRecords() == null || postListEntity.getRecords().isEmpty()) {
                    ((BasePostListAdapter) AuditPostListActivity.this.mAdapter).loadMoreEnd();
                    return;
                }
                ((BasePostListAdapter) AuditPostListActivity.this.mAdapter).setEnableLoadMore(true);
                ((BasePostListAdapter) AuditPostListActivity.this.mAdapter).addData(postListEntity.getRecords());
                ((BasePostListAdapter) AuditPostListActivity.this.mAdapter).loadMoreComplete();
                // Paging ends once mData holds at least getTotalRecords() items. For example, with
                // a total of 23 and a page size of 10, mData reaching 23 on the third page calls
                // loadMoreEnd.
                if (AuditPostListActivity.this.mData.size() >= postListEntity.getTotalRecords()) {
                    ((BasePostListAdapter) AuditPostListActivity.this.mAdapter).loadMoreEnd();
                }
                // pageIndex advances only after a non-empty page, so a failed or retried request
                // asks for the same page again.
                AuditPostListActivity.this.pageIndex++;
            }

            public void onPostsLoadFailed(Error error) {
                // On failure the refresh indicator is stopped and load-more is marked failed, and
                // pageIndex is left unchanged. The network error view becomes the empty view.
                if (AuditPostListActivity.this.mRefreshLayout.isRefreshing()) {
                    AuditPostListActivity.this.mRefreshLayout.refreshComplete();
                }
                ((BasePostListAdapter) AuditPostListActivity.this.mAdapter).loadMoreComplete();
                ((BasePostListAdapter) AuditPostListActivity.this.mAdapter).loadMoreFail();
                ((BasePostListAdapter) AuditPostListActivity.this.mAdapter).setEmptyView(AuditPostListActivity.this.networkErrorView);
            }
        });
    }

    @Override
    public HashMap getRequestParams() {
        HashMap hashMap = new HashMap();
        // page_index is the zero-based pageIndex, and page_size is fixed at 10. For example, after
        // two successful pages the next request sends page_index 2.
        hashMap.put("page_index", Integer.valueOf(this.pageIndex));
        hashMap.put("page_size", 10);
        return hashMap;
    }

    @Override
    public void onLoadMoreRequested() {
        loadPosts();
    }

    private void deletePost(final PostItemBean postItemBean) {
        ((PostPresenter) this.presenter).deleteById(postItemBean.getId(), new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object error) {
                onDeleteFailed((Error) error);
            }

            @Override
            public void onRemoteResultSuccess(Object result) {
                onDeleteSucceeded((BaseEntity) result);
            }

            public void onDeleteSucceeded(BaseEntity baseEntity) {
                // The post is found with indexOf when the response arrives, not by the tapped
                // position, so removal follows the current list contents. If the post is no longer
                // present, nothing is removed.
                int indexOf = AuditPostListActivity.this.mData.indexOf(postItemBean);
                if (indexOf >= 0) {
                    ((BasePostListAdapter) AuditPostListActivity.this.mAdapter).remove(indexOf);
                }
                // When the list becomes empty, autoRefresh starts a pull refresh, which reaches
                // resetAndLoad through refreshHandler and reloads page 0.
                if (AuditPostListActivity.this.mData.isEmpty() && AuditPostListActivity.this.mRefreshLayout != null) {
                    AuditPostListActivity.this.mRefreshLayout.autoRefresh();
                }
            }

            public void onDeleteFailed(Error error) {
                // On failure a toast is shown and the list is left unchanged.
                ToastUtils.showToast(R.string.delete_fail);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the detail screen reloads the
        // list.
        if (resultCode == RESULT_OK && requestCode == 2001) {
            this.mRefreshLayout.autoRefresh();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_audit_post_list;
    }
}
