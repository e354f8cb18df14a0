package com.selsavex.zixun;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selsavex.zixun.model.home.qijiahao.RecmdUserBean;
import com.selsavex.zixun.model.home.qijiahao.RecmdUserEntity;
import com.selsavex.zixun.ui.home.daren.DarenListAdapter;
import com.selsavex.zixun.widget.recycler.LinearItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The experts of one account category (argument "category_id"), 10 a page with load-more; a tab of
 * DarenCategotyActivity.
 */
public class DarenListFragment extends BaseSimpleFragment<DarenCategoryPresenter> implements RemoteCallbacks.RemoteResultListener, CategoryResultContract.CategoryResultCallback {

    private DarenListAdapter adapter;
    private List<RecmdUserBean> users = new ArrayList<>();
    private int pageIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_daren_list;
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = (RecyclerView) findViewByIdInRoot(R.id.recycler_view);
        recyclerView.addItemDecoration(new LinearItemDecoration(getResources(), R.color.color_white, R.dimen.dp40, 1));
        adapter = new DarenListAdapter(R.layout.layout_userinfo_item, users);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadCategoryUsers(buildRequestParams(), DarenListFragment.this);
            }
        }, recyclerView);
    }

    @Override
    protected void initData() {
        presenter = new DarenCategoryPresenter(this);
        presenter.loadCategoryUsers(buildRequestParams(), this);
    }

    private HashMap<String, Object> buildRequestParams() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("category_id", getArguments() == null ? null : getArguments().getString("category_id"));
        map.put("page_index", pageIndex);
        map.put("page_size", 10);
        return map;
    }

    @Override
    public void onRemoteResultSuccess(Object result) {
        adapter.loadMoreComplete();
        List<RecmdUserBean> records = ((RecmdUserEntity) result).getRecords();
        if (records == null || records.isEmpty()) {
            adapter.loadMoreEnd();
            return;
        }
        users.addAll(records);
        adapter.notifyDataSetChanged();
        pageIndex++;
    }

    @Override
    public void onRemoteResultFail(Object error) {
        adapter.loadMoreComplete();
    }
}
