/*
 * Shows one user's articles as a paged list. onCreateView reads the user id, binds the adapter and
 * requests page 0, and the adapter's load-more listener calls loadArticles for each further page.
 * pageIndex and the reused params map hold the paging state: a successful response advances
 * pageIndex, replaces the list on the first page and appends after that, and posts its total count
 * as an ArticleCountEvent. A failed request leaves pageIndex unchanged and shows a short
 * network-error toast.
 */
package com.selsavex.zixun;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.model.article.ArticleEntity;
import com.selsavex.zixun.model.article.ArticleListEntity;
import com.selsavex.zixun.ui.article.VideoDetailActivity;
import com.selsavex.zixun.ui.raiders.RaidersStageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 个人中心文章列表fragment
 */

public class UserArticleFragment extends Fragment implements View.OnClickListener, UserInfoContract.UserInfoView {

    private RecyclerView recyclerView;
    BaseQuickAdapter articleAdapter;
    /**
     * Next page to request; 0 means the next response replaces the list rather than appending to
     * it.
     */
    int pageIndex = 0;
    private InfoPresenter presenter;
    /**
     * Backing list given to the adapter and changed in place.
     */
    List<ArticleEntity> articles = new ArrayList<>();
    private View rootView;
    String userId;
    private HashMap<String, Object> params;

    @Override
    public void showProgress() {

    }

    @Override
    public void dismissProgress() {

    }

    /**
     * The user id is stored in the arguments bundle under "user_id", the same key onCreateView reads back.
     */
    public static UserArticleFragment newInstance(String userId){
        UserArticleFragment articleFragment = new UserArticleFragment();
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        articleFragment.setArguments(args);
        return articleFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter = new InfoPresenter(this);
        userId = getArguments().getString("user_id");
        rootView = inflater.inflate(R.layout.fragment_info_post, container, false);
        // initRecyclerView creates the adapter and registers load-more before loadArticles runs,
        // since the callbacks use articleAdapter.
        initRecyclerView(rootView);
        loadArticles();
        return rootView;
    }

    private void loadArticles() {
        presenter.loadArticles(buildRequestParams(), new RemoteCallbacks.RemoteResultListener<ArticleListEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(ArticleListEntity data) {
                onArticlesLoaded(data);
            }

            @Override
            public void onRemoteResultFail(Error data) {
                onLoadFailed(data);
            }

            // Example: with pageIndex 1, a response holding 10 articles appends them and sets
            // pageIndex to 2. An empty response also sets it to 2, and it calls loadMoreEnd, which
            // ends further load-more requests.
            public void onArticlesLoaded(ArticleListEntity data) {
                dismissProgress();
                articleAdapter.loadMoreComplete();
                if (data == null) {
                    showEmptyView();
                    return;
                }
                // A non-success status skips paging entirely, so pageIndex stays where it is and
                // only the empty check below runs.
                if (data.getStatus().equals("success")) {
                    AppEventBus.getInstance().post(new ArticleCountEvent(data.getTotalRecords()));
                    List<ArticleEntity> articleEntities = data.getArticleList();
                    if (pageIndex == 0) {
                        pageIndex++;
                        // On the first page, an empty result clears any old items and shows the
                        // empty view instead of the list.
                        if (articleEntities == null || (articleEntities != null && articleEntities.isEmpty())) {
                            articles.clear();
                            showEmptyView();
                            return;
                        } else {
                            articles.clear();
                            articles.addAll(articleEntities);
                            articleAdapter.notifyDataSetChanged();
                        }
                    } else {
                        pageIndex ++;
                        if (articleEntities == null || (articleEntities != null && articleEntities.isEmpty())) {
                            articleAdapter.loadMoreEnd();
                            return;
                        } else {
                            articles.addAll(articleEntities);
                            articleAdapter.notifyDataSetChanged();
                        }

                    }
                }
                // Shows the empty view whenever the adapter ends up with no data after this
                // response.
                if (articleAdapter.getData().size() == 0) {
                    showEmptyView();
                }
            }

            // Leaves pageIndex unchanged so the next load-more asks for the same page, and tells
            // the user the request failed.
            public void onLoadFailed(Error error) {
                dismissProgress();
                articleAdapter.loadMoreComplete();
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fills the reused map with the current pageIndex, a page_size of 10 and the user id; the map
     * is created on first use.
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

    /**
     * Each call inflates a fresh empty view; tapping its link text opens RaidersStageActivity
     * through onClick.
     */
    private void showEmptyView(){
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_info_empty, null);
        TextView textView = (TextView) emptyView.findViewById(R.id.go_list);
        textView.setText("装修攻略 >");
        textView.setOnClickListener(this);
        articleAdapter.setEmptyView(emptyView);
    }

    private void initRecyclerView(View view) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = view.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(layoutManager);
        // getArticleAdapter also registers the load-more listener with recyclerView, so it must
        // run after recyclerView is assigned above.
        recyclerView.setAdapter(getArticleAdapter());
    }

    /**
     * Builds the adapter once over articles with item_info_artical rows, but registers the
     * load-more listener again on every call.
     */
    public BaseQuickAdapter getArticleAdapter() {
        if (articleAdapter == null) {
            articleAdapter = new BaseQuickAdapter<ArticleEntity, BaseViewHolder>(R.layout.item_info_artical, articles) {
                @Override
                protected void convert(BaseViewHolder helper, ArticleEntity item) {
                    bindArticle(helper, item);
                }

                protected void bindArticle(BaseViewHolder helper, final ArticleEntity articleEntity) {
                    helper.setText(R.id.tv_title, articleEntity.getTitle());
                    helper.setText(R.id.tv_time, articleEntity.getFormatTime());
                    helper.setText(R.id.tv_count, "阅读" + TimeUtils.formatCount(articleEntity.getViewCount()));
                    ((JiaSimpleDraweeView)helper.getView(R.id.img)).setImageUrl(articleEntity.getImg());
                    // 跳转逻辑
                    final int entityType = articleEntity.getEntityType();
                    // entityType 5 shows img_video, and a tap opens VideoDetailActivity with the
                    // entity id; any other type hides img_video, and a tap opens the entity's link
                    // through UrlRouter2.
                    if (entityType == 5) {   // 视频
                        helper.setVisible(R.id.img_video, true);
                    } else {
                        helper.setVisible(R.id.img_video, false);
                    }
                    helper.getView(R.id.parent).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, UserArticleFragment.class);
                            // 跳转action
                            if (entityType == 5) {
                                UserArticleFragment.this.startActivity(VideoDetailActivity.newIntent(getContext(), "" + articleEntity.getId()));
                            } else {
                                UrlRouter2.open(getContext(), articleEntity.getLink());
                            }
                            MethodInfo.onClickEventEnd();
                        }
                    });
                }
            };
        }
        // Passing recyclerView lets the adapter fire onLoadMoreRequested when the list reaches its
        // end.
        articleAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadArticles();
            }
        }, recyclerView);
        return articleAdapter;
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, UserArticleFragment.class);
        // go_list is set only on the empty view's link, so it is the one click handled here.
        if (v.getId() == R.id.go_list) {
            UserArticleFragment.this.startActivity(RaidersStageActivity.newIntent(getContext()));
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * presenter is only set in onCreateView, so it is null here if onCreateView never ran.
     */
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
