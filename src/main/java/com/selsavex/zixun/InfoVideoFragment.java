/*
 * Lists a user's videos page by page for the user id in the fragment arguments. onCreateView
 * creates the presenter and the adapter and requests the first page; the adapter's load-more hook
 * requests each later page. pageIndex and a reused parameter map keep the paging state. A success
 * either replaces or extends the list and posts the total count, a failure shows a toast, and
 * onDestroyView releases the presenter.
 */
package com.selsavex.zixun;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.model.article.ArticleEntity;
import com.selsavex.zixun.model.article.ArticleListEntity;
import com.selsavex.zixun.ui.article.VideoDetailActivity;
import com.selsavex.zixun.ui.video.VideoListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InfoVideoFragment extends Fragment implements View.OnClickListener, UserInfoContract.UserInfoView {

    private View rootView;
    private RecyclerView recyclerView;
    BaseQuickAdapter adapter;
    List<ArticleEntity> videos = new ArrayList<>();
    String userId;
    /**
     * Next page to request: 0 at the start, plus one after each successful response, empty or not.
     * Failures leave it unchanged, so the same page is retried.
     */
    int pageIndex;
    private InfoPresenter presenter;
    private HashMap<String, Object> requestParams;

    public static InfoVideoFragment newInstance(String userId) {
        InfoVideoFragment fragment = new InfoVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        presenter = new InfoPresenter(this);
        userId = getArguments().getString("user_id");
        rootView = inflater.inflate(R.layout.fragment_info_post, container, false);
        initRecyclerView(rootView);

        // Runs after initRecyclerView, because the result handlers use the adapter created there.
        loadVideos();

        return rootView;
    }

    private void loadVideos() {
        presenter.loadVideos(buildRequestParams(), new RemoteCallbacks.RemoteResultListener<ArticleListEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(ArticleListEntity data) {
                handleResult(data);
            }

            @Override
            public void onRemoteResultFail(Error error) {
                handleError(error);
            }

            // A failure only ends the load-more state and shows a network error toast; the list
            // itself is left as it was.
            public void handleError(Error error) {
                dismissProgress();
                adapter.loadMoreComplete();
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }

            public void handleResult(ArticleListEntity data) {
                dismissProgress();

                adapter.loadMoreComplete();

                // A null body shows the empty view without changing pageIndex.
                if (data == null) {
                    showEmptyView();
                    return;
                }

                if (data.getStatus().equals("success")) {
                    // Sent on every successful page, so listeners always receive the latest total.
                    AppEventBus.getDefault().post(new ArticleCountEvent(data.getTotalRecords()));

                    final List<ArticleEntity> list = data.getArticleList();
                    // the first page replaces the list, later pages append to it
                    if (pageIndex == 0) {
                        // Counted before the list is checked, so an empty first page still moves
                        // the next request to page 1.
                        pageIndex += 1;
                        if (list == null || list.isEmpty()) {
                            videos.clear();
                            showEmptyView();
                            return;
                        } else {
                            videos.clear();
                            videos.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        pageIndex += 1;
                        if (list == null || list.isEmpty()) {
                            // An empty later page tells the adapter there is nothing more to load.
                            adapter.loadMoreEnd();
                            return;
                        } else {
                            videos.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                // Covers a non-success status when nothing has been loaded yet.
                if (adapter.getData().size() == 0) {
                    showEmptyView();
                }
            }
        });
    }

    /**
     * Returns the same map on each call with page_index, page_size 10 and user_id overwritten; for
     * example, after two successes it sends page_index 2.
     */
    private HashMap buildRequestParams() {
        if (requestParams == null) {
            requestParams = new HashMap<>();
        }
        requestParams.put("page_index", pageIndex);
        requestParams.put("page_size", 10);
        requestParams.put("user_id", userId);
        return requestParams;
    }

    private void showEmptyView() {
        // A new empty view is inflated each time; its link opens the video list through onClick.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_info_empty, null);
        TextView goListView = (TextView) emptyView.findViewById(R.id.go_list);
        goListView.setOnClickListener(this);
        goListView.setText("看视频学装修 >");
        adapter.setEmptyView(emptyView);
    }

    private void initRecyclerView(View rootView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(layoutManager);
        // createAdapter also registers the load-more listener with recyclerView, so recyclerView
        // must be assigned above before this call.
        recyclerView.setAdapter(createAdapter());
    }

    public BaseQuickAdapter createAdapter(){
        // Built once around the videos list; later calls reuse it but register the load-more
        // listener again.
        if (adapter == null) {
            adapter = new BaseQuickAdapter<ArticleEntity, BaseViewHolder>(R.layout.item_info_video, videos) {
                @Override
                public void convert(BaseViewHolder helper, ArticleEntity item) {
                    bindItem(helper, item);
                }

                protected void bindItem(BaseViewHolder helper, final ArticleEntity item) {
                    helper.setText(R.id.tv_title, item.getTitle());
                    helper.setText(R.id.tv_time, item.getFormatTime());
                    helper.setText(R.id.tv_count, "阅读 " + TimeUtils.formatCount(item.getViewCount()));
                    ((JiaSimpleDraweeView) helper.getView(R.id.img)).setImageUrl(item.getImg());

                    // Read once at bind time. Type 5 opens VideoDetailActivity by id; any other
                    // type hands the item's link to UrlRouter2.
                    final int entityType = item.getEntityType();
                    helper.getView(R.id.parent).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MethodInfo.onClickEventEnter(view, InfoVideoFragment.class);
                            if (entityType == 5) {
                                startActivity(VideoDetailActivity.newIntent(getContext(), item.getId() + ""));
                            } else {
                                UrlRouter2.open(getContext(), item.getLink());
                            }
                            MethodInfo.onClickEventEnd();
                        }
                    });

                }
            };
        }
        // Passing recyclerView lets the adapter request the next page when scrolling reaches the
        // end.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadVideos();
            }
        }, recyclerView);
            return adapter;
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, InfoVideoFragment.class);
        switch (view.getId()) {
            // The only handled id, reached from the empty view's link.
            case R.id.go_list:
                startActivity(VideoListActivity.getStartIntent(getContext()));
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void dismissProgress() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public Context getContext2() {
        return getContext();
    }
}
