/*
 * Shows a paged list of special topics as image cards and opens SpecialDetailActivity for a tapped
 * one. loadList sends the current pageIndex and pageSize through the presenter. On success the
 * first page replaces mData and later pages are appended, then pageIndex moves on, and a short
 * page ends load-more. The adapter's load-more callback and the error view's retry both call
 * loadList; the retry first goes back to page 0. initData uses the loading and error views created
 * in initGestureDetector.
 */
package com.selsavex.zixun.ui.special;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.SpecailContract;
import com.selsavex.zixun.SpecailPresenter;
import com.selsavex.zixun.model.SpecailListEntity;
import com.selsavex.zixun.model.SpecailSimpleEntity;
import com.selsavex.zixun.ui.base.BaseRecyclerViewActivity;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.JiaNetWorkErrorView;

import java.util.HashMap;
import java.util.List;

public class SpecialListActivity extends BaseRecyclerViewActivity<SpecailSimpleEntity,
        SpecailPresenter, BaseQuickAdapter>
        implements SpecailContract.SpecailView {
    private JiaNetWorkErrorView networkErrorView;
    private JiaLoadingView loadingView;

    /**
     * Zero-based index of the next page to request; it moves on only after a successful response.
     */
    private int pageIndex = 0;
    /**
     * Also used as the end-of-data test: a page with fewer items than this stops further load-more
     * calls.
     */
    private int pageSize = 10;

    @Override
    public void initData() {
        presenter = new SpecailPresenter(this);
        loadList();
        mAdapter = createAdapter(mData);
        // The loading view shows until the first page arrives or the error view takes its place.
        mAdapter.setEmptyView(loadingView);
        // Called when the user nears the end of the list; it requests the page at the current
        // pageIndex.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadList();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new SpecialListSpacingDecoration());
    }

    private void loadList() {
        presenter.getSpecailList(buildParams()
                , new RemoteCallbacks.RemoteResultListener() {
                    @Override
                    public void onRemoteResultFail(Object result) {
                        showListError((java.lang.Error) result);
                    }

                    @Override
                    public void onRemoteResultSuccess(Object result) {
                        showList((SpecailListEntity) result);
                    }

                    void showList(SpecailListEntity result) {
                        // Clears the adapter's loading state before the response is checked.
                        mAdapter.loadMoreComplete();
                        // A missing result or record list counts as a failed page, so load-more
                        // shows its failed state and pageIndex stays the same.
                        if (result == null || result.getRecords() == null) {
                            mAdapter.loadMoreFail();
                        } else {
                            List<SpecailSimpleEntity> items = result.getRecords();
                            // Page 0 replaces the list, which also covers a retry after an error;
                            // later pages append and notify only the new range, so with pageSize
                            // 10 the page at index 1 is inserted from position 10.
                            if (pageIndex == 0) {
                                mData.clear();
                                mData.addAll(items);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mData.addAll(items);
                                mAdapter.notifyItemRangeInserted(pageIndex * pageSize, items.size());
                            }

                            // For example, 7 items on a page when pageSize is 10 means there are
                            // no more pages, so load-more stops.
                            if (items.size() < pageSize) {
                                mAdapter.loadMoreEnd();
                            }
                            ++pageIndex;
                        }
                    }

                    void showListError(java.lang.Error error) {
                        // A failed request marks load-more as failed and makes the network error
                        // view the adapter's empty view.
                        mAdapter.loadMoreComplete();
                        mAdapter.loadMoreFail();
                        mAdapter.setEmptyView(networkErrorView);
                    }
                });
    }

    /**
     * page_index and page_size carry the paging state; a new map is built for each request so it
     * holds the current pageIndex.
     */
    public HashMap buildParams() {
        HashMap map = new HashMap();
        map.put("page_index", pageIndex);
        map.put("page_size", pageSize);
        return map;
    }

    @Override
    public void initGestureDetector() {
        super.initGestureDetector();
        setTitleText(getResources().getString(R.string.hot_special));
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads mData directly, so the position is used as an index into the loaded
                // topics.
                String id = mData.get(position).getId();
                Intent intent = SpecialDetailActivity.createIntent(SpecialListActivity.this, id);
                startActivity(intent);
            }
        });

        loadingView = new JiaLoadingView(getContext2());
        networkErrorView = new JiaNetWorkErrorView(getContext2());
        networkErrorView.setOnRefreshClickListener(new JiaNetWorkErrorView.OnRefreshClickListener() {
            @Override
            public void refreshClick() {
                // Retry restarts from the first page so its response replaces the list.
                pageIndex = 0;
                loadList();
            }
        });
    }

    private BaseQuickAdapter<SpecailSimpleEntity, BaseViewHolder> createAdapter(List<SpecailSimpleEntity> items) {
        return new BaseQuickAdapter<SpecailSimpleEntity, BaseViewHolder>(R.layout.item_image, items) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, SpecailSimpleEntity specailSimpleEntity) {
                bindItem(baseViewHolder,specailSimpleEntity);
            }
            protected void bindItem(BaseViewHolder helper, SpecailSimpleEntity item) {
                JiaSimpleDraweeView imageView = helper.getView(R.id.cover);
                // A ratio of 2 draws each card half as tall as it is wide.
                imageView.setAspectRatio(2f);
                imageView.setImageUrl(item.getImg());
            }
        };
    }

    public class SpecialListSpacingDecoration extends RecyclerView.ItemDecoration{
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item except the first gets a dp9 gap above it.
            if (parent.getChildPosition(view) > 0){
                outRect.top = (int) getResources().getDimension(R.dimen.dp9);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the retry listener, an anonymous class that keeps a reference to this activity.
        if (networkErrorView != null){
            networkErrorView.setOnRefreshClickListener(null);
        }
    }
}
