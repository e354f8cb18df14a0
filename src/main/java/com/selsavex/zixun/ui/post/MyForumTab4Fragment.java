/*
 * Lists recommended-user records fetched through ForumPresenter.fetchRecommendUsers in a paged
 * RecyclerView, and shows a custom empty view when there are none. initView builds the adapter
 * over recmdUsers and wires load-more to loadRecommendUsers, and initData creates the presenter
 * and fetches the first page. pageIndex and the reused requestParams map carry paging state
 * between calls: each success response advances the page, the first page replaces the list, and
 * later pages append to it. Failures show a toast and, if nothing is listed, the empty view.
 */
package com.selsavex.zixun.ui.post;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selsavex.zixun.BaseContainerFragment;
import com.selsavex.zixun.ForumContract;
import com.selsavex.zixun.ForumPresenter;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.model.home.qijiahao.RecmdUserBean;
import com.selsavex.zixun.model.home.qijiahao.RecmdUserEntity;
import com.selsavex.zixun.ui.post.adapter.InfoFromAttentionAdapter;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.recycler.CommonLoadMorView;
import com.quavavo.o2o.pro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyForumTab4Fragment extends BaseContainerFragment<ForumPresenter> implements ForumContract.ForumView {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Page to request next; starts at 0, and 0 marks the first load in the callback.
     */
    int pageIndex;
    /**
     * Created on first use and refilled on each call, so the same map object goes to every
     * request.
     */
    HashMap<String,Object> requestParams;
    List<RecmdUserBean> recmdUsers = new ArrayList<>();
    private InfoFromAttentionAdapter adapter;

    @Override
    public int getLayoutId() {
        return com.selsavex.zixun.R.layout.fragment_my_forum_tab1;
    }

    private HashMap buildRequestParams() {
        if(requestParams == null){
            requestParams = new HashMap<>();
        }
        requestParams.put("page_index", pageIndex);
        requestParams.put("page_size", 10);
        requestParams.put("type", -1);
        return requestParams;
    }

    @Override
    public void initView() {
        // recmdUsers is handed to the adapter here. The load callback edits it and then calls
        // notifyDataSetChanged, while the empty checks read adapter.getData().
        adapter = new InfoFromAttentionAdapter(recmdUsers);
        adapter.setLoadMoreView(new CommonLoadMorView());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadRecommendUsers();
            }
        },recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getContext2());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new MyForumActivity.MyForumDecoration(getResources(), com.selsavex.zixun.R.color.color_divider, com.selsavex.zixun.R.dimen.dp1, com.selsavex.zixun.R.dimen.dp12, 1));
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(new JiaLoadingView(getContext2()));
    }

    @Override
    public void initData() {
        // The presenter must exist before the first load calls it.
        presenter = new ForumPresenter(this);

        loadRecommendUsers();
    }

    private void loadRecommendUsers() {
        ((ForumPresenter)presenter).fetchRecommendUsers(buildRequestParams(), new RemoteCallbacks.RemoteResultListener<RecmdUserEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(RecmdUserEntity data) {
                onRecmdUsersLoaded(data);
            }

            @Override
            public void onRemoteResultFail(Error error) {
                onRecmdUsersLoadFailed(error);
            }

            public void onRecmdUsersLoaded(RecmdUserEntity mData) {
                // The progress indicator and the load-more state are cleared before the result is
                // examined, so both end even for null or non-success responses.
                dismissProgress();
                adapter.loadMoreComplete();
                if (mData == null) {
                    showEmptyView();
                    return;
                }
                // A response with any other status leaves the list unchanged and falls through to
                // the empty check.
                if (mData.getStatus().equals("success")) {
                    List<RecmdUserBean> mList = mData.getRecords();
                    if (pageIndex == 0) {
                        // pageIndex advances on every success response, even an empty one.
                        // Example: page 0 returns 10 users, so pageIndex becomes 1; page 1 returns
                        // none, so pageIndex becomes 2 and loadMoreEnd stops further paging.
                        pageIndex++;
                        if(mList == null || mList.isEmpty()){
                            recmdUsers.clear();
                            showEmptyView();
                            return;
                        }
                        recmdUsers.clear();
                        recmdUsers.addAll(mList);
                        adapter.notifyDataSetChanged();
                    } else {
                        pageIndex++;
                        if(mList == null || mList.isEmpty()){
                            adapter.loadMoreEnd();
                            return;
                        }
                        recmdUsers.addAll(mList);
                        adapter.notifyDataSetChanged();
                    }
                }
                // Covers a non-success response on a list that is still empty.
                if (adapter.getData().size() == 0) {
                    showEmptyView();
                }
            }

            public void onRecmdUsersLoadFailed(Error error) {
                dismissProgress();
                adapter.loadMoreComplete();
                if (adapter.getData().size() == 0) {
                    showEmptyView();
                }
                // Shown on every failure, even when rows from earlier pages are still listed.
                Toast.makeText(getContext2(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Inflates a new view on each call, sets the not-following image and text, and hides go_list
     * before installing it as the adapter's empty view.
     */
    private void showEmptyView(){
        View view = LayoutInflater.from(getContext2()).inflate(com.selsavex.zixun.R.layout.view_info_empty,null);
        ImageView img = (ImageView) view.findViewById(com.selsavex.zixun.R.id.img);
        img.setBackgroundResource(com.selsavex.zixun.R.drawable.img_info_empty2);
        TextView txt = (TextView) view.findViewById(com.selsavex.zixun.R.id.txt);
        txt.setText("您还没有关注哦~~");
        view.findViewById(com.selsavex.zixun.R.id.go_list).setVisibility(View.GONE);
        adapter.setEmptyView(view);
    }
}
