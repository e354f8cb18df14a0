/*
 * Shows the current user's own posts as a paged list and opens the draft editor when a row's edit
 * button is tapped. initData creates the presenter and requests page 0. The adapter's load-more
 * callback requests each following page through the same getPostParams, and pageIndex advances
 * after each response whose status is "success". Both callbacks use infoAdapter, so initView must
 * have run before a response arrives. editPosition links an edit tap to a later RefreshEvent of
 * type 5, which removes that row before the event is passed to onPostEvent.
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
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.selsavex.zixun.RefreshEvent;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.BasePostPublishFragment;
import com.selsavex.zixun.ForumContract;
import com.selsavex.zixun.ForumPresenter;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.model.post.PostItemBean;
import com.selsavex.zixun.model.post.PostListEntity;
import com.selsavex.zixun.ui.post.adapter.InfoFromPostAdapter;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.recycler.CommonLoadMorView;
import com.quavavo.o2o.pro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的帖子
 */
public class MyForumTab1Fragment extends BasePostPublishFragment<ForumPresenter> implements ForumContract.ForumView {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Built over postList. The callbacks below change postList and then call notifyDataSetChanged,
     * and they read the adapter's own getData() to decide whether the list is empty.
     */
    private InfoFromPostAdapter infoAdapter;

    /**
     * Zero-based page number sent as page_index. It starts at 0 and goes up by one after each
     * "success" response, even when that page is empty.
     */
    int pageIndex;
    HashMap<String, Object> requestParams;
    /**
     * Adapter position of the row whose editor was opened. -1 means no edit is pending.
     */
    int editPosition = -1;

    List<PostItemBean> postList = new ArrayList<>();

    /**
     * Reuses a single map, overwriting the same three keys on each call so the request carries the
     * current pageIndex. The page size is fixed at 10 and the user id is read from AppPrefs each
     * time.
     */
    private HashMap buildParams() {
        if (requestParams == null) {
            requestParams = new HashMap<>();
        }
        requestParams.put("page_index", pageIndex);
        requestParams.put("page_size", 10);
        requestParams.put("user_id", AppPrefs.getId());
        return requestParams;
    }


    @Override
    public void initView() {
        infoAdapter = new InfoFromPostAdapter(postList);
        infoAdapter.setLoadMoreView(new CommonLoadMorView());
        // The listener is attached to recyclerView so the adapter can ask for the next page when
        // the list is scrolled near its end.
        infoAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getPostParams();
            }
        }, recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new MyForumActivity.MyForumDecoration(getResources(), com.selsavex.zixun.R.color.color_divider, com.selsavex.zixun.R.dimen.dp1, com.selsavex.zixun.R.dimen.dp12, 1));
        recyclerView.setAdapter(infoAdapter);
        // A loading view serves as the empty view until the first response or failure replaces it
        // with the "no posts" layout from getUnreadParams.
        infoAdapter.setEmptyView(new JiaLoadingView(getActivity()));
        showPostingState();
    }

    private void showPostingState() {
        // Only taps on a row's tv_edit child are handled. The row position is recorded so
        // onEventReceived can remove that row once the edit comes back.
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == com.selsavex.zixun.R.id.tv_edit) {
                    editPosition = position;
                    // Type 5 matches both getPostType and the RefreshEvent type that
                    // onEventReceived reacts to.
                    startActivity(NewWritePosterActivity.createDraftIntentWithType(getActivity(), postList.get(position).getId(), 5));
                }
            }
        });
    }

    @Override
    public void initData() {
        presenter = new ForumPresenter(this);
        getPostParams();
    }

    private void getPostParams() {
        presenter.fetchPostList(buildParams(), new RemoteCallbacks.RemoteResultListener<PostListEntity, Error>() {
            @Override
            public void onRemoteResultFail(Error error) {
                dismissProgress();
                infoAdapter.loadMoreComplete();
                if (infoAdapter.getData().size() == 0) {
                    getUnreadParams();
                }
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRemoteResultSuccess(PostListEntity entity) {
                dismissProgress();
                infoAdapter.loadMoreComplete();
                if (entity == null) {
                    getUnreadParams();
                    return;
                }
                // When the status is not "success", pageIndex is left unchanged, so the next
                // load-more requests the same page again, and only the empty check below runs.
                if (entity.getStatus().equals("success")) {
                    List<PostItemBean> recordList = entity.getRecords();
                    // Example: page 0 returns 10 records, so postList is replaced by those 10 rows
                    // and pageIndex becomes 1, and the next load-more sends page_index 1.
                    if (pageIndex == 0) {
                        pageIndex++;
                        // An empty first page still advances pageIndex to 1 before the "no posts"
                        // layout is shown.
                        if (recordList == null || recordList.isEmpty()) {
                            postList.clear();
                            getUnreadParams();
                            return;
                        }
                        postList.clear();
                        postList.addAll(recordList);
                        infoAdapter.notifyDataSetChanged();
                    } else {
                        pageIndex++;
                        // An empty later page calls loadMoreEnd, which shows the end-of-list
                        // footer so the adapter stops requesting more.
                        if (recordList == null || recordList.isEmpty()) {
                            infoAdapter.loadMoreEnd();
                            return;
                        }
                        postList.addAll(recordList);
                        infoAdapter.notifyDataSetChanged();
                    }
                }

                // Covers responses that leave the adapter empty, such as a non-"success" status on
                // the first load.
                if (infoAdapter.getData().size() == 0) {
                    getUnreadParams();
                }
            }
        });
    }

    @Override
    public void onEventReceived(Object o) {
        // Only RefreshEvents of type 5 are handled. The row recorded by the edit tap is removed
        // once and the marker is reset, then the event goes to the base class and the list scrolls
        // back to the top.
        if (o instanceof RefreshEvent) {
            RefreshEvent event = (RefreshEvent) o;
            if (event.getType() == 5) {
                if (editPosition != -1) {
                    infoAdapter.remove(editPosition);
                    editPosition = -1;
                }
                onPostEvent(event);
                recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * Builds the "no posts yet" layout, inflated without a parent, and hides its go_list view
     * before installing it as the adapter's empty view in place of the loading view.
     */
    private void getUnreadParams() {
        View view = LayoutInflater.from(getActivity()).inflate(com.selsavex.zixun.R.layout.view_info_empty, null);
        ((ImageView)view.findViewById(com.selsavex.zixun.R.id.img)).setBackgroundResource(com.selsavex.zixun.R.drawable.img_info_empty2);
        ((TextView)view.findViewById(com.selsavex.zixun.R.id.txt)).setText("您还没有帖子哦~~");
        view.findViewById(com.selsavex.zixun.R.id.go_list).setVisibility(View.GONE);


        infoAdapter.setEmptyView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the editor: an edit that was saved has already been handled, so forget the
        // position and stop a later event from removing an unrelated row.
        editPosition = -1;
    }

    /**
     * Gives the base class access to this list's adapter.
     */
    @Override
    public BaseQuickAdapter getAdapter() {
        return infoAdapter;
    }

    /**
     * Post type 5 is the same constant used for the editor intent and the event filter.
     */
    @Override
    public int getPostType() {
        return 5;
    }

    @Override
    public int getLayoutId() {
        return com.selsavex.zixun.R.layout.fragment_my_forum_tab1;
    }

}
