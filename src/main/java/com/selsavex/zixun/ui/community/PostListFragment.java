/*
 * Shows a paged list of posts in a RecyclerView and leaves the adapter and the request itself to
 * subclasses. Each request goes through loadData with one shared callback. That callback appends
 * the page, tracks whether more pages exist and swaps in empty or network-error views. pageIndex
 * and hasMore are the shared state: reloadFirstPage resets them, the callback advances them, and
 * getPostParams reads them to build the query. Taps on an item open its detail page. Child views
 * either open the author's profile or confirm and then delete a post through the presenter. A
 * login event marks the list stale, so the next resume reloads it from the top.
 */
package com.selsavex.zixun.ui.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selsavex.zixun.BaseListPresenter;
import com.selsavex.zixun.DialogManager;
import com.selsavex.zixun.LoginEvent2;
import com.selsavex.zixun.PostListContract;
import com.selsavex.zixun.PostListPresenter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.post.PostItemBean;
import com.selsavex.zixun.model.post.PostListEntity;
import com.selsavex.zixun.ui.post.PostDetailActivity;
import com.selsavex.zixun.ui.qjaccount.InfoUserActivity;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.JiaNetWorkErrorView;
import com.selsavex.zixun.widget.recycler.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class PostListFragment extends BaseListPresenter<PostListPresenter> implements BaseQuickAdapter.RequestLoadMoreListener, PostListContract.PostListView {
    /**
     * Bundle key for the community id; when that id is non-empty, getPostParams adds it to the
     * request.
     */
    private static String extraId = "extra_id";

    @BindView(R.id.recycle_view)
    protected RecyclerView recyclerView;

    BaseQuickAdapter adapter;

    /**
     * Cleared when a page returns fewer than 10 records; reset to true by reloadFirstPage.
     */
    private boolean hasMore = true;

    /**
     * Starts true so the first onResume loads page 0; set again by a LoginEvent2.
     */
    private boolean needRefresh = true;

    private ArrayList<PostItemBean> postList = new ArrayList<>();

    /**
     * Zero-based index of the page to request next; a value of 0 also tells the callback to
     * replace the list instead of appending.
     */
    private int pageIndex = 0;

    RemoteCallbacks.RemoteResultListener<PostListEntity, java.lang.Error> listCallback;

    private View emptyView;

    private String communityNewId;

    private String pendingPostId;

    private JiaNetWorkErrorView networkErrorView;

    /**
     * Resetting pageIndex before the request makes handleEntities clear the old rows when the
     * response arrives.
     */
    protected void reloadFirstPage() {
        pageIndex = 0;
        hasMore = true;
        loadData(listCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after starting the reload, so later resumes do nothing until another
        // login event sets it.
        if (needRefresh) {
            refreshList();
            needRefresh = false;
        }
    }

    @Override
    public void initView() {
        setupRecyclerView();
    }

    @Override
    public void onEventReceived(Object event) {
        if (event instanceof LoginEvent2) {
            needRefresh = true;
        }
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            communityNewId = bundle.getString(extraId);
        }
        // The presenter and the shared callback are created here, so loadData and deletePost must
        // not run before initData.
        presenter = new PostListPresenter(this);
        listCallback = new RemoteCallbacks.RemoteResultListener<PostListEntity, java.lang.Error>() {
            @Override
            public void onRemoteResultFail(java.lang.Error error) {
                handleError(error);
            }

            @Override
            public void onRemoteResultSuccess(PostListEntity postListEntity) {
                handleEntities(postListEntity);
            }

            // Handles one page: on page 0 it empties postList and hands it back to the adapter,
            // then appends the records and either advances pageIndex or ends load-more.
            public void handleEntities(PostListEntity postListEntity) {
                if (pageIndex == 0) {
                    postList.clear();
                    adapter.setNewData(postList);
                }
                if (postListEntity != null) {
                    List<PostItemBean> entities = postListEntity.getRecords();
                    if (entities != null && !entities.isEmpty()) {
                        int size = entities.size();
                        postList.addAll(entities);
                        adapter.notifyItemRangeInserted(postList.size() - size + 1, size);
                        // A short page means the server has no more, e.g. 25 posts load as 10, 10
                        // and 5, leaving pageIndex at 2 and ending load-more. With exactly 20
                        // posts, a third, empty page ends it instead.
                        if (size < 10) {
                            hasMore = false;
                        }
                        if (hasMore) {
                            pageIndex++;
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd();
                        }
                    } else {
                        adapter.loadMoreEnd();
                    }

                }
                // Covers both an empty first page and a null entity on page 0; the empty-page
                // layout is inflated once and passed to onEmptyViewCreated once for subclasses to
                // customise.
                if (postList.isEmpty()) {
                    adapter.notifyDataSetChanged();
                    if (emptyView == null) {
                        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_common_empty_page, null);
                        onEmptyViewCreated(emptyView);
                    }
                    adapter.setEmptyView(emptyView);
                }
            }

            public void handleError(java.lang.Error error) {
                // A failed later page lets the adapter show its retry footer, while a failed first
                // page shows the network-error view in place of the list.
                if (pageIndex > 0) {
                    adapter.loadMoreFail();
                } else {

                    // The error view is created only once and only while the fragment has a
                    // context; its refresh button reloads from the top.
                    if (networkErrorView == null && getContext() != null) {
                        networkErrorView = new JiaNetWorkErrorView(getContext());
                        networkErrorView.setOnRefreshClickListener(new JiaNetWorkErrorView.OnRefreshClickListener() {
                            @Override
                            public void refreshClick() {
                                refreshList();
                            }
                        });
                        adapter.setEmptyView(networkErrorView);
                    }
                }
            }

        };
    }

    /**
     * Scrolling to the top first keeps the view in step with the list that page 0 replaces.
     */
    private void refreshList() {
        recyclerView.scrollToPosition(0);
        reloadFirstPage();
    }

    private void setupRecyclerView() {
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = createAdapter(postList);
        // The loading view fills the empty slot until the first response replaces it with rows,
        // the empty page or the error view.
        adapter.setEmptyView(new JiaLoadingView(getContext()));
        adapter.setHeaderAndEmpty(true);
        adapter.setEnableLoadMore(false);
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The null check skips positions for which the adapter has no item.
                if (adapter.getItem(position) != null) {
                    PostItemBean postItem = ((PostItemBean) adapter.getItem(position));
                    openPostDetail(postItem.getId());
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final PostItemBean item = (PostItemBean) adapter.getItem(position);
                if (item != null) {
                    int viewId = view.getId();
                    // Delete asks for confirmation first; confirming calls deletePost, and
                    // cancelling only dismisses the dialog held by DialogManager. Each handler is
                    // wrapped in paired MethodInfo enter and end calls.
                    if (viewId == R.id.del_btn) {
                        DialogManager.showDialog(getContext(), null, getString(R.string.confirm_to_delete), getString(R.string.sure), getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, PostListFragment.class);
                                deletePost(item);
                                MethodInfo.onClickEventEnd();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, PostListFragment.class);
                                DialogManager.getDialog().dismiss();
                                MethodInfo.onClickEventEnd();
                            }
                        }, true);
                    } else if (viewId == R.id.portrait) {
                        startActivity(InfoUserActivity.newIntent(getActivity(), item.getUserId()));
                    }
                }
            }
        });
    }

    private void openPostDetail(String postId) {
        startActivity(PostDetailActivity.createIntent(getContext(), postId));
    }

    @Override
    public void onLoadMoreRequested() {
        loadData(listCallback);
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    /**
     * Deletes on the server first and changes the list only when the call succeeds; a failure only
     * shows a toast.
     */
    private void deletePost(final PostItemBean item) {
        presenter.deletePost(item.getId(), new RemoteCallbacks.RemoteResultListener<BaseEntity, java.lang.Error>() {
            @Override
            public void onRemoteResultFail(java.lang.Error error) {
                handleDeleteError(error);
            }

            @Override
            public void onRemoteResultSuccess(BaseEntity baseEntity) {
                handleDeleted(baseEntity);
            }

            public void handleDeleted(BaseEntity baseEntity) {
                // The item is looked up again because the list may have been reloaded since the
                // dialog opened; if it is gone, nothing is removed.
                int index = postList.indexOf(item);
                if (index >= 0) {
                    if (adapter != null) {
                        adapter.remove(index);
                    }
                }
            }

            public void handleDeleteError(java.lang.Error error) {
                ToastUtils.show(getString(R.string.delete_fail));
            }
        });
    }

    public abstract BaseQuickAdapter createAdapter(ArrayList<PostItemBean> postList);

    public abstract void loadData(RemoteCallbacks.RemoteResultListener listener);

    @Override
    public int getPostType() {
        return 2;
    }

    /**
     * Built from the current pageIndex with a fixed page size of 10, matching the size < 10
     * end-of-data check.
     */
    public HashMap<String, Object> getPostParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page_index", pageIndex);
        params.put("page_size", 10);
        if (!TextUtils.isEmpty(communityNewId)) {
            params.put("community_new_id", communityNewId);
        }
        return params;
    }

    @Override
    public int getLayoutId() {
        return R.layout.recycler_view;
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return adapter;
    }

    protected void onEmptyViewCreated(View v) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Opens the pending post with its comments shown, then clears the id so a later result
        // cannot open it again.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            if (!TextUtils.isEmpty(pendingPostId)) {
                startActivity(PostDetailActivity.createIntentShowComment(getContext(), pendingPostId, true));
                pendingPostId = null;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the listeners drops the adapter's and error view's references back to this
        // fragment.
        if (adapter != null) {
            adapter.setOnLoadMoreListener(null, null);
        }
        if (networkErrorView != null) {
            networkErrorView.setOnRefreshClickListener(null);
        }
    }
}
