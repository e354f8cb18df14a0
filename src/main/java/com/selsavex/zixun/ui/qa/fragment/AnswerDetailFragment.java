/*
 * Shows one answer in full, loaded by `entityId`. `initData` creates the presenter and requests
 * the detail. On success it stores `replyDetail`, sets the collect and vote buttons, and calls
 * `bindDetail` to fill the title, an optional video header and the replier rows. It then adds the
 * content list, an optional "next" footer and a banner footer, which starts a second request for
 * banner pages. Click handlers read `replyDetail` and `shareEntity`, which stay null until that
 * first request succeeds, so those handlers do nothing before then. The host context must
 * implement `OnNextClickListener`, which `onAttach` enforces.
 */
package com.selsavex.zixun.ui.qa.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.google.android.material.appbar.AppBarLayout;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.AppPrefs;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.selsavex.zixun.BaseContainerFragment;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.AnswerDetailPresenter;
import com.selsavex.zixun.AnswerDetailContract;
import com.selsavex.zixun.TextViewEllipsizer;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.CommonUtils;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.ShareEntity;
import com.selsavex.zixun.model.WriteReplyOpenParams;
import com.selsavex.zixun.model.community.note.VideoEntity;
import com.selsavex.zixun.model.home.BannerAdEntity;
import com.selsavex.zixun.model.qa.QABannerResult;
import com.selsavex.zixun.model.wenda.AnswerUser;
import com.selsavex.zixun.model.wenda.ReplyDetailEntity;
import com.selsavex.zixun.share.SharePop;
import com.selsavex.zixun.ui.component.AttentionBtn;
import com.selsavex.zixun.ui.component.VoteBtn;
import com.selsavex.zixun.ui.qa.QADetailActivity;
import com.selsavex.zixun.ui.qjaccount.InfoUserActivity;
import com.selsavex.zixun.ui.wenda.QuestionSearchActivity;
import com.selsavex.zixun.ui.wenda.WriteQuestionActivity;
import com.selsavex.zixun.ui.wenda.WriteReplyActivity;
import com.selsavex.zixun.ui.wenda.adapter.ReplyContentListAdapter;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.JiaRecyclerView;
import com.selsavex.zixun.widget.JiaVideoView;
import com.selsavex.zixun.widget.recycler.LinearItemDecoration;
import com.segment.analytics.ObjectInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnswerDetailFragment extends BaseContainerFragment<AnswerDetailPresenter>
        implements AnswerDetailContract.View, AttentionBtn.FollowChangeListener {
    @BindView(R.id.app_bar)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.text_view1)
    TextView mCollectBtn;
    @BindView(R.id.text_view2)
    TextView mShareBtn;
    @BindView(R.id.text_view3)
    TextView mReplyTv;
    @BindView(R.id.text_view4)
    TextView mOtherAnswerTv;
    @BindView(R.id.button3)
    VoteBtn mVoteBtn;
    @BindView(R.id.nick_name)
    TextView mNickName;
    @BindView(R.id.attention_btn)
    AttentionBtn mAttentionBtn;
    @BindView(R.id.portrait)
    JiaSimpleDraweeView mPortrait;
    @BindView(R.id.row_portrait)
    JiaSimpleDraweeView rowPortrait;
    @BindView(R.id.row_icon1)
    ImageView rowVipIcon;
    @BindView(R.id.linear_layout1)
    ViewGroup mTitleContainer1;
    @BindView(R.id.linear_layout2)
    ViewGroup mTitleContainer2;
    @BindView(com.quavavo.o2o.pro.R.id.recycler_view)
    JiaRecyclerView mRecyclerView;
    @BindView(com.quavavo.o2o.pro.R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.loading_view)
    JiaLoadingView mLoadingView;
    @BindView(com.quavavo.o2o.pro.R.id.view_stub)
    ViewStub mViewStub;

    /**
     * Set only in the detail success callback. It stays null after a failed load, and every click
     * handler that reads it checks for null first.
     */
    private ReplyDetailEntity replyDetail;
    private String entityId;
    private OnNextClickListener listener;
    /**
     * Written only by the app bar offset listener. It keeps its last value while the bar sits
     * between the expanded and collapsed offsets.
     */
    private int appBarState;
    /**
     * When true, a footer whose "next" button calls back into the host is added after the content
     * list.
     */
    private boolean showFooter;
    private ReplyContentListAdapter replyAdapter;
    /**
     * The same list instance is handed to the adapter in `initView`, so the adapter renders
     * whatever is added to it.
     */
    private List<ReplyDetailEntity.ReplyContentEntity> replyContentList;
    /**
     * Created only when the loaded detail carries a video. Otherwise it stays null, which
     * `onDestroyView` checks before releasing it.
     */
    JiaVideoView videoView;
    /**
     * Local collect state. `toggleCollect` flips it before the request returns and resets it from
     * the request's outcome.
     */
    private boolean hasCollected;
    /**
     * The follow button inside the replier row inflated from the view stub. It is kept in step
     * with `mAttentionBtn` through `onFollowChanged`.
     */
    AttentionBtn footerAttentionBtn;
    /**
     * Assigned in `addBannerFooter` before `loadBanner` runs, because the banner callback
     * configures this view.
     */
    ConvenientBanner banner;
    private TextView bannerTitleView;
    /**
     * Copied from the loaded detail. While it is null, the share click does nothing.
     */
    private ShareEntity shareEntity;

    /**
     * Stores both arguments directly in fields, so they are set before `initData` reads `entityId`
     * and the success callback reads `showFooter`.
     */
    public static AnswerDetailFragment newInstance(String entityId, boolean showFooter) {
        AnswerDetailFragment fragment = new AnswerDetailFragment();
        fragment.setEntityId(entityId);
        fragment.setShowFooter(showFooter);
        return fragment;
    }

    /**
     * Builds the statistics map with the answer id and the fixed type 11, the same type value
     * passed to the vote button in the detail callback.
     */
    public HashMap<String, Object> getStatisticsParams() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("entity_id", entityId);
        map.put("entity_type", 11);
        return map;
    }

    public JiaVideoView getVideoView() {
        return videoView;
    }

    /**
     * Opens the question search screen; it needs no loaded data.
     */
    @OnClick(2131297405)
    void search() {
        startActivity(QuestionSearchActivity.newIntent(getContext()));
    }

    @OnClick(R.id.iv_back)
    void back() {
        getActivity().finish();
    }

    /**
     * Opens the screen for writing a new question, independent of the loaded answer.
     */
    @OnClick(2131297289)
    void quiz() {
        startActivity(WriteQuestionActivity.createIntent(getContext()));
    }

    /**
     * Opens the reply editor for this answer's question. The question id and title are packed into
     * a JSON string of open params, and nothing happens until the detail has loaded.
     */
    @OnClick(R.id.text_view3)
    void reply() {
        if (replyDetail != null) {
            WriteReplyOpenParams params = new WriteReplyOpenParams();
            params.setQuestion_id(String.valueOf(replyDetail.getQuestionId()));
            params.setQuesTitle(replyDetail.getQuestionTitle());
            startActivity(WriteReplyActivity.newIntent(getContext(), CommonUtils.toJson(params)));
        }
    }

    /**
     * Opens the full question screen, keyed by the question id taken from the loaded answer.
     */
    @OnClick(R.id.text_view4)
    void readOtherAnswers() {
        if (replyDetail != null) {
            startActivity(QADetailActivity.newIntent(getContext(), String.valueOf(replyDetail.getQuestionId())));
        }
    }

    /**
     * A logged-in user toggles the collect state; anyone else is routed to the inherited `onSign`
     * flow instead.
     */
    @OnClick(2131296477)
    void collectClick() {
        if (AppPrefs.isLoggedIn()) {
            toggleCollect();
        } else {
            onSign();
        }
    }

    /**
     * Passes the share title, description, link and image from the loaded share entity to the
     * share popup, along with the fixed tag and launcher icon.
     */
    @OnClick(2131296478)
    void share() {
        if (shareEntity != null) {
            SharePop.show(getActivity(), shareEntity.getShareTitle(), shareEntity.getShareDesc(),
                    shareEntity.getShareLink(), shareEntity.getShareImgUrl(), "zixun", R.drawable.ic_launcher);
        }
    }

    /**
     * Both the portrait and the nickname open the replier's profile page, using the user id from
     * the loaded detail.
     */
    @OnClick({R.id.portrait, R.id.nick_name})
    void goToPersonalPage() {
        if (replyDetail != null) {
            startActivity(InfoUserActivity.newIntent(getContext(), replyDetail.getReplier().getUserId()));
        }
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    /**
     * Casts the host context to `OnNextClickListener` so the "next" footer can call it. A host
     * that does not implement it fails here at attach time, with a message that includes the
     * package name.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (OnNextClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.getPackageName() + "must implement OnNextClickListener");
        }
    }

    /**
     * Runs before `initData`, so the adapter already exists when the detail callback adds content,
     * headers and footers to it.
     */
    @Override
    public void initView() {
        replyContentList = new ArrayList<>();
        mCollectBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_collect_18x18, 0, 0, 0);
        mShareBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_share_18x18, 0, 0, 0);
        mReplyTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tiwen_10x10, 0, 0, 0);
        mOtherAnswerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right_5x8, 0);

        // appBarState: 1 when fully expanded, 0 when fully collapsed
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset1) {
                if (verticalOffset1 == 0) {
                    appBarState = 1;
                } else if (Math.abs(verticalOffset1) >= appBarLayout.getTotalScrollRange()) {
                    appBarState = 0;
                }
                updateTitleVisibility(appBarState);
            }
        });

        // Fixed size is declared because content changes come through the adapter rather than from
        // resizing the list view itself.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new LinearItemDecoration(getResources(), R.color.color_white, R.dimen.dp20, 1));
        replyAdapter = new ReplyContentListAdapter(replyContentList);
        mRecyclerView.setAdapter(replyAdapter);
    }

    /**
     * Releases the video player that `bindDetail` created for this view, if one exists, when the
     * view is torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (videoView != null) {
            videoView.release();
        }
    }

    /**
     * State 0 (collapsed) shows the second title container and hides the first; any other value
     * does the reverse. The null checks skip the change whenever either bound container is null.
     */
    private void updateTitleVisibility(int appBarState) {
        if (appBarState == 0) {
            if (mTitleContainer1 != null && mTitleContainer2 != null) {
                mTitleContainer1.setVisibility(View.GONE);
                mTitleContainer2.setVisibility(View.VISIBLE);
            }
        } else {
            if (mTitleContainer1 != null && mTitleContainer2 != null) {
                mTitleContainer1.setVisibility(View.VISIBLE);
                mTitleContainer2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates against the list view so the footer gets list layout params, without attaching it
     * there. The adapter attaches it as a footer.
     */
    private View createNextFooter() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_ans_detail_footer0, mRecyclerView, false);
        view.findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap is bracketed by the enter and end calls on `MethodInfo`, with the
                // host's `onNextClick` running in between.
                MethodInfo.onClickEventEnter(view, AnswerDetailFragment.class);
                if (listener != null) {
                    listener.onNextClick();
                }
                MethodInfo.onClickEventEnd();
            }
        });
        return view;
    }

    /**
     * Adds the banner footer to the adapter and then starts the banner request. The footer is
     * added after the optional "next" footer, so it sits at the very end. `bannerTitleView` must
     * be assigned before `loadBanner`, because the callback writes into it.
     */
    private View addBannerFooter() {
        View view = getLayoutInflater().inflate(R.layout.layout_ans_detail_footer, null, false);
        banner = view.findViewById(R.id.banner);
        banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        replyAdapter.addFooterView(view);
        bannerTitleView = view.findViewById(R.id.prompt_text);
        loadBanner();
        return view;
    }


    @Override
    public void initData() {
        // The presenter is created here, so `loadBanner`, `toggleCollect` and the vote and detail
        // calls all depend on `initData` having run.
        presenter = new AnswerDetailPresenter(this);
        presenter.loadDetail(entityId, new RemoteCallbacks.RemoteResultListener<ReplyDetailEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(ReplyDetailEntity replyDetailEntity) {
                // Stored first because `bindDetail` and later click handlers read this field.
                replyDetail = replyDetailEntity;
                hasCollected = replyDetailEntity.isHasCollected();
                if (mCollectBtn != null) {
                    mCollectBtn.setSelected(hasCollected);
                    if (hasCollected) {
                        mCollectBtn.setText("已收藏");
                    } else {
                        mCollectBtn.setText("收藏");
                    }
                }

                if (mVoteBtn != null) {
                    mVoteBtn.bind(replyDetailEntity.getId(), 11,
                            replyDetailEntity.getSupportCount(), replyDetailEntity.isHasSupported());
                }
                // Adds the video header before the content rows are added, so the video appears
                // above the answer text.
                bindDetail();

                shareEntity = replyDetailEntity.getShare();
                replyAdapter.addData(replyDetailEntity.getContentList());

                // Footers are added only after the content, so the "next" footer follows the last
                // content item.
                if (showFooter) {
                    replyAdapter.addFooterView(createNextFooter());
                }

                addBannerFooter();

                // The loading view is hidden 500 ms later rather than at once. The runnable checks
                // the view for null before hiding it and then removes its own callback.
                if (mLoadingView.getVisibility() == View.VISIBLE) {
                    mLoadingView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mLoadingView != null) {
                                mLoadingView.setVisibility(View.GONE);
                                mLoadingView.removeCallbacks(this);
                            }
                        }
                    }, 500);
                }
            }

            @Override
            public void onRemoteResultFail(Error error) {
                // On failure the loading view is hidden and a toast is shown. `replyDetail` stays
                // null, so reply, share, profile and other-answer taps remain no-ops.
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }
                ToastUtils.show("网络异常");
            }
        });
    }

    private void loadBanner() {
        // Fills the banner pages from the records of the banner result.
        presenter.loadBannerList(new RemoteCallbacks.RemoteResultListener<QABannerResult, Error>() {
            @Override
            public void onRemoteResultSuccess(QABannerResult qaBannerResult) {
                final List<BannerAdEntity.BannerBean> bannerList = qaBannerResult.getRecords();
                banner.setPages(new CBViewHolderCreator() {
                    @Override
                    public BannerViewHolder createHolder() {
                        return new BannerViewHolder();
                    }
                }, bannerList)
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // The clicked page's address is opened through the URL router.
                                // When a tracker is present, a `banner_click` event is recorded
                                // with the page position as the object id.
                                BannerAdEntity.BannerBean bannerBean = bannerList.get(position);

                                UrlRouter2.open(getContext(), bannerBean.getAddress());

                                if (tracker != null) {
                                    ObjectInfo info = new ObjectInfo();
                                    info.put("action_object_id", position);
                                    tracker.trackEvent("banner_click", info);
                                }
                            }
                        });
                banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Keeps the title below the banner matched to the page in view, indexing
                        // the same list that built the pages.
                        bannerTitleView.setText(bannerList.get(position).getTitle());
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

                // Sets the title for the first page right away; with an empty list the title keeps
                // its layout text.
                if (!bannerList.isEmpty()) {
                    bannerTitleView.setText(bannerList.get(0).getTitle());
                }
                // With zero or one page, looping is turned off and no indicator is set. With two
                // or more (say 3), the gray and red point indicator is applied and the pages loop.
                if (bannerList.size() <= 1) {
                    banner.setCanLoop(false);
                } else {
                    banner.setPageIndicator(new int[]{R.drawable.gray_point, R.drawable.red_indicator});
                    banner.setCanLoop(true);
                }

            }

            // A failed banner request is ignored, which leaves the banner footer without pages.
            @Override
            public void onRemoteResultFail(Error error) {

            }
        });
    }

    /**
     * Fills the views that depend on the loaded answer, and must run after `replyDetail` is set.
     * Because a `ViewStub` can be inflated only once, this runs at most once per created view.
     */
    private void bindDetail() {
        if (!TextUtils.isEmpty(replyDetail.getQuestionTitle())) {
            mTitleTv.setText(replyDetail.getQuestionTitle());
            // Limits the question title to two lines after setting its text.
            TextViewEllipsizer.ellipsizeLines(mTitleTv, 2);
        }

        if (replyDetail.getVideo() != null) {
            VideoEntity video = replyDetail.getVideo();
            View videoPanelView = LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_qa_video_panel, mRecyclerView, false);
            videoView = videoPanelView.findViewById(R.id.video_view);
            // The video panel height is fixed at 208 dp, converted to pixels, and spans the full
            // width.
            videoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(208.0F)));
            // The player is set up, and a cover image applied, only when the URL strings are
            // non-empty. The panel is still added as a header even when the video URL is empty.
            if (!TextUtils.isEmpty(video.getVideoUrl())) {
                videoView.setDirection(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                videoView.setUp(replyDetail.getVideo().getVideoUrl(), 0, "   ");
                String coverUrl = video.getVideoPreviewUrl();
                if (!TextUtils.isEmpty(coverUrl)) {
                    JiaSimpleDraweeView thumb = (JiaSimpleDraweeView) videoView.thumbImageView;
                    thumb.setImageUrl(coverUrl);
                }
            }
            replyAdapter.addHeaderView(videoPanelView);
        }

        if (replyDetail.getReplier() != null) {
            AnswerUser replier = replyDetail.getReplier();
            // Both follow buttons are bound to the same user and the same initial state (1
            // followed, 0 not). Both report to this fragment, so a change made on either one
            // updates the other.
            mAttentionBtn.bind(replier.getUserId(), replier.isHasAttention() ? 1 : 0);
            mAttentionBtn.setAttentionChangeListener(this);
            mPortrait.setImageUrl(replier.getPhotoUrl());
            mNickName.setText(replier.getAccountName());
            rowPortrait.setImageUrl(replier.getPhotoUrl());
            // The VIP icon is hidden only for replier type 2 and shown for every other type.
            rowVipIcon.setVisibility(replier.getType() != 2 ? View.VISIBLE : View.GONE);
            int layoutId;
            // Picks the replier row layout: type 8 uses the third layout, type 5 the second, and
            // any other type the first.
            switch (replier.getType()) {
                case 8:
                    layoutId = R.layout.layout_answer_type3;
                    break;

                case 5:
                    layoutId = R.layout.layout_answer_type2;
                    break;

                default:
                    layoutId = R.layout.layout_answer_type1;
                    break;
            }
            mViewStub.setLayoutResource(layoutId);
            View row = mViewStub.inflate();

            TextView nameText = row.findViewById(R.id.row_name);
            nameText.setText(replier.getAccountName());

            footerAttentionBtn = (AttentionBtn) row.findViewById(R.id.row_btn1);
            footerAttentionBtn.bind(replier.getUserId(), replier.isHasAttention() ? 1 : 0);
            footerAttentionBtn.setAttentionChangeListener(this);

            // Types other than 5 and 8 show the description line, which is hidden when the
            // description is empty. Types 5 and 8 fill count lines instead.
            if (replier.getType() != 5 && replier.getType() != 8) {
                TextView descText = (TextView) row.findViewById(R.id.row_subName);
                if (!TextUtils.isEmpty(replier.getDescription())) {
                    descText.setVisibility(View.VISIBLE);
                    descText.setText(replier.getDescription());
                } else {
                    descText.setVisibility(View.GONE);
                }
            } else {
                if (replier.getType() == 8) {
                    final TextView designerCountText = row.findViewById(R.id.row_count2);
                    // Formats working times and case count into the designer string resource,
                    // parsed as HTML so the markup in the string is rendered.
                    designerCountText.setText(Html.fromHtml(getString(R.string.designer_answer_format,
                            replier.getWorkingTimes(), replier.getCaseCount())));
                }

                if (replier.getType() == 5) {
                    final TextView companyPraise = row.findViewById(R.id.row_count1);
                    // Type 5 fills two lines: public praise in the first, and case, designer and
                    // worker counts in the second, both from HTML-formatted string resources.
                    companyPraise.setText(Html.fromHtml(getString(R.string.praise_format,
                            replier.getPublicPraise())));

                    final TextView companyCountText = row.findViewById(R.id.row_count2);
                    companyCountText.setText(Html.fromHtml(getString(R.string.company_answer_format,
                            replier.getCaseCount(), replier.getDesignerCount(), replier.getWorkerCount())));
                }
            }
        }

        // Posted so it runs after layout. It collapses the app bar without animation and then
        // removes its own callback.
        mAppBarLayout.post(new Runnable() {
            @Override
            public void run() {
                mAppBarLayout.setExpanded(false, false);
                mAppBarLayout.removeCallbacks(this);
            }
        });
    }

    /**
     * Updates the button first, then sends the request. On success the flag is confirmed; on
     * failure the flag, selection and label are restored. For example, with the answer collected,
     * a tap shows the uncollected label at once and calls `cancelCollect`, and a failure returns
     * it to collected.
     */
    private void toggleCollect() {
        if (hasCollected) {
            hasCollected = !hasCollected;
            if (mCollectBtn != null) {
                mCollectBtn.setSelected(hasCollected);
                if (hasCollected) {
                    mCollectBtn.setText("已收藏");
                } else {
                    mCollectBtn.setText("收藏");
                }
            }

            presenter.cancelCollect(new RemoteCallbacks.RemoteResultListener<BaseEntity, Error>() {
                @Override
                public void onRemoteResultSuccess(BaseEntity baseEntity) {
                    hasCollected = false;
                }

                @Override
                public void onRemoteResultFail(Error error) {
                    hasCollected = true;
                    if (mCollectBtn != null) {
                        mCollectBtn.setSelected(true);
                        mCollectBtn.setText("已收藏");
                    }

                }
            });
        } else {
            // Mirror of the branch above for the uncollected case, using `collect`. A failure
            // resets the flag to false and restores the uncollected label.
            hasCollected = !hasCollected;
            if (mCollectBtn != null) {
                mCollectBtn.setSelected(hasCollected);
                if (hasCollected) {
                    mCollectBtn.setText("已收藏");
                } else {
                    mCollectBtn.setText("收藏");
                }
            }
            presenter.collect(new RemoteCallbacks.RemoteResultListener<BaseEntity, Error>() {
                @Override
                public void onRemoteResultSuccess(BaseEntity baseEntity) {
                    hasCollected = true;
                }

                @Override
                public void onRemoteResultFail(Error error) {
                    hasCollected = false;
                    if (mCollectBtn != null) {
                        mCollectBtn.setSelected(false);
                        mCollectBtn.setText("收藏");
                    }

                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_answer_detail;
    }

    /**
     * Called by whichever follow button changed. It rebinds both buttons with the new result, so
     * the app bar button and the row button show the same state.
     */
    @Override
    public void onFollowChanged(int result) {
        mAttentionBtn.bind(replyDetail.getReplier().getUserId(), result);
        footerAttentionBtn.bind(replyDetail.getReplier().getUserId(), result);
    }

    /**
     * Implemented by the host context and checked in `onAttach`. It is invoked from the "next"
     * footer.
     */
    public interface OnNextClickListener {
        void onNextClick();
    }

    /**
     * Builds one banner page per call. `createView` inflates the page and keeps its root, and
     * `bindView` looks up the cover image inside that root, so `createView` must run first on the
     * same holder.
     */
    static class BannerViewHolder implements Holder<BannerAdEntity.BannerBean> {
        private JiaSimpleDraweeView coverImage;
        private View rootView;

        @Override
        public View createView(Context context) {
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_ad_corner_banner, null, false);
            return rootView;
        }

        @Override
        public void bindView(Context context, int position, BannerAdEntity.BannerBean bannerEntity) {
            // A null entry leaves the page's cover image as it was.
            if (bannerEntity != null) {
                coverImage = rootView.findViewById(R.id.cover_image);
                coverImage.setImageUrl(bannerEntity.getImageUrl());
            }
        }
    }

}
