/*
 * Shows the user's post drafts in a list that loads page by page and lets each draft be edited or
 * deleted. The presenter fetches pages through one shared result listener, which appends rows and
 * advances pageIndex on success, or shows a retry view on failure. Loading starts in initData, and
 * later pages follow load-more requests. Row buttons open an edit/delete dialog. Editing starts
 * the editor for a result, and an OK result resets pageIndex to 0 and reloads, so the first page
 * replaces the old rows.
 */
package com.selsavex.zixun.ui.post;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.zixun.ListPageContract;
import com.selsavex.zixun.CommentEditDialog;
import com.selsavex.zixun.DraftListPresenter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.post.PostItemBean;
import com.selsavex.zixun.model.post.PostListEntity;
import com.selsavex.zixun.ui.base.BaseRecyclerViewActivity;
import com.selsavex.zixun.widget.JiaNetWorkErrorView;
import com.selsavex.zixun.widget.recycler.CommonLoadMorView;
import com.selsavex.zixun.widget.recycler.LinearItemDecoration;

import java.util.HashMap;

/**
 * 草稿箱
 */
public class DraftListActivity extends BaseRecyclerViewActivity<PostItemBean, DraftListPresenter, BaseQuickAdapter<PostItemBean, BaseViewHolder>>
        implements BaseQuickAdapter.RequestLoadMoreListener, ListPageContract.ListPageView {

    /**
     * Zero-based number of the next drafts page to ask for. Each successful non-empty load adds
     * one, and a value of 0 marks that the next result replaces the rows instead of appending to
     * them.
     */
    private int pageIndex = 0;
    /**
     * Created once by requestDrafts and reused for every page, so each callback reads pageIndex as
     * it stands when the result arrives.
     */
    private RemoteCallbacks.RemoteResultListener<PostListEntity, java.lang.Error> loadListener;
    private BaseQuickAdapter<PostItemBean, BaseViewHolder> adapter;

    public static Intent createIntent(Context context) {
        return new Intent(context, DraftListActivity.class);
    }

    @Override
    public void initGestureDetector() {
        super.initGestureDetector();
        setTitleText(getString(R.string.drafts));
        mRecyclerView.addItemDecoration(
                new DraftListDecoration(getResources(), R.color.color_e0e0e0, R.dimen.divider, R.dimen.dp12, LinearLayoutManager.VERTICAL));

        // Each row shows the draft's title, its first content text and its display time. Only the
        // row button is registered for child clicks, and that click opens the edit/delete dialog.
        adapter = new BaseQuickAdapter<PostItemBean, BaseViewHolder>(R.layout.list_row_draft_item_layout, mData) {
            @Override
            protected void convert(BaseViewHolder helper, PostItemBean item) {
                bindItem(helper, item);
            }

            protected void bindItem(BaseViewHolder helper, PostItemBean item) {
                helper.setText(R.id.row_title, item.getTitle());
                helper.setText(R.id.row_des, item.getFirstContentText());
                helper.setText(R.id.row_time, item.getDisplayTime());
                helper.addOnClickListener(R.id.row_btn);
            }
        };
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Acts only when the clicked position still maps to a draft in the adapter.
                if (DraftListActivity.this.adapter.getItem(position) != null) {
                    showDraftDialog(position);
                }
            }
        });
        // Load-more stays off until a first page with records enables it, so the load-more row is
        // not offered before any drafts arrive.
        adapter.setEnableLoadMore(false);
        adapter.setLoadMoreView(new CommonLoadMorView());
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        // The loading view shows until the first result swaps in the common empty-page layout, or
        // a failure the network error view.
        adapter.setEmptyView(getLoadingView());
    }

    /**
     * The position is captured when the dialog opens. Edit starts the editor for that draft's id
     * with request code 1000, whose OK result reloads the list in onActivityResult. Delete passes
     * the same position to deleteDraft.
     */
    private void showDraftDialog(final int position) {
        CommentEditDialog.newInstance(new CommentEditDialog.CommentEditCallback() {
            @Override
            public void onEdit() {
                PostItemBean info = DraftListActivity.this.adapter.getItem(position);
                startActivityForResult(NewWritePosterActivity.createDraftIntent(DraftListActivity.this, info.getId()), 1000);
            }

            @Override
            public void onDelete() {
                deleteDraft(position);
            }
        }, false).show(getSupportFragmentManager(), "draft_edit");
    }

    @Override
    public void initData() {
        presenter = new DraftListPresenter(this);
        requestDrafts();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request that returns RESULT_OK, not only the edit started with 1000, resets to page
        // 0 and reloads. Other results go to the superclass.
        if (resultCode == RESULT_OK) {
            pageIndex = 0;
            requestDrafts();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void requestDrafts() {
        if (loadListener == null) {
            loadListener = new RemoteCallbacks.RemoteResultListener<PostListEntity, java.lang.Error>() {
                @Override
                public void onRemoteResultFail(java.lang.Error rejectMessage) {
                    handleLoadError(rejectMessage);
                }

                @Override
                public void onRemoteResultSuccess(PostListEntity result) {
                    handleLoadResult(result);
                }

                public void handleLoadResult(PostListEntity result) {
                    // A missing or empty page ends paging. On page 0 the common empty layout
                    // replaces the loading view.
                    if (result.getRecords() == null || result.getRecords().isEmpty()) {
                        if (pageIndex == 0) {
                            adapter.setEmptyView(R.layout.layout_common_empty_page);
                        }
                        adapter.loadMoreEnd();
                    } else {
                        // On the first page, old rows are cleared so a reload replaces them.
                        // Example: pageIndex 0 with 10 records leaves 10 rows and pageIndex 1, and
                        // the next load-more asks for page 1.
                        if (pageIndex == 0) {
                            adapter.setEmptyView(R.layout.layout_common_empty_page);
                            adapter.setEnableLoadMore(true);
                            adapter.getData().clear();
                        }
                        adapter.loadMoreComplete();
                        adapter.addData(result.getRecords());
                        pageIndex++;
                    }
                }

                public void handleLoadError(java.lang.Error e) {
                    if (adapter != null) {
                        // The load-more row offers its retry. pageIndex is unchanged. With no rows,
                        // the network error view shows, whose button asks for the page again.
                        adapter.loadMoreFail();
                        if (adapter.getData().isEmpty()) {
                            JiaNetWorkErrorView errorView = new JiaNetWorkErrorView(getContext2());
                            errorView.setOnRefreshClickListener(new JiaNetWorkErrorView.OnRefreshClickListener() {
                                @Override
                                public void refreshClick() {
                                    adapter.setEmptyView(getLoadingView());
                                    requestDrafts();
                                }
                            });
                            adapter.setEmptyView(errorView);
                        }
                    }
                }
            };
        }
        presenter.fetchDrafts(loadListener);
    }

    /**
     * Shows the loading dialog and asks the presenter to remove the draft by its id. On success,
     * the row at the position captured when the dialog opened is removed.
     */
    private void deleteDraft(final int position) {
        showProgress();
        PostItemBean info = adapter.getItem(position);
        presenter.removeDraft(new RemoteCallbacks.RemoteResultListener<BaseEntity, java.lang.Error>() {
            @Override
            public void onRemoteResultFail(java.lang.Error rejectMessage) {
                onDeleteError(rejectMessage);
            }

            @Override
            public void onRemoteResultSuccess(BaseEntity result) {
                onDeleteSuccess(result);
            }

            public void onDeleteSuccess(BaseEntity result) {
                adapter.remove(position);
            }

            public void onDeleteError(java.lang.Error e) {

            }
        }, info.getId());
    }

    /**
     * Request parameters: the current pageIndex and a fixed page size of 10.
     */
    @Override
    public HashMap buildRequestParams() {
        HashMap paramMap = new HashMap();
        paramMap.put("page_index", pageIndex);
        paramMap.put("page_size", 10);
        return paramMap;
    }

    /**
     * Reaching the end asks for the page at pageIndex through the same shared listener.
     */
    @Override
    public void onLoadMoreRequested() {
        requestDrafts();
    }

    @Override
    public void showProgress() {
        showLoadingDialog();
    }

    /**
     * RecyclerView 分割线
     */
    public static class DraftListDecoration extends LinearItemDecoration {
        public DraftListDecoration(Resources res, int dividerColorRes, int size, int marginLeft, int orientation) {
            super(res, dividerColorRes, size, marginLeft, orientation);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only rows whose layout position is below the adapter's item count minus two get
            // divider offsets. With 5 counted items, positions 0 to 2 get them, and positions 3
            // and 4 get no offset.
            if (parent.getChildLayoutPosition(view) < parent.getAdapter().getItemCount() - 2) {
                super.getItemOffsets(outRect, view, parent, state);
            }

        }
    }
}
