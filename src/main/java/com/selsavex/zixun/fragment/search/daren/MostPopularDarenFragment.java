/*
 * Fragment listing recommended user cards under a label that appears only when the list is
 * non-empty. initView sets up the label and a RecyclerView bound to an adapter over the shared
 * recmdUsers list. initData creates a DarenCategoryPresenter with this fragment as both listener
 * and view. Results arrive through onRemoteResultSuccess, which hands the entity to
 * showRecmdUsers. The StringListStore methods store nothing, and getItems returns null.
 */
package com.selsavex.zixun.fragment.search.daren;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.selsavex.zixun.BaseSimpleFragment;
import com.selsavex.zixun.CategoryResultContract;
import com.selsavex.zixun.DarenCategoryPresenter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.StringListStore;
import com.selsavex.zixun.adapter.UserCardListAdapter;
import com.selsavex.zixun.model.home.qijiahao.RecmdUserBean;
import com.selsavex.zixun.model.home.qijiahao.RecmdUserEntity;
import com.selsavex.zixun.widget.recycler.LinearItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 本周最受欢迎达人列表
 */

public class MostPopularDarenFragment extends BaseSimpleFragment<DarenCategoryPresenter> implements StringListStore, RemoteCallbacks.RemoteResultListener, CategoryResultContract.CategoryResultCallback {

    @BindView(R.id.tv_label)
    TextView tvLable;
    @BindView(R.id.tv_more)
    TextView tvMore;

    UserCardListAdapter userCardAdapter;

    /**
     * The adapter holds this same list, so it must be changed in place and followed by
     * notifyDataSetChanged, not replaced.
     */
    List<RecmdUserBean> recmdUsers = new ArrayList<>();

    public void onLoadFailed(java.lang.Error error) {

    }

    @Override
    public void onRemoteResultFail(Object result) {
        // The cast expects failures to arrive as java.lang.Error. Any other object throws
        // ClassCastException before reaching onLoadFailed, whose body is empty.
        onLoadFailed((java.lang.Error) result);
    }

    @Override
    public void onRemoteResultSuccess(Object result) {
        showRecmdUsers((RecmdUserEntity) result);
    }

    @Override
    public void initView() {
        tvLable.setText("本周最受欢迎达人");
        tvLable.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvMore.setVisibility(View.GONE);
        // The label stays hidden until showRecmdUsers finds at least one user.
        tvLable.setVisibility(View.GONE);
        // This list id comes from a different R class than the other ids in this fragment.
        RecyclerView recyclerView = (RecyclerView) findViewByIdInRoot(com.quavavo.o2o.pro.R.id.recycler_view);
        recyclerView.addItemDecoration(new LinearItemDecoration(getResources(), R.color.color_white, R.dimen.dp10, 0));
        userCardAdapter = new UserCardListAdapter(R.layout.layout_userinfo_card, recmdUsers);
        userCardAdapter.bindToRecyclerView(recyclerView);
    }

    @Override
    public void initData() {
        presenter = new DarenCategoryPresenter(this);
        presenter.attachView(this);
    }

    @Override
    public void setItems(List<String> items) {
    }

    @Override
    public void addItem(String item) {
    }

    @Override
    public List<String> getItems() {
        return null;
    }

    /**
     * A null entity or null records keeps the previous list, and the label then follows that older
     * list.
     */
    public void showRecmdUsers(RecmdUserEntity entity) {
        if (entity != null && entity.getRecords() != null) {
            recmdUsers.clear();
            recmdUsers.addAll(entity.getRecords());
            userCardAdapter.notifyDataSetChanged();
        }
        if (recmdUsers.size() > 0) {
            tvLable.setVisibility(View.VISIBLE);
        } else {
            tvLable.setVisibility(View.GONE);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_mostpoprlar_daren;
    }
}
