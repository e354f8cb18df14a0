/*
 * Shows a paged list of recommended users in a RecyclerView and lets the user open a category
 * screen to follow more. initData creates the presenter and requests the first page. Results
 * arrive through onRemoteResultSuccess or onRemoteResultFail, which forward them to
 * showRecommendList or showLoadError. Load-more requests also go through buildRequestParams, so
 * pageIndex is the single cursor. It grows by one per non-empty page and is reset to 0 when the
 * category screen returns, which reloads the list from the top.
 */
package com.selsavex.zixun.ui.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selsavex.zixun.CategoryResultContract;
import com.selsavex.zixun.DarenCategoryPresenter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.model.home.qijiahao.RecmdUserBean;
import com.selsavex.zixun.model.home.qijiahao.RecmdUserEntity;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.home.daren.DarenListAdapter;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.recycler.LinearItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyFollowsActivity extends BaseActivity<DarenCategoryPresenter> implements RemoteCallbacks.RemoteResultListener,CategoryResultContract.CategoryResultCallback {

    private RecyclerView recyclerView;
    DarenListAdapter adapter;
    /**
     * Next page to request, starting at 0. A value of 0 also tells showRecommendList to replace
     * the list rather than append to it.
     */
    private int pageIndex = 0;
    /**
     * Backing list shared with the adapter. It is changed in place, and each change is followed by
     * a notify call.
     */
    List<RecmdUserBean> recmdUsers = new ArrayList<>();
    @BindView(R.id.more_daren)
    View moreDarenView;
    @BindView(R.id.loading_view)
    JiaLoadingView loadingView;
    @BindView(R.id.empty_layout)
    View emptyView;

    public static Intent createIntent(Context context) {
        return new Intent(context, MyFollowsActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_follows;
    }

    @Override
    public void initGestureDetector() {
        setTitleBarColor(R.color.color_white);
        setTitleTextColor(R.color.color_text_black);
        setNavIcon(ResourceUtils.getDrawable(this, R.drawable.ic_back_nav));
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, MyFollowsActivity.class);
                finish();
                MethodInfo.onClickEventEnd();
            }
        });
        setTitleText("我的关注");
        recyclerView = (RecyclerView) findViewById(com.quavavo.o2o.pro.R.id.recycler_view);
        recyclerView.addItemDecoration(new LinearItemDecoration(this.getResources(), R.color.color_white, R.dimen.dp40, 1));
        adapter = new DarenListAdapter(R.layout.layout_userinfo_item, recmdUsers);
        adapter.bindToRecyclerView(recyclerView);
        // Load-more requests the page after the last non-empty one, using the current pageIndex.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadRecommendUsers(buildRequestParams(),MyFollowsActivity.this);
            }
        },recyclerView);
        findViewById(R.id.to_attention_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, MyFollowsActivity.class);
                // Reset here as well as in onActivityResult, so the list reloads from page 0 when
                // the category screen returns.
                pageIndex = 0;
                startActivityForResult(DarenCategotyActivity.createIntent(getContext2()),1000);
                MethodInfo.onClickEventEnd();
            }
        });
    }

    @OnClick(R.id.more_daren)
    void toMoreDaren() {
        startActivityForResult(DarenCategotyActivity.createIntent(getContext2()),1000);
    }

    @Override
    public void initData() {
        presenter = new DarenCategoryPresenter(this);
        presenter.loadRecommendUsers(buildRequestParams(),this);
    }

    public void showRecommendList(RecmdUserEntity recmdUserEntity) {
        // Trace: with pageIndex 1 and 10 rows held, 10 new records give startIndex 10, rows 10-19
        // are inserted, and pageIndex becomes 2. An empty or null records list ends load-more and
        // leaves pageIndex unchanged.
        adapter.loadMoreComplete();
        if (pageIndex == 0) {
            recmdUsers.clear();
            loadingView.setVisibility(View.GONE);
        }

        int startIndex = recmdUsers.size();
        int items = 0;
        List<RecmdUserBean> records = recmdUserEntity.getRecords();
        if (records != null && !records.isEmpty()) {
            items = records.size();
            recmdUsers.addAll(records);
        } else {
            adapter.loadMoreEnd();
        }
        // The first page redraws everything, because the list was cleared above.
        if (pageIndex == 0) {
            adapter.notifyDataSetChanged();
        } else if (items > 0) {
            adapter.notifyItemRangeInserted(startIndex, items);
        }
        if (items > 0) {
            pageIndex++;
        }

        // When rows are present, moreDarenView is shown; this method never hides it again.
        if (recmdUsers.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            moreDarenView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On failure the load-more row offers its retry. pageIndex is unchanged, so the retry requests
     * the same page. A failed first page takes the loading view away and says so.
     */
    public void showLoadError(java.lang.Error e) {
        adapter.loadMoreFail();
        if (pageIndex == 0) {
            loadingView.setVisibility(View.GONE);
            ToastUtils.show("网络异常");
        }
    }

    public HashMap<String, Object> buildRequestParams() {
        HashMap<String, Object> map = new HashMap<>();
        // Sends pageIndex together with a fixed page size of 10.
        map.put("page_index", pageIndex);
        map.put("page_size", 10);
        return map;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads whenever request 1000 returns, whatever resultCode is, scrolling to the top
        // first.
        if(requestCode == 1000){
            pageIndex = 0;
            recyclerView.scrollToPosition(0);
            presenter.loadRecommendUsers(buildRequestParams(),this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRemoteResultSuccess(Object remoteResult) {
        showRecommendList((RecmdUserEntity)remoteResult);
    }

    @Override
    public void onRemoteResultFail(Object remoteResultErr) {
        showLoadError((java.lang.Error) remoteResultErr);
    }
}
