/*
 * Shows one video article and lets the user react to it. The screen plays the video in a
 * collapsing app bar, fills a header with the title, tags, counts and author, lists up to three
 * related videos, and pages in comments below. The article id comes from the launching intent, or
 * from openParams when the intent has none. A presenter then runs three requests whose callbacks
 * fill the views. articleInfo stays null until the detail request succeeds, and the click handlers
 * do nothing before then. commentPage counts the comment pages loaded so far. clickedPosition
 * remembers which comment row a request is for. pendingAction and pendingComment hold what to redo
 * after a login.
 */
package com.selsavex.zixun.ui.article;

import androidx.fragment.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.ArticleDetailContract;
import com.selsavex.zixun.ArticleDetailPresenter;
import com.selsavex.zixun.CommentDialogFragment;
import com.selsavex.zixun.CommentListFragment;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.LoginEvent2;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.StatusBarUtil2;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.TextViewEllipsizer;
import com.selsavex.zixun.model.ArticleDetailEntity;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.CommentItemEntity;
import com.selsavex.zixun.model.article.ArticleDetailInfo;
import com.selsavex.zixun.model.home.VideoListEntity;
import com.selsavex.zixun.model.task_center.CoinEntity;
import com.selsavex.zixun.share.SharePop;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.base.adapter.BaseCommentListAdapter;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;
import com.selsavex.zixun.ui.qjaccount.InfoUserActivity;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.JiaVideoView;
import com.selsavex.zixun.widget.recycler.CommonLoadMorView;
import com.segment.analytics.ObjectInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 视频详情界面
 */

public class VideoDetailActivity extends BaseActivity<ArticleDetailPresenter> implements View.OnClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, CommentDialogFragment.CommentSubmitListener, ArticleDetailContract.ArticleDetailView {

    /**
     * Sentinel meaning no action is waiting for a login; handleEvent compares against it and sets
     * it back to this value after replaying.
     */
    private static final int RETRY_ACTION_NONE = -1;
    /**
     * Request code for the login screen; onActivityResult matches on it to reopen the comment
     * dialog.
     */
    private static final int REQUEST_GOTO_LOGIN = 0x3E9;


    /**
     * Passed as the third argument of JiaVideoView.setUp when the video URL is set up in
     * handleArticle.
     */
    private static final String VIDEO_PLAY_SOURCE = "   ";
    /**
     * Extra key that newIntent writes and initData reads back as the article id.
     */
    public static final String REQUEST_ARG_ID = "extra_id";

    /**
     * Index of the clicked comment in the adapter's data list, not its adapter position; deletion
     * removes at this index, while support updates add getHeaderLayoutCount() to it to reach the
     * row.
     */
    protected int clickedPosition = -1;
    /**
     * Fields below are bound by ButterKnife from the activity layout; mStatusBarView is looked up
     * again in initGestureDetector before its height is changed.
     */
    @BindView(R.id.icon_collect)
    ImageView mCollectIcon;
    @BindView(R.id.icon_left)
    ImageView mLeftIcon;
    @BindView(R.id.icon_share)
    ImageView mShareIcon;
    @BindView(R.id.app_bar)
    AppBarLayout mAppBar;

    @BindView(R.id.bonus_image)
    JiaSimpleDraweeView mBonusIv;
    @BindView(R.id.text_view)
    TextView mCommentTv;
    @BindView(R.id.text_view2)
    TextView mCommentCountTv;
    @BindView(R.id.loading_view)
    JiaLoadingView mLoadingView;
    @BindView(R.id.video_view)
    JiaVideoView mVideoView;
    @BindView(R.id.title_container)
    ViewGroup mTitleBar;
    @BindView(R.id.view)
    View mStatusBarView;

    @BindView(com.quavavo.o2o.pro.R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Title, description and the browse and like counts live in the list header from
     * createHeaderView; nickname, time and the attention button are found in the activity layout.
     */
    private TextView titleTv, desTv, browseCountTv, likeCountTv, nickNameTv,
            timeTv, attentionBtn;
    private RecyclerView relatedRecycler;
    private FlexboxLayout tagLayout;
    private JiaSimpleDraweeView portraitView;
    private String articleId;
    /**
     * Null until fetchArticleInfo succeeds; click paths check it first, because toggleSubscribe,
     * supportArticle, toggleCollect and the param getters read it without a check.
     */
    private ArticleDetailInfo articleInfo;

    /**
     * Backing list handed to commentAdapter, so it grows as pages are added; its size is compared
     * with the server total to stop paging.
     */
    private List<CommentItemEntity> comments;
    private BaseCommentListAdapter commentAdapter;

    /**
     * Number of comment pages loaded so far, sent as page_index; while it is zero the first
     * response also adds the comment title header and the empty view.
     */
    protected int commentPage;
    private LinearLayoutManager layoutManager;
    /**
     * Created on first need by scrollToPosition and removed from the list's queue in onDestroy.
     */
    private Runnable scrollRunnable;
    // action to repeat once the user has logged in
    private int pendingAction = RETRY_ACTION_NONE;
    /**
     * Comment to reply to once login returns; null means a new top-level comment.
     */
    private CommentItemEntity pendingComment;
    /**
     * Single dialog instance kept across openings so its settings are only set up once.
     */
    private CommentListFragment commentDialog;

    /**
     * Posted with a one-second delay after the video URL is set; onPause and onDestroy remove it
     * so playback cannot start after the screen is left.
     */
    private Runnable startVideoRunnable = new Runnable() {
        @Override
        public void run() {
            if (mVideoView != null) {
                mVideoView.startVideo();
            }
        }
    };

    /**
     * Also used by related-video clicks, which open another instance of this screen for the chosen
     * id.
     */
    public static Intent newIntent(Context context, String id) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra(REQUEST_ARG_ID, id);
        return intent;
    }

    /**
     * Logs the tap even before the article has loaded, then returns if articleInfo is null. When
     * logged out it records 2 if already collected and 3 otherwise. It calls toggleCollect whether
     * or not the user is logged in.
     */
    @OnClick(R.id.icon_collect)
    void collect() {
        tracker.trackEvent("video_detail_favorite", getPageName(), new ObjectInfo().putObjectId(articleId));
        if (articleInfo == null) return;
        if (!AppPrefs.isLoggedIn()) {
            pendingAction = articleInfo.isHasCollected() ? 2 : 3;
        }
        toggleCollect();
    }

    @OnClick(R.id.text_view)
    void doComment() {
        showCommentInput();
    }

    @OnClick(R.id.icon_left)
    void back() {
        finish();
    }

    /**
     * Logs the tap and routes to a fixed web page through UrlRouter2.
     */
    @OnClick(R.id.bonus_image)
    void showBonusPage() {
        tracker.trackEvent("video_detail_coupon");
        UrlRouter2.open(getContext2(), "http://m.portal.example/page/zxyhq.html");
    }

    /**
     * Sharing needs the loaded article, since title, description, link and image all come from
     * articleInfo.
     */
    @OnClick(R.id.share_button)
    void doShare() {
        tracker.trackEvent("video_detail_share", getPageName(), new ObjectInfo().putObjectId(articleId));
        if (articleInfo != null) {
            SharePop
                    .show(this,
                            articleInfo.getTitle(),
                            articleInfo.getDescription(),
                            articleInfo.getShareLink(),
                            articleInfo.getShareImage(),
                            "zixun",
                            R.drawable.ic_launcher);
        }
    }

    /**
     * Builds the views once: the status bar spacer, the title bar fade, the author row, the video
     * height and the comment adapter with its header and load-more hook. The network callbacks
     * later use commentAdapter and the header fields set up here.
     */
    @Override
    public void initGestureDetector() {
        comments = new ArrayList<>();
        // 状态栏占位高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mStatusBarView = findViewById(R.id.view);
            mStatusBarView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = mStatusBarView.getLayoutParams();
            lp.height = DensityUtils.getStatusBarHeight(this);
            mStatusBarView.setLayoutParams(lp);
        }
        mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Measures how far the title bar reaches into the 211dp video area. With dp2px
                // taken as 1:1 and a 24 px status bar: an offset of -143 gives 143+44+24-211 = 0,
                // which is fully transparent. An offset of -150 gives 7, so alpha = 255*7/44 = 40
                // by integer division. An offset of -187 gives 44, so alpha is 255.
                int actionBarsize = Math.abs(verticalOffset) + DensityUtils.dp2px(44) + mStatusBarView.getHeight() - DensityUtils.dp2px(211);
                // While the bar is inside the 44dp band it switches to dark icons and a white
                // background of rising alpha, with dark status bar text.
                if (actionBarsize > 0 && actionBarsize <= DensityUtils.dp2px(44)) {
                    int alpha = 255 * actionBarsize / DensityUtils.dp2px(44);
                    mLeftIcon.setImageResource(R.drawable.ic_back_nav);
                    mShareIcon.setImageResource(R.drawable.ic_share);
                    mCollectIcon.setImageResource(R.drawable.bg_collect_drawable);
                    mTitleBar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                    StatusBarUtil2.setLightStatusBar(VideoDetailActivity.this, true);
                } else if (actionBarsize <= 0) {
                    mTitleBar.setBackgroundColor(0);
                    mLeftIcon.setImageResource(R.drawable.ic_back_white);
                    mShareIcon.setImageResource(R.drawable.ic_share_light);
                    mCollectIcon.setImageResource(R.drawable.bg_collect_light_drawable);
                    StatusBarUtil2.setLightStatusBar(VideoDetailActivity.this, false);
                } else {
                    mTitleBar.setBackgroundResource(R.drawable.bg_bottom_shadow);
                }
            }
        });
        portraitView = (JiaSimpleDraweeView) findViewById(R.id.portrait);
        // Opens the author's profile only once the article is loaded and carries a non-empty user
        // id.
        portraitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, VideoDetailActivity.class);
                if (articleInfo != null && !TextUtils.isEmpty(articleInfo.getUserId()))
                    startActivity(InfoUserActivity.newIntent(VideoDetailActivity.this,
                    articleInfo.getUserId()));
                MethodInfo.onClickEventEnd();
            }
        });
        nickNameTv = (TextView) findViewById(R.id.nick_name);
        timeTv = (TextView) findViewById(R.id.time_text);
        attentionBtn = (TextView) findViewById(R.id.attention_btn);
        attentionBtn.setOnClickListener(this);

        // Fixes the video at 211dp, the same height the offset formula above subtracts.
        ViewGroup.LayoutParams params = mVideoView.getLayoutParams();
        params.height = DensityUtils.dp2px(211);
        mVideoView.setLayoutParams(params);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(null);
        mBonusIv.setAssets("bonus.gif");
        mCommentCountTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_reply1, 0, 0, 0);

        // The cast assumes the list's layout manager from XML is a LinearLayoutManager;
        // scrollToPosition relies on its visible-position queries.
        layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        (commentAdapter = new BaseCommentListAdapter(comments) {
            @Override
            public void onCommentActionClick(CommentItemEntity entity, int position) {
                clickedPosition = position;
                if (!AppPrefs.isLoggedIn()) {
                    pendingAction = 7;
                }
                deleteComment(entity);
            }

            @Override
            public void onSupportClick(CommentItemEntity entity, int position) {
                clickedPosition = position;
                if (!AppPrefs.isLoggedIn()) {
                    pendingAction = 0;
                }
                toggleCommentSupport(entity);
            }

            @Override
            public void onCommentClick(CommentItemEntity entity) {
                onCommentReply(entity);
            }
        }).setEditMode(true);
        CommonLoadMorView loadMoreView = new CommonLoadMorView();
        commentAdapter.setLoadMoreView(loadMoreView);
        commentAdapter.setEnableLoadMore(true);
        // Lets the header views stay visible when the empty view is shown for an article with no
        // comments.
        commentAdapter.setHeaderAndEmpty(true);
        mRecyclerView.setAdapter(commentAdapter);

        // This header takes index 0; initTracker later inserts the comment title bar at index 1,
        // after it.
        View header = createHeaderView();
        commentAdapter.addHeaderView(header);

        // Reaching the list end calls onLoadMoreRequested, which requests the page numbered by
        // commentPage.
        commentAdapter.setOnLoadMoreListener(this, mRecyclerView);

    }

    @Override
    public void setupStatusBar() {
        // Starts with light status bar text, matching the transparent title bar over the video.
        StatusBarUtil2.setLightStatusBar(this, false);
    }

    @Override
    public void initData() {
        // The intent extra wins; the "id" field of the openParams JSON is read only when the extra
        // is empty and openParams is not.
        articleId = getIntent().getStringExtra(REQUEST_ARG_ID);
        if (TextUtils.isEmpty(articleId) && !TextUtils.isEmpty(openParams)) {
            JSONObject jsonObject = JSON.parseObject(openParams);
            articleId = jsonObject.getString("id");
        }
        // The presenter has to exist before the three requests below, which all go through it;
        // each request callback then fills its own part of the screen.
        presenter = new ArticleDetailPresenter(this);
        loadArticleDetail();
        loadRecommendVideos();
        setupHomeButton();
    }

    /**
     * Inflated against the list for its layout params but not attached; the adapter adds it as a
     * header.
     */
    private View createHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_video_detai_header, mRecyclerView, false);
        titleTv = (TextView) headerView.findViewById(com.quavavo.o2o.pro.R.id.title_tv);
        desTv = (TextView) headerView.findViewById(R.id.des_tv);
        tagLayout = (FlexboxLayout) headerView.findViewById(R.id
                .flexbox_layout);
        browseCountTv = (TextView) headerView.findViewById(R.id.browse_count);
        browseCountTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_browse1, 0, 0, 0);
        likeCountTv = (TextView) headerView.findViewById(R.id.like_count);
        likeCountTv.setOnClickListener(this);
        likeCountTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_support_selector, 0, 0, 0);
        relatedRecycler = (RecyclerView) headerView.findViewById(R.id.recycler_view1);
        relatedRecycler.setHasFixedSize(true);

        return headerView;
    }


    /**
     * Requests the article detail. On failure it only hides the loading view, leaving articleInfo
     * null so every action stays inactive.
     */
    private void loadArticleDetail() {
        presenter.fetchArticleInfo(new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object error) {
                handleError((Error) error);
            }

            @Override
            public void onRemoteResultSuccess(Object result) {
                handleArticle((ArticleDetailInfo) result);
            }

            void handleError(Error result) {
                mLoadingView.setVisibility(View.GONE);

            }

            void handleArticle(ArticleDetailInfo result) {
                mLoadingView.setVisibility(View.GONE);
                // Storing the result enables the click handlers and lets onStart resume playback.
                articleInfo = result;
                // 播放视频
                if (!TextUtils.isEmpty(articleInfo.getVideoUrl())) {
                    mVideoView.setDirection(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    mVideoView.setUp(articleInfo.getVideoUrl(), 0, VIDEO_PLAY_SOURCE);
                    mVideoView.postDelayed(startVideoRunnable, 1000);
                }

                if (!TextUtils.isEmpty(articleInfo.getTitle())) {
                    titleTv.setText(articleInfo.getTitle());
                }
                if (!TextUtils.isEmpty(articleInfo.getDescription())) {
                    // Ellipsizing to three lines with a "more" affordance is set up before the
                    // text is assigned.
                    TextViewEllipsizer.ellipsizeWithMore(desTv, 3);
                    desTv.setText(articleInfo.getDescription());
                }
                // 填充标签
                if (articleInfo.getTagList() != null && !articleInfo.getTagList().isEmpty()) {
                    tagLayout.setVisibility(View.VISIBLE);
                    List<String> tagList = articleInfo.getTagList();
                    for (String tag : tagList) {
                        View labelView = LayoutInflater.from(getContext2()).inflate(R.layout.item_label, null, false);
                        TextView textView = (TextView) labelView.findViewById(R.id.text_view);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, VideoDetailActivity.class);
                                // Only labels that carry a tag build a route.
                                if (v.getTag() != null) {
                                    String commentUrl = String.format("zxtt://open/native?params={\"url\":\"search_result\",\"data\": {\"keyword\":\"%1$s\",\"tab_index\":\"%2$d\"}}",
                                            v.getTag()
                                                    .toString(),
                                            4);
                                    UrlRouter2.open(getContext2(), commentUrl);
                                }
                                MethodInfo.onClickEventEnd();
                            }
                        });
                        textView.setTag(tag);
                        textView.setText(tag);
                        tagLayout.addView(labelView);
                    }
                } else {
                    tagLayout.setVisibility(View.GONE);
                }
                browseCountTv.setText(String.valueOf(articleInfo.getViewCount()));
                likeCountTv.setText(String.valueOf(articleInfo.getSupportCount()));
                // The like count view's selected state drives its selector drawable, marking an
                // already liked article.
                likeCountTv.setSelected(articleInfo.isHasSupported());
                if (!TextUtils.isEmpty(articleInfo.getUserPhotoUrl())) {
                    portraitView.setImageUrl(articleInfo.getUserPhotoUrl());
                }
                if (!TextUtils.isEmpty(articleInfo.getUserName())) {
                    nickNameTv.setText(articleInfo.getUserName());
                }
                // The button text and selected state both follow the subscription flag;
                // toggleSubscribe keeps them in step afterwards.
                if (articleInfo.isHasSubscribed()) {
                    attentionBtn.setText(R.string.has_attention);
                    attentionBtn.setSelected(true);
                } else {
                    attentionBtn.setText(R.string.to_attention);
                    attentionBtn.setSelected(false);
                }
                // Combines the formatted publish time with the view count in one line.
                timeTv.setText(String.format("%s 播放 %s", articleInfo
                        .getFormatInputTime(), articleInfo.getViewCount()));
                mCollectIcon.setSelected(articleInfo.isHasCollected());
                mCommentCountTv.setText(String.valueOf(articleInfo.getCommentCount()));
            }
        });
    }

    /**
     * Requests related videos. Failures are ignored. The section's parent is made visible only
     * when records arrive, otherwise it keeps its layout state.
     */
    private void loadRecommendVideos() {
        presenter.fetchVideoList(new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object error) {
                handleError((Error) error);
            }

            @Override
            public void onRemoteResultSuccess(Object result) {
                handleVideoList((VideoListEntity) result);
            }

            void handleError(Error error) {

            }

            void handleVideoList(VideoListEntity entity) {
                if (entity.getRecords() != null && !entity.getRecords().isEmpty()) {
                    // The adapter is built per response over the returned records.
                    BaseQuickAdapter adapter = new BaseQuickAdapter<VideoListEntity.VideoBean, BaseViewHolder>(R.layout.list_row_relative_recommend_video_item, entity.getRecords()) {
                        @Override
                        public void convert(BaseViewHolder helper, VideoListEntity.VideoBean item) {
                            bindVideoItem(helper, item);
                        }

                        protected void bindVideoItem(BaseViewHolder helper, VideoListEntity.VideoBean item) {
                            TextView titleView = helper.getView(R.id.row_title);
                            titleView.setText(item.getTitle());
                            TextViewEllipsizer.ellipsizeLines(titleView, 2);
                            JiaSimpleDraweeView coverView = helper.getView(R.id.row_image);
                            coverView.setImageUrl(item.getCoverImage());
                            // The time label is hidden for items without a time string so no empty
                            // label shows.
                            if (!TextUtils.isEmpty(item.getTime())) {
                                helper.setVisible(R.id.row_time, true);
                                helper.setText(R.id.row_time, item.getTime());
                            } else {
                                helper.setVisible(R.id.row_time, false);
                            }
                            JiaSimpleDraweeView sourceImageView = helper.getView(R.id.row_icon);
                            sourceImageView.setImageUrl(item.getSourcePhotoUrl());
                            TextView sourceTxet = helper.getView(R.id.row_name);
                            sourceTxet.setText(item.getSource());
                            sourceTxet.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_vip, 0);
                            TextView viewCountText = helper.getView(R.id.row_count);
                            viewCountText.setText(item.getViewCount());
                            viewCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_browse2, 0, 0, 0);
                            // The last row gets a plain white background and every other row a
                            // bottom line, so no divider follows the final item.
                            if (helper.getLayoutPosition() == getItemCount() - 1) {
                                helper.itemView.setBackgroundColor(ResourceUtils.getColor(mContext, R
                                        .color.color_white));
                            } else {
                                helper.itemView.setBackgroundResource(R.drawable.bg_bottom_line);
                            }
                        }
                    };
                    ((ViewGroup) relatedRecycler.getParent()).setVisibility(View.VISIBLE);
                    relatedRecycler.setAdapter(adapter);
                    // Opens the tapped related video in a new instance of this screen; the null
                    // and instanceof checks guard against a missing or foreign item.
                    relatedRecycler.addOnItemTouchListener(new OnItemClickListener() {
                        @Override
                        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int
                                position) {
                            if (adapter.getItem(position) != null  && adapter.getItem(position)
                                    instanceof VideoListEntity.VideoBean) {
                                VideoListEntity.VideoBean
                                        videoBean = (VideoListEntity.VideoBean) adapter.getItem
                                        (position);
                                startActivity(VideoDetailActivity.newIntent(getContext2(), videoBean
                                        .getId()));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Requests one page of comments. The page is chosen by commentPage, which getDetailParams
     * sends as page_index, and this method is also the load-more handler. A failure marks the
     * load-more footer as failed.
     */
    private void setupHomeButton() {
        presenter.fetchArticleDetailByView(new RemoteCallbacks
                .RemoteResultListener() {


            @Override
            public void onRemoteResultFail(Object error) {
                handleError((Error) error);
            }

            @Override
            public void onRemoteResultSuccess(Object result) {
                handleComments((ArticleDetailEntity) result);
            }

            void handleError(Error error) {
                commentAdapter.loadMoreFail();
            }

            void handleComments(ArticleDetailEntity entity) {
                // These two run before commentPage is incremented, so they act only on the first
                // successful response.
                initTracker();
                onEdit();
                if (entity.getRecords() != null && !entity.getRecords().isEmpty()) {
                    commentAdapter.addData(entity.getRecords());
                    commentAdapter.loadMoreComplete();
                    // Worked example with a total of 25 and pages of 10. Page 0 brings 10 and page
                    // 1 brings 20, so paging continues. Page 2 brings 25, and 25 <= 25 ends
                    // loading, leaving commentPage at 3.
                    if (entity.getTotalRecords() <= comments.size()) {
                        commentAdapter.loadMoreEnd();
                    }
                    commentPage++;
                } else {
                    commentAdapter.setEnableLoadMore(false);
                    commentAdapter.loadMoreEnd();
                }
            }
        });
    }

    /**
     * On the first page, inserts the comment section title bar as header index 1. Its right button
     * is routed through onClick to showCommentInput. The local variable shadows the tracker field
     * inside this block.
     */
    private void initTracker() {
        if (commentPage == 0) {
            View tracker = LayoutInflater.from(this).inflate(R.layout.layout_article_comment_title_bar, mRecyclerView, false);
            ((TextView) tracker.findViewById(R.id.text_view))
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_post_note_15x15, 0, 0, 0);
            tracker.findViewById(R.id.right_btn).setOnClickListener(this);
            commentAdapter.addHeaderView(tracker, 1);
        }
    }

    /**
     * On the first page, installs a centered, tappable 120dp placeholder as the adapter's empty
     * view. It is shown when the list has no comments and opens the comment input.
     */
    private void onEdit() {
        if (commentPage == 0) {
            TextView sofaView = new TextView(this);
            sofaView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, VideoDetailActivity.class);
                    showCommentInput();
                    MethodInfo.onClickEventEnd();
                }
            });
            sofaView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sofa, 0, 0);
            sofaView.setCompoundDrawablePadding(DensityUtils.dp2px(12));
            sofaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, DensityUtils.dp2px(120)));
            sofaView.setBackgroundColor(ResourceUtils.getColor(this, R.color.color_white));
            sofaView.setTextColor(ResourceUtils.getColor(this, R.color.color_999999));
            sofaView.setTextSize(12);
            sofaView.setGravity(Gravity.CENTER);
            sofaView.setText("暂无评论，点击抢沙发");
            commentAdapter.setEmptyView(sofaView);
        }
    }

    /**
     * Restarts playback on return only if the article, and so the video URL, has already loaded.
     */
    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getName());
        super.onStart();
        if (articleInfo != null && mVideoView != null) {
            mVideoView.startVideo();
        }

        ActivityInfo.endStartTrace(this.getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
        // Cancels a start still waiting in the queue, then releases every player so nothing keeps
        // playing in the background.
        if (mVideoView != null) mVideoView.removeCallbacks(startVideoRunnable);
        JiaVideoView.releaseAllVideos();

        ActivityInfo.endPauseActivity(this.getClass().getName());
    }

    @Override
    public void onBackPressed() {
        // When JiaVideoView.backPress() reports that it handled the press, the activity is not
        // finished.
        if (JiaVideoView.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes both posted runnables so neither runs against a destroyed screen.
        if (mRecyclerView != null && scrollRunnable != null) {
            mRecyclerView.removeCallbacks(scrollRunnable);
        }
        if (mVideoView != null) {
            mVideoView.removeCallbacks(startVideoRunnable);
        }
    }


    @Override
    public String getArticleId() {
        return articleId;
    }

    /**
     * Handles the like count, the attention button and the right button of the comment title bar,
     * all registered with this activity as listener.
     */
    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.right_btn:
                showCommentInput();
                break;
            case R.id.like_count:
                if (articleInfo == null) break;
                if (!AppPrefs.isLoggedIn()) {
                    // Records 1 when the article is not yet liked and 0 when it is; handleEvent
                    // replays both codes as supportArticle.
                    pendingAction = !articleInfo.isHasSupported() ? 1 : 0;
                }
                supportArticle();
                break;
            case R.id.attention_btn:
                if (articleInfo == null) break;
                if (!AppPrefs.isLoggedIn()) {
                    // Stores 10 when already subscribed and 9 otherwise, and only in the logged-out
                    // branch.
                    pendingAction = articleInfo.isHasSubscribed() ? 10 : 9;
                }
                toggleSubscribe();
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * Unsubscribes through fetchCoinDetail when subscribed and subscribes through fetchCoinTotal
     * otherwise. Only a success flips the local flag and updates the button. A failure leaves
     * everything unchanged. Callers must check that articleInfo is not null first.
     */
    public void toggleSubscribe() {
        RemoteCallbacks.RemoteResultListener listener = new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object error) {
                handleError((Error) error);
            }

            @Override
            public void onRemoteResultSuccess(Object result) {
                handleSubscribeResult((CoinEntity) result);
            }

            void handleError(Error error) {

            }

            void handleSubscribeResult(CoinEntity entity) {
                if (articleInfo != null) {
                    articleInfo.setHasSubscribed(!articleInfo.isHasSubscribed());
                    attentionBtn.setSelected(articleInfo.isHasSubscribed());
                    attentionBtn.setText(articleInfo.isHasSubscribed() ? R.string.has_attention :
                            R.string.to_attention);
                }
            }
        };
        if (articleInfo.isHasSubscribed()) {//关注后取消
            presenter.fetchCoinDetail(listener);
        } else {
            presenter.fetchCoinTotal(listener);
        }
    }

    /**
     * Liking is one-way: an already liked article only shows a toast. Otherwise a request is sent
     * with entity_type 1 and the article id, and a success raises the count by one, for example 12
     * to 13, and marks the view selected.
     */
    private void supportArticle() {
        if (articleInfo.isHasSupported()) {
            ToastUtils.show("已点赞");
            return;

        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("entity_type", 1);
        params.put("entity_id", articleInfo.getId());

        RemoteCallbacks.RemoteResultListener listener = new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object error) {
                handleError((Error) error);
            }

            @Override
            public void onRemoteResultSuccess(Object result) {
                handleArticleSupported((CoinEntity) result);
            }

            void handleError(Error error) {

            }

            void handleArticleSupported(CoinEntity entity) {
                articleInfo.setSupportCount(articleInfo.getSupportCount() + 1);
                articleInfo.setHasSupported(true);
                if (likeCountTv != null) {
                    likeCountTv.setSelected(true);
                    likeCountTv.setText(String.valueOf(articleInfo.getSupportCount()));
                }
            }
        };
        presenter.fetchCoinByMap(params, listener);
    }


    /**
     * Adds the article to collections through fetchFollowStatus when not collected, and removes it
     * through fetchFollowList when collected. A success flips the flag and the icon's selected
     * state, and failures change nothing.
     */
    public void toggleCollect() {
        RemoteCallbacks.RemoteResultListener listener = new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object error) {
                handleError((Error) error);
            }

            @Override
            public void onRemoteResultSuccess(Object result) {
                handleCollectResult((BaseEntity) result);
            }

            void handleError(Error error) {

            }

            void handleCollectResult(BaseEntity entity) {
                if (articleInfo != null) {
                    articleInfo.setHasCollected(!articleInfo.isHasCollected());
                    if (mCollectIcon != null) {
                        mCollectIcon.setSelected(articleInfo.isHasCollected());
                    }
                }
            }
        };
        if (!articleInfo.isHasCollected()) {
            presenter.fetchFollowStatus(listener);
        } else {
            presenter.fetchFollowList(listener);
        }
    }

    /**
     * Deletes a comment of this article, with entity_type 1. A success shows a toast, removes the
     * row at clickedPosition in the data list and lowers the visible comment count by one.
     */
    private void deleteComment(CommentItemEntity entity) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("entity_type", 1);
        params.put("entity_id", articleId);
        params.put("comment_id", entity.getId());

        RemoteCallbacks.RemoteResultListener listener = new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object error) {
                handleError((Error) error);
            }

            @Override
            public void onRemoteResultSuccess(Object result) {
                handleDeleteResult((BaseEntity) result);
            }

            void handleError(Error error) {

            }

            void handleDeleteResult(BaseEntity entity) {
                ToastUtils.show(getString(R.string.delete_success), ResourceUtils.getDrawable(getContext2
                        (), R.drawable
                        .ic_send_sucess));
                commentAdapter.remove(clickedPosition);
                if (articleInfo != null) {
                    articleInfo.setCommentCount(articleInfo.getCommentCount	() - 1);
                    mCommentCountTv.setText(String.valueOf(articleInfo.getCommentCount()));
                }
            }
        };
        presenter.fetchBaseByKeyMap(params, listener);
    }

    /**
     * Comment likes use entity_type 6 with the comment id, and related_id carries the article id.
     * A supported comment is unliked through fetchBaseByMap and an unsupported one is liked
     * through fetchCoinByMap. Each success adjusts the count by one and flips the flag.
     */
    private void toggleCommentSupport(final CommentItemEntity comment) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("entity_type", 6);
        params.put("entity_id", comment.getId());
        params.put("related_id", articleId);

        if (comment.isHasSupported()) {
            presenter.fetchBaseByMap(params, new RemoteCallbacks.RemoteResultListener() {
                @Override
                public void onRemoteResultFail(Object error) {
                    handleError((Error) error);
                }

                @Override
                public void onRemoteResultSuccess(Object result) {
                    handleCommentUnsupported((BaseEntity) result);
                }

                void handleError(Error error) {

                }

                void handleCommentUnsupported(BaseEntity entity) {
                    comment.setSupportCount
                            (comment.getSupportCount() - 1);
                    comment.setHasSupported
                            (false);
                    // Data index plus header count gives the adapter position; with two headers,
                    // the comment at index 3 refreshes row 5.
                    commentAdapter.notifyItemChanged(clickedPosition + commentAdapter
                            .getHeaderLayoutCount());
                }

            });
        } else {
            presenter.fetchCoinByMap(params, new RemoteCallbacks.RemoteResultListener() {
                @Override
                public void onRemoteResultFail(Object error) {
                    handleError((Error) error);
                }

                @Override
                public void onRemoteResultSuccess(Object result) {
                    handleCommentSupported((CoinEntity) result);
                }

                void handleError(Error error) {

                }

                void handleCommentSupported(CoinEntity entity) {
                    comment.setSupportCount
                            (comment.getSupportCount() + 1);
                    comment.setHasSupported
                            (true);
                    commentAdapter.notifyItemChanged(clickedPosition + commentAdapter
                            .getHeaderLayoutCount());
                }

            });
        }
    }

    /**
     * Logged-in users get the dialog aimed at this comment; otherwise the comment is kept so the
     * reply can open after login returns.
     */
    private void onCommentReply(CommentItemEntity comment) {
        if (AppPrefs.isLoggedIn()) {
            showCommentDialog(null, comment);
        } else {
            pendingComment = comment;
            startActivityForResult(LoginByPhoneActivity.createIntent(VideoDetailActivity
                    .this), REQUEST_GOTO_LOGIN);
        }
    }


    /**
     * Clears pendingComment before login so the post-login dialog starts a new top-level comment
     * rather than an old reply.
     */
    private void showCommentInput() {
        if (AppPrefs.isLoggedIn()) {
            showCommentDialog(null, null);
        } else {
            pendingComment = null;
            startActivityForResult(LoginByPhoneActivity.createIntent(VideoDetailActivity
                    .this), REQUEST_GOTO_LOGIN);
        }
    }

    /**
     * Subscription params use the author's user id and type 1; they require a loaded article.
     */
    @Override
    public HashMap<String, Object> getCoinParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("attention_id", articleInfo.getUserId());
        params.put("type", 1);
        return params;
    }

    /**
     * Collection params identify the article as entity_type 1 with its server id; they require a
     * loaded article.
     */
    @Override
    public HashMap<String, Object> getFollowParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("entity_type", 1);
        params.put("entity_id", articleInfo.getId());
        return params;
    }
    /**
     * Related-video params ask for page 0 with three items in catid 94, keyed by the current
     * article id.
     */
    @Override
    public HashMap<String, Object> getVideoParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", articleId);
        params.put("catid", 94);
        params.put("page_index", 0);
        params.put("page_size", 3);
        return params;
    }

    /**
     * Comment page params send pages of 10 and use commentPage as the index, so each successful
     * load moves to the next page.
     */
    @Override
    public HashMap<String, Object> getDetailParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page_size", 10);
        params.put("page_index", commentPage);
        params.put("entity_type", 1);
        params.put("entity_id", articleId);
        return params;
    }


    /**
     * Acts only on a LoginEvent2 that reports a login. It replays codes 0 and 1 as supportArticle
     * and codes 9 and 10 as toggleSubscribe. It then resets pendingAction to RETRY_ACTION_NONE
     * whatever the code was.
     */
    @Override
    public void handleEvent(Object event) {
        if (event instanceof LoginEvent2 && ((LoginEvent2) event).isLoggedIn()) {
            if (pendingAction != RETRY_ACTION_NONE) {
                switch (pendingAction) {
                    case 0:
                    case 1:
                        supportArticle();
                        break;
                    case 9:
                    case 10:
                        toggleSubscribe();
                        break;
                }
                pendingAction = RETRY_ACTION_NONE;
            }
        }
    }


    /**
     * replyName becomes the fragment tag; both callers pass null.
     */
    private void showCommentDialog(String replyName, CommentItemEntity target) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        CommentDialogFragment commentFragment = createCommentDialog(target);
        transaction.add(commentFragment, replyName);
        transaction.commit();
    }

    /**
     * Builds the dialog once, with images disabled and this activity as submit listener. Every
     * call resets the entity id, the type and the reply target, so a reused dialog never keeps an
     * old target.
     */
    private CommentDialogFragment createCommentDialog(CommentItemEntity target) {
        if (commentDialog == null) {
            commentDialog = new CommentListFragment();
            commentDialog.setImageSupported(false);
            commentDialog.setSubmitListener(VideoDetailActivity.this);
        }
        commentDialog.setEntityId(articleId);
        commentDialog.setEntityType("1");
        commentDialog.setTargetComment(target);
        return commentDialog;
    }


    /**
     * A failure, a missing comment or an unloaded article only shows a toast. A success raises the
     * comment count by one and inserts the new comment at the top.
     */
    @Override
    public void onResult(CommentItemEntity comment, boolean success, boolean needLogin) {
        if (!success || comment == null || articleInfo == null) {
            ToastUtils.showToast(R.string.comment_fail);
        } else {
            articleInfo.setCommentCount(articleInfo.getCommentCount() + 1);
            mCommentCountTv.setText(String.valueOf(articleInfo.getCommentCount()));
            insertCommentItem(comment);
        }
    }

    /**
     * Adds at data index 0, then brings adapter position 1 into view.
     */
    private void insertCommentItem(CommentItemEntity comment) {
        if (commentAdapter != null) {
            commentAdapter.addData(0, comment);
            scrollToPosition(1);
        }
    }

    /**
     * After a successful login, opens the dialog for the saved target; a null target means a new
     * comment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_GOTO_LOGIN) {
            showCommentDialog(null, pendingComment);
        }
    }

    /**
     * Three cases, based on the visible range. A position at or above the first visible row jumps
     * directly. A visible position scrolls by its child's top, so that row meets the list top. A
     * position below the screen jumps, then runs again after 500 ms, by which time the row is
     * usually laid out and the visible case applies.
     */
    private void scrollToPosition(final int position) {
        if (mRecyclerView != null) {
            int firstItem = layoutManager.findFirstVisibleItemPosition();
            int lastItem = layoutManager.findLastVisibleItemPosition();
            if (position <= firstItem) {
                mRecyclerView.scrollToPosition(position);
            } else if (position <= lastItem) {
                // getChildAt counts from the first visible row, so with firstItem 0 and position 1
                // the child index is 1.
                int top = mRecyclerView.getChildAt(position - firstItem).getTop();
                mRecyclerView.scrollBy(0, top);
            } else {
                mRecyclerView.scrollToPosition(position);
                if (scrollRunnable == null) {
                    scrollRunnable = new Runnable() {
                        @Override
                        public void run() {
                            scrollToPosition(position);
                        }
                    };
                }
                mRecyclerView.postDelayed(scrollRunnable, 500);
            }
        }
    }

    /**
     * Returns the same article id as getArticleId.
     */
    @Override
    public String getObjectId() {
        return articleId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_detail;
    }

    /**
     * Page name sent with the favorite and share tracking events.
     */
    @Override
    public String getPageName() {
        return "page_video_detail";
    }

    /**
     * Fetches the page numbered by commentPage, which each successful load has already advanced.
     */
    @Override
    public void onLoadMoreRequested() {
        setupHomeButton();
    }
}
