package com.selsavex.zixun;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavex.zixun.model.home.qijiahao.RecmdUserBean;
import com.selsavex.zixun.model.home.qijiahao.RecmdUserEntity;
import com.selsavex.zixun.ui.home.daren.DarenListAdapter;
import com.selsavex.zixun.widget.recycler.LinearItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The experts matching the keyword SearchDarenActivity hands in, the keyword marked in each row.
 */
public class DarenHintFragment extends BaseSimpleFragment<DarenCategoryPresenter> implements StringListStore, RemoteCallbacks.RemoteResultListener, CategoryResultContract.CategoryResultCallback {

    private DarenListAdapter adapter;
    private List<RecmdUserBean> users = new ArrayList<>();
    private String keyword;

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
    }

    @Override
    protected void initData() {
        presenter = new DarenCategoryPresenter(this);
        search();
    }

    /** Searches for the keyword once the view is there; before that, initData does. */
    private void search() {
        if (presenter == null || TextUtils.isEmpty(keyword)) {
            return;
        }
        adapter.setKeyword(keyword);
        HashMap<String, Object> map = new HashMap<>();
        map.put("key", keyword);
        map.put("page_index", 0);
        map.put("page_size", 20);
        presenter.searchUsers(map, this);
    }

    @Override
    public void addItem(String item) {
        if (!TextUtils.equals(keyword, item)) {
            keyword = item;
            search();
        }
    }

    @Override
    public void setItems(List<String> items) {
    }

    @Override
    public List<String> getItems() {
        return null;
    }

    @Override
    public void onRemoteResultSuccess(Object result) {
        List<RecmdUserBean> records = ((RecmdUserEntity) result).getRecords();
        users.clear();
        if (records != null) {
            users.addAll(records);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRemoteResultFail(Object error) {
    }
}
