/*
 * Lists the repliers of one category page by page, and lets the user open a replier's link or
 * start writing a question to that replier. initView builds the adapter with a loading empty view
 * and with load-more switched off. initData reads the category id, creates the presenter and
 * requests the first page. The presenter pulls request parameters back through
 * getReplierListParams, so pageIndex both picks the page to fetch and tells the result callback
 * whether to replace the list or append to it. Later pages are requested through
 * onLoadMoreRequested when the adapter triggers load-more.
 */
package com.selsavex.zixun.ui.wenda.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selsavex.zixun.BaseContainerFragment;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.ReplierSelectContract;
import com.selsavex.zixun.ReplierSelectPresenter;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.model.wenda.ReplierEntity;
import com.selsavex.zixun.model.wenda.ReplierListEntity;
import com.selsavex.zixun.ui.wenda.WriteQuestionTitleActivity;
import com.selsavex.zixun.ui.wenda.adapter.ReplierListAdapter;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.JiaNetWorkErrorView;
import com.quavavo.o2o.pro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReplierListFragment extends BaseContainerFragment<ReplierSelectPresenter> implements ReplierSelectContract.ReplierSelectView,
        BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * The id is stored under "extra_id", which initData reads back; a fragment built any other way
     * has no arguments to read.
     */
    public static ReplierListFragment newInstance(int categoryId) {
        ReplierListFragment fragment = new ReplierListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_id", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;

    /**
     * The adapter's backing list. Both click handlers look up repliers in it by position.
     */
    private List<ReplierEntity> replierList;
    private ReplierListAdapter adapter;
    private int categoryId;

    /**
     * Counts pages loaded so far: 0 means the first page has not arrived, and the count grows only
     * after a non-empty success.
     */
    private int pageIndex;

    @Override
    public void initView() {

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                ReplierEntity replierEntity = replierList.get(position);
                UrlRouter2.open(getContext(), replierEntity.getUserLink());
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // row_btn is the only child view that ReplierListAdapter registers for clicks.
                if (view.getId() == com.selsavex.zixun.R.id.row_btn) {
                    startActivity(WriteQuestionTitleActivity.createIntentForUser(getContext(), replierList.get(position).getUserId()));
                }
            }
        });
        replierList = new ArrayList<>();
        adapter = new ReplierListAdapter(getContext(), replierList);
        adapter.setEmptyView(new JiaLoadingView(getContext()));
        // Load-more stays off until the first page succeeds, where onRemoteResultSuccess turns it
        // on.
        adapter.loadMoreEnd();
        adapter.setEnableLoadMore(false);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // Read here rather than in newInstance's caller, so the value survives fragment recreation
        // with its arguments.
        categoryId = getArguments().getInt("extra_id");

        presenter = new ReplierSelectPresenter(this);
        loadReplierList();
    }

    private void loadReplierList() {
        presenter.loadReplierList(new RemoteCallbacks.RemoteResultListener<ReplierListEntity, Error>() {
            @Override
            public void onRemoteResultFail(Error error) {
                // A later page shows the load-more retry footer; a failed first page shows the
                // network error view, whose button requests it again.
                if (pageIndex > 0) {
                    adapter.loadMoreFail();
                    return;
                }
                JiaNetWorkErrorView errorView = new JiaNetWorkErrorView(getContext());
                errorView.setOnRefreshClickListener(new JiaNetWorkErrorView.OnRefreshClickListener() {
                    @Override
                    public void refreshClick() {
                        // Swaps back to the loading view before retrying. pageIndex is still 0, so
                        // the first page is requested again.
                        adapter.setEmptyView(new JiaLoadingView(getContext()));
                        loadReplierList();
                    }
                });
                adapter.setEmptyView(errorView);
            }

            @Override
            public void onRemoteResultSuccess(ReplierListEntity entity) {
                // A null or empty page ends loading and leaves pageIndex unchanged.
                if (entity.getRecords() == null || entity.getRecords().isEmpty()) {
                    adapter.loadMoreEnd();
                    return;
                }
                // The first page replaces the list and enables load-more; later pages end the
                // load-more state and append their records.
                if (pageIndex == 0) {
                    replierList.clear();
                    replierList.addAll(entity.getRecords());
                    adapter.notifyDataSetChanged();
                    adapter.setEnableLoadMore(true);
                } else {
                    adapter.loadMoreComplete();
                    adapter.addData(entity.getRecords());
                }
                // Example: after the first success pageIndex becomes 1, so the next request sends
                // page_index 1.
                pageIndex++;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return com.selsavex.zixun.R.layout.layout_public_recyclerview;
    }

    @Override
    public void onLoadMoreRequested() {
        loadReplierList();
    }

    @Override
    public HashMap getReplierListParams() {
        HashMap hashMap = new HashMap();
        // A category id of 0 is sent as an empty string rather than as the number. The page size
        // is fixed at 10.
        hashMap.put("category_id", categoryId == 0 ? "" : categoryId);
        hashMap.put("page_index", pageIndex);
        hashMap.put("page_size", 10);
        return hashMap;
    }
}
