/*
 * Lists collect records fetched through ForumPresenter.fetchCollects in a paged RecyclerView,
 * leaving out records whose status is -1. initView builds InfoFromCollectAdapter over collects and
 * binds load-more to loadCollects, and initData creates the presenter and loads page 0. Each
 * success response advances pageIndex; the first page replaces collects and later pages append to
 * it. A later page that filtering alone empties triggers an immediate fetch of the next page.
 * Failures show a toast and, if nothing is listed, an empty view.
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
import com.selsavex.zixun.model.forum.InfoForumCollectEntity;
import com.selsavex.zixun.model.forum.InfoForumCollectResponseEntity;
import com.selsavex.zixun.ui.post.adapter.InfoFromCollectAdapter;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.recycler.CommonLoadMorView;
import com.quavavo.o2o.pro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyForumTab5Fragment extends BaseContainerFragment<ForumPresenter> implements ForumContract.ForumView {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Page to request next; 0 marks the first load in the callback.
     */
    int pageIndex;
    /**
     * Created on first use and refilled on each call, so the same map object goes to every
     * request.
     */
    HashMap<String,Object> requestParams;
    /**
     * Handed to the adapter in initView; the callbacks edit it and then call notifyDataSetChanged.
     */
    List<InfoForumCollectEntity> collects = new ArrayList<>();
    private InfoFromCollectAdapter adapter;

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
        return requestParams;
    }

    @Override
    public void initView() {
        adapter = new InfoFromCollectAdapter(collects);
        adapter.setLoadMoreView(new CommonLoadMorView());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadCollects();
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

        loadCollects();
    }

    private void loadCollects() {
        presenter.fetchCollects(buildRequestParams(), new RemoteCallbacks.RemoteResultListener<InfoForumCollectResponseEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(InfoForumCollectResponseEntity data) {
                onCollectsLoaded(data);
            }

            @Override
            public void onRemoteResultFail(Error error) {
                onCollectsLoadFailed(error);
            }

            public void onCollectsLoaded(InfoForumCollectResponseEntity mData) {
                dismissProgress();
                // The progress indicator and load-more state end before the result is examined,
                // whatever the response holds.
                adapter.loadMoreComplete();
                if (mData == null) {
                    showEmptyView();
                    return;
                }
                List<InfoForumCollectEntity> mList;
                if (mData.getStatus().equals("success")) {
                    mList = mData.getRecords();
                    // Counted before filtering, so a page that had records and lost them all can
                    // be told apart from a page that came back empty.
                    int rawCount = mList == null ? 0 : mList.size();
                    // drop records whose status is -1
                    if (mList != null) {
                        // Walks backwards so that removing index i does not shift items still to
                        // be checked. Example: statuses [1, -1, -1] remove index 2 and then index
                        // 1, leaving [1]. The removal edits the list that getRecords returned.
                        for (int i = mList.size() - 1; i >= 0; i--) {
                            if (mList.get(i).getStatus() == -1) {
                                mList.remove(i);
                            }
                        }
                    }
                    // A page whose records were all filtered out counts as empty. On the first
                    // page it shows the empty view; on later pages the next page is requested.
                    if (pageIndex == 0) {
                        pageIndex++;
                        if(mList == null || mList.isEmpty()){
                            collects.clear();
                            showEmptyView();
                            return;
                        }
                        collects.clear();
                        collects.addAll(mList);
                        adapter.notifyDataSetChanged();
                    } else {
                        pageIndex++;
                        if(mList == null || mList.isEmpty()){
                            if (rawCount > 0) {
                                // Example: page 2 holds 10 records, all with status -1. rawCount
                                // is 10 and pageIndex is now 3, so page 3 is requested right away;
                                // this repeats until a page has records to show or comes back
                                // empty.
                                loadCollects();
                            } else {
                                adapter.loadMoreEnd();
                            }
                            return;
                        }
                        collects.addAll(mList);
                        adapter.notifyDataSetChanged();
                    }
                }
                // Covers a non-success response on a list that is still empty.
                if (adapter.getData().size() == 0) {
                    showEmptyView();
                }
            }

            public void onCollectsLoadFailed(Error error) {
                dismissProgress();
                adapter.loadMoreComplete();
                Toast.makeText(getContext2(), "网络异常", Toast.LENGTH_SHORT).show();
                // Failed loads keep any rows already listed; only an empty list shows the empty
                // view.
                if (adapter.getData().size() == 0) {
                    showEmptyView();
                }
            }
        });
    }

    /**
     * Inflates a new view on each call, sets the no-collects image and text, and hides go_list
     * before installing it as the adapter's empty view.
     */
    private void showEmptyView(){
        View view = LayoutInflater.from(getContext2()).inflate(com.selsavex.zixun.R.layout.view_info_empty,null);
        ImageView img = (ImageView) view.findViewById(com.selsavex.zixun.R.id.img);
        img.setBackgroundResource(com.selsavex.zixun.R.drawable.img_info_empty2);
        TextView txt = (TextView) view.findViewById(com.selsavex.zixun.R.id.txt);
        txt.setText("您还没有收藏哦~~");
        view.findViewById(com.selsavex.zixun.R.id.go_list).setVisibility(View.GONE);
        adapter.setEmptyView(view);
    }
}
