/*
 * Shows one user's posts as a paged list backed by PostListAdapter. onCreateView reads the user
 * id, binds the adapter to the RecyclerView, requests page 0 and then registers the load-more
 * listener, which calls loadPosts for each further page. pageIndex and the reused params map carry
 * the paging state: each successful response advances pageIndex, replaces the list on the first
 * page and appends later pages, and posts its total count as a ReplyCountEvent. Tapping a row
 * opens the post detail for the item at that position.
 */
package com.selsavex.zixun;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selsavex.zixun.model.post.PostItemBean;
import com.selsavex.zixun.model.post.PostListEntity;
import com.selsavex.zixun.ui.community.ForumActivity;
import com.selsavex.zixun.ui.home.quanzi.adapter.PostListAdapter;
import com.selsavex.zixun.ui.post.PostDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 个人中心帖子回复fragment
 */
public class UserPostFragment extends Fragment implements View.OnClickListener, UserInfoContract.UserInfoView {
    private RecyclerView recyclerView;
    BaseQuickAdapter postAdapter;
    /**
     * Next page to request; it is raised after every successful response, so an empty page still
     * moves it forward.
     */
    int pageIndex = 0;
    InfoPresenter presenter;
    HashMap<String, Object> params;
    /**
     * Backing list handed to PostListAdapter; item clicks index into it by position.
     */
    List<PostItemBean> posts = new ArrayList<>();
    private View rootView;
    String userId;


    public static UserPostFragment newInstance(String userId){
        UserPostFragment infoPostFragment = new UserPostFragment();
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        infoPostFragment.setArguments(args);
        return infoPostFragment;
    }


    /**
     * A new empty view is inflated on each call; tapping its link opens ForumActivity through
     * onClick.
     */
    private void showEmptyView(){
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_info_empty, null);
        TextView textView = (TextView) emptyView.findViewById(R.id.go_list);
        textView.setText("看帖子 >");
        textView.setOnClickListener(this);
        postAdapter.setEmptyView(emptyView);
    }

    private void initRecyclerView(View view) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = view.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(layoutManager);
        postAdapter = new PostListAdapter(posts);
        postAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click position is used directly as an index into posts, the list the adapter
                // was built on.
                UserPostFragment.this.startActivity(PostDetailActivity.createIntent(getContext(), posts.get(position).getId()));
            }
        });
        // Sets this adapter on the list and lets the adapter hold the RecyclerView, so
        // initLoadMore can register its listener without passing the view.
        postAdapter.bindToRecyclerView(recyclerView);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userId = getArguments().getString("user_id");
        presenter = new InfoPresenter(this);
        rootView = inflater.inflate(R.layout.fragment_info_post, container, false);
        initRecyclerView(rootView);
        // The first request is sent before initLoadMore; both need postAdapter, which
        // initRecyclerView has just created.
        loadPosts();
        initLoadMore();
        return rootView;
    }

    private void initLoadMore() {
        postAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadPosts();
            }
        });
    }


    /**
     * Puts the current pageIndex, a page_size of 10 and the user id into the map kept from earlier
     * calls.
     */
    private HashMap buildRequestParams() {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("page_index", pageIndex);
        params.put("page_size", 10);
        params.put("user_id", userId);
        return params;
    }

    private void loadPosts() {
        presenter.loadPosts(buildRequestParams(), new RemoteCallbacks.RemoteResultListener<PostListEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(PostListEntity data) {
                onPostsLoaded(data);
            }

            @Override
            public void onRemoteResultFail(Error data) {
                onLoadFailed(data);
            }

            // Example: a first response with 10 posts replaces posts and sets pageIndex to 1. A
            // later empty response sets it to 2 and calls loadMoreEnd to stop load-more.
            public void onPostsLoaded(PostListEntity data) {
                dismissProgress();
                postAdapter.loadMoreComplete();
                if (data == null) {
                    showEmptyView();
                    return;
                }
                // A status other than "success" leaves posts and pageIndex untouched and falls
                // through to the empty check.
                if (data.getStatus().equals("success")) {
                    AppEventBus.getInstance().post(new ReplyCountEvent(data.getTotalRecords()));
                    List<PostItemBean> postEntities = data.getRecords();
                    if (pageIndex == 0) {
                        pageIndex++;
                        if (postEntities == null || (postEntities != null && postEntities.isEmpty())) {
                            posts.clear();
                            showEmptyView();
                            return;
                        } else {
                            posts.clear();
                            posts.addAll(postEntities);
                            postAdapter.notifyDataSetChanged();
                        }
                    } else {
                        pageIndex ++;
                        if (postEntities == null || (postEntities != null && postEntities.isEmpty())) {
                            postAdapter.loadMoreEnd();
                            return;
                        } else {
                            posts.addAll(postEntities);
                            postAdapter.notifyDataSetChanged();
                        }

                    }
                }
                if (postAdapter.getData().size() == 0) {
                    showEmptyView();
                }
            }

            // pageIndex is not advanced, so the next load-more retries the same page; no message
            // is shown.
            public void onLoadFailed(Error error) {
                dismissProgress();
                postAdapter.loadMoreComplete();
            }
        });
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void dismissProgress() {

    }


    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, UserPostFragment.class);
        if (v.getId() == R.id.go_list) {
            UserPostFragment.this.startActivity(ForumActivity.createIntent(getContext()));
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null)
            presenter.release();
    }

    @Override
    public Context getContext2() {
        return getContext();
    }
}
