/*
 * Shows one category's paged article list under a header of special banners, a note and a video,
 * with pull-to-refresh and load-more. initData creates the presenter and starts two independent
 * loads. The header result fills a header view held by the adapter and reveals it. Each article
 * result appends to mArticles and advances mPageIndex. A refresh resets mPageIndex to 0, so the
 * next page replaces the list instead of extending it. Clicks on header items read back the entity
 * that showHeader stored as the view's tag, log an event and open the linked screen.
 */
package com.selsavex.zixun.ui.raiders;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.common.pullrefresh.PullToRefreshLayout;
import com.selsavex.common.pullrefresh.PullToRefreshLayoutCommon;
import com.selsavex.zixun.BasePullRefreshFragment;
import com.selsavex.zixun.HeaderContract;
import com.selsavex.zixun.RaidersHeaderPresenter;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.TextViewEllipsizer;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.model.article.ArticleEntity;
import com.selsavex.zixun.model.article.ArticleListEntity;
import com.selsavex.zixun.model.note.NoteEntity;
import com.selsavex.zixun.model.raiders.RaidersListHeaderEntity;
import com.selsavex.zixun.model.special.SpecialEntity;
import com.selsavex.zixun.model.video.VideoEntity;
import com.selsavex.zixun.ui.article.VideoDetailActivity;
import com.selsavex.zixun.ui.post.PostDetailActivity;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.recycler.LinearItemDecoration;
import com.quavavo.o2o.pro.R;
import com.segment.analytics.ObjectInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 攻略列表
 */
public class RaidersListFragment extends BasePullRefreshFragment<RaidersHeaderPresenter> implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, HeaderContract.HeaderView {

    @BindView(R.id.refresh_layout)
    PullToRefreshLayoutCommon mRefreshLayout;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private BaseQuickAdapter<ArticleEntity, BaseViewHolder> mAdapter;
    private List<ArticleEntity> mArticles;
    /**
     * Index of the next page to request; 0 means the next result replaces the list. It only
     * advances when a page comes back with at least one article.
     */
    private int mPageIndex = 0;
    /**
     * Set only through newInstance before the fragment is shown; sent as catid in each request and
     * returned as the stage id.
     */
    private int mCategoryId;
    private View mHeaderView;
    /**
     * Created on the first loadArticles call and reused by every later refresh and load-more
     * request.
     */
    private RemoteCallbacks.RemoteResultListener<ArticleListEntity, Error> mArticleListCallback;

    public static RaidersListFragment newInstance(int categoryId) {
        RaidersListFragment listFragment = new RaidersListFragment();
        listFragment.setCategoryId(categoryId);
        return listFragment;
    }

    private void setCategoryId(int categoryId) {
        mCategoryId = categoryId;
    }

    @Override
    public void onRefreshTriggered() {
        // Reset before loading so showArticles treats the reply as page 0 and clears the old items
        // first.
        mPageIndex = 0;
        loadHeader();
        loadArticles();
    }

    @Override
    public PullToRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    @Override
    public View getScrollTarget() {
        return mRecyclerView;
    }

    @Override
    public void initView() {
        super.initView();
        // The adapter below is built on this list, and showArticles clears it directly when a
        // first page arrives.
        mArticles = new ArrayList<>();
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new LinearItemDecoration(getResources(), R.color.color_white, R.dimen.dp30, LinearLayoutManager.VERTICAL));
        (mAdapter = new BaseQuickAdapter<ArticleEntity, BaseViewHolder>(R.layout.raiders_list_item, mArticles) {
            // Binds one article row: title, source, view count through a format string, and the
            // image sized to the view's current width and height.
            @Override
            protected void convert(BaseViewHolder helper, ArticleEntity item) {
                helper.setText(R.id.tv_title, item.getTitle());
                helper.setText(R.id.tv_source, item.getSource());
                helper.setText(R.id.tv_view_count, mContext.getString(R.string.view_count, item.getViewCount()));
                JiaSimpleDraweeView draweeView = helper.getView(R.id.iv_img);
                draweeView.setImageUrl(item.getImg(), draweeView.getWidth(), draweeView.getHeight());
            }
        }).setEmptyView(new JiaLoadingView(getContext()));
        mAdapter.setEnableLoadMore(false);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Skips the click when no item exists at that position; otherwise logs the article
                // id and routes to the article link.
                if (mAdapter.getItem(position) != null) {
                    ArticleEntity articleEntity = mAdapter.getItem(position);
                    ObjectInfo objectInfo = new ObjectInfo();
                    objectInfo.put("action_object_type", "topic");
                    objectInfo.put("action_object_id", articleEntity.getId());
                    tracker.trackEvent("strategy_list_click", objectInfo);
                    UrlRouter2.open(getContext(), articleEntity.getLink());
                }
            }
        });
        // Lets the header and the loading empty view show together, so the header can appear while
        // the first article page is still pending.
        mAdapter.setHeaderAndEmpty(true);
        mRecyclerView.setAdapter(mAdapter);
        // Inflated against the recycler for its layout params but not attached; the adapter holds
        // it as a header, and it stays hidden until header data arrives.
        mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.raiders_list_header, mRecyclerView, false);
        mHeaderView.setVisibility(View.GONE);
        mAdapter.addHeaderView(mHeaderView);
    }

    @Override
    public void initData() {
        // The presenter must exist before either load, since both go through it.
        presenter = new RaidersHeaderPresenter(this);
        loadHeader();
        loadArticles();
    }

    private void loadHeader() {
        presenter.loadHeader(new RemoteCallbacks.RemoteResultListener<RaidersListHeaderEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(RaidersListHeaderEntity data) {
                onHeaderLoaded(data);
            }

            @Override
            public void onRemoteResultFail(Error error) {
                handleError(error);
            }

            private void handleError(Error error) {

            }

            // Reveals the header only on success; on failure it stays hidden.
            public void onHeaderLoaded(RaidersListHeaderEntity headerEntity) {
                mHeaderView.setVisibility(View.VISIBLE);
                RaidersListFragment.this.showHeader(headerEntity);
            }
        });
    }

    /**
     * Fills each header section only when its data is present; missing sections keep their layout
     * defaults. Every clickable view gets this fragment as listener and its entity as tag, which
     * onClick reads back. Example: a special list of one item fills iv_special_1 and leaves
     * iv_special_2 untouched; a list of three uses only the first two.
     */
    private void showHeader(RaidersListHeaderEntity headerEntity) {
        if (headerEntity.getSpecialList() != null && !headerEntity.getSpecialList().isEmpty()) {
            JiaSimpleDraweeView specialDraweeView = mHeaderView.findViewById(R.id.iv_special_1);
            specialDraweeView.setOnClickListener(this);
            specialDraweeView.setImageUrl(headerEntity.getSpecialList().get(0).getImg(), specialDraweeView.getWidth(), specialDraweeView.getHeight());
            specialDraweeView.setTag(headerEntity.getSpecialList().get(0));
            if (headerEntity.getSpecialList().size() > 1) {
                JiaSimpleDraweeView specialDraweeView2 = mHeaderView.findViewById(R.id.iv_special_2);
                specialDraweeView2.setOnClickListener(this);
                specialDraweeView2.setImageUrl(headerEntity.getSpecialList().get(1).getImg(), specialDraweeView2.getWidth(), specialDraweeView2.getHeight());
                specialDraweeView2.setTag(headerEntity.getSpecialList().get(1));
            }
        }
        if (headerEntity.getNote() != null) {
            TextView titleTV = mHeaderView.findViewById(R.id.tv_note_title);
            titleTV.setText(headerEntity.getNote().getTitle());
            TextView people = mHeaderView.findViewById(R.id.tv_note_people_count);
            people.setText(getResources().getString(R.string.people_discuss, headerEntity.getNote().getCommentCount()));
            // Limits the note title to two lines after its text is set.
            TextViewEllipsizer.ellipsizeLines(titleTV, 2);
            View layoutNote = mHeaderView.findViewById(R.id.layout_note);
            layoutNote.setOnClickListener(this);
            layoutNote.setTag(headerEntity.getNote());
        }

        if (headerEntity.getVideoList() != null && !headerEntity.getVideoList().isEmpty()) {
            // Only the first video of the list is shown.
            VideoEntity videoEntity = headerEntity.getVideoList().get(0);
            JiaSimpleDraweeView videoDraweeView = mHeaderView.findViewById(R.id.iv_video);
            videoDraweeView.setImageUrl(videoEntity.getImg(), videoDraweeView.getWidth(), videoDraweeView.getHeight());
            TextView videoTitleTV = mHeaderView.findViewById(R.id.tv_video_title);
            videoTitleTV.setText(videoEntity.getTitle());
            videoDraweeView.setOnClickListener(this);
            videoDraweeView.setTag(videoEntity);
        }
    }

    private void loadArticles() {
        if (mArticleListCallback == null) {
            mArticleListCallback = new RemoteCallbacks.RemoteResultListener<ArticleListEntity, Error>() {
                @Override
                public void onRemoteResultSuccess(ArticleListEntity data) {
                    showArticles(data);
                }

                @Override
                public void onRemoteResultFail(Error error) {
                    handleError(error);
                }

                private void handleError(Error error) {
                    if (mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.refreshComplete();
                    }
                    // Marks the load-more footer as failed; mPageIndex is not advanced, so a retry
                    // asks for the same page again.
                    mAdapter.loadMoreFail();
                }

                public void showArticles(ArticleListEntity data) {
                    // Stops the pull-to-refresh indicator whether this reply came from a refresh
                    // or from load-more.
                    if (mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.refreshComplete();
                    }
                    // A null or empty list means no further pages: the footer shows its end state
                    // and mPageIndex stays unchanged.
                    if (data.getArticleList() == null || data.getArticleList().isEmpty()) {
                        mAdapter.loadMoreEnd();
                    } else {
                        mAdapter.loadMoreComplete();
                        // Example: after a refresh mPageIndex is 0, so the old items are cleared,
                        // the new page is added and the index becomes 1. The next load-more then
                        // asks for page 1 and appends.
                        if (mPageIndex == 0) {
                            mArticles.clear();
                        }
                        mAdapter.addData(data.getArticleList());
                        mPageIndex++;
                    }
                }
            };
        }
        presenter.loadRaidersList(mArticleListCallback);
    }

    @Override
    public int getStageId() {
        return mCategoryId;
    }

    @Override
    public HashMap getRequestParams() {
        // page_index follows mPageIndex, so after two non-empty pages it is 2; the page size is
        // fixed at 10.
        HashMap<String, Object> params = new HashMap<>();
        params.put("page_index", mPageIndex);
        params.put("page_size", 10);
        params.put("catid", mCategoryId);
        return params;
    }

    @Override
    public void onLoadMoreRequested() {
        loadArticles();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_raiders_list;
    }

    @Override
    public void onClick(View view) {
        // Paired with onClickEventEnd after the switch; every case breaks rather than returning,
        // so both calls always run.
        MethodInfo.onClickEventEnter(view, RaidersListFragment.class);
        switch (view.getId()) {
            case R.id.iv_special_1:
            case R.id.iv_special_2:
                // The tag check skips clicks on a view whose tag showHeader has not set, such as
                // before header data arrives.
                if (view.getTag() != null && view.getTag() instanceof SpecialEntity) {
                    SpecialEntity specialEntity = (SpecialEntity) view.getTag();
                    ObjectInfo objectInfo = new ObjectInfo();
                    objectInfo.put("action_object_type", "topic");
                    objectInfo.put("action_object_id", specialEntity.getId());
                    tracker.trackEvent("strategy_banner_click", objectInfo);
                    UrlRouter2.open(getContext(), specialEntity.getLink());
                }
                break;
            case R.id.iv_video:
                if (view.getTag() != null && view.getTag() instanceof VideoEntity) {
                    VideoEntity videoEntity = (VideoEntity) view.getTag();
                    ObjectInfo objectInfo = new ObjectInfo();
                    // Video and note clicks log the same event name as the banners and are told
                    // apart by action_object_type.
                    objectInfo.put("action_object_type", "video");
                    objectInfo.put("action_object_id", videoEntity.getId());
                    tracker.trackEvent("strategy_banner_click", objectInfo);
                    startActivity(VideoDetailActivity.newIntent(getContext(), String.valueOf(videoEntity.getId())));
                }
                break;
            case R.id.layout_note:
                if (view.getTag() != null && view.getTag() instanceof NoteEntity) {
                    NoteEntity noteEntity = (NoteEntity) view.getTag();
                    ObjectInfo objectInfo = new ObjectInfo();
                    objectInfo.put("action_object_type", "note");
                    objectInfo.put("action_object_id", noteEntity.getId());
                    tracker.trackEvent("strategy_banner_click", objectInfo);
                    startActivity(PostDetailActivity.createIntent(getContext(), String.valueOf(noteEntity.getId())));
                }
                break;
            default:
                break;
        }
        MethodInfo.onClickEventEnd();
    }
}
