/*
 * Builds a post detail page as one RecyclerView over the shared comments list. createAdapter makes
 * an extra header and a comment tab view. setupHeaderScrollListener adds the main header, the
 * content rows and a divider row. onCommentsLoaded appends hot comments, a whole-comments marker
 * and the current comment page. Most row lookups add adapter.getHeaderLayoutCount() to an index in
 * comments. A scroll listener slides a floating bonus image and reports a sticky comment tab
 * through postOptCallback. initData starts banner, follow, sign-in and task requests through
 * PostDetailPresenter. Logged-out actions store a pendingAction code, and handlePendingAction
 * resumes codes 11 and 12.
 */
package com.selsavex.zixun.ui.post.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.tablayout.CommonTabLayout;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.selsavex.zixun.activity.SearchActivity;
import com.selsavex.zixun.activity.WebActivity;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.CitySelectEvent;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.PostDetailPresenter;
import com.selsavex.zixun.TaskRewardFragment;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.TimeUtils;
import com.selsavex.zixun.component.ContestRegisterView;
import com.selsavex.zixun.component.LocationView;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.model.ArticleDetailEntity;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.CommentItemEntity;
import com.selsavex.zixun.model.ImageEntity;
import com.selsavex.zixun.model.city.LocationInfo;
import com.selsavex.zixun.model.community.NoteBannerEntity;
import com.selsavex.zixun.model.community.NoteBannerResultEntity;
import com.selsavex.zixun.model.community.note.VideoEntity;
import com.selsavex.zixun.model.post.AttentionEntity;
import com.selsavex.zixun.model.post.PostContentEntity;
import com.selsavex.zixun.model.post.PostItemBean;
import com.selsavex.zixun.model.post.TabEntity;
import com.selsavex.zixun.model.post.VoteContentEntity;
import com.selsavex.zixun.model.post.VoteEntity;
import com.selsavex.zixun.model.post.VoteResponseEntity;
import com.selsavex.zixun.model.task_center.CoinEntity;
import com.selsavex.zixun.model.task_center.SignTipsEntity;
import com.selsavex.zixun.model.task_center.TaskTipsEntity;
import com.selsavex.zixun.ui.ShowLargeImageActivity;
import com.selsavex.zixun.ui.base.adapter.BaseCommentListAdapter;
import com.selsavex.zixun.ui.base.adapter.PostDetailListAdapter;
import com.selsavex.zixun.ui.community.CommunityDetailActivity;
import com.selsavex.zixun.ui.component.AttentionBtn;
import com.selsavex.zixun.ui.post.PostDetailActivity;
import com.selsavex.zixun.ui.post.fragment.base.BasePostPageFragment;
import com.selsavex.zixun.ui.qjaccount.InfoUserActivity;
import com.selsavex.zixun.ui.reservation.ReservationActivity;
import com.selsavex.zixun.ui.task.SignInByLoginDialogFragment;
import com.selsavex.zixun.ui.task.SignInDialogFragment;
import com.selsavex.zixun.widget.JiaPortraitView;
import com.selsavex.zixun.widget.JiaVideoView;
import com.selsavex.zixun.widget.audio.AudioController;
import com.selsavex.zixun.widget.recycler.GridItemDecoration;
import com.selsavex.zixun.widget.recycler.LinearItemDecoration;
import com.selsavex.zixun.widget.textview.span.CenterImageSpan;
import com.segment.analytics.ObjectInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Also acts as the click listener for the header's portrait, nick name, contact, topic,
 * reservation, action-bar and vote buttons, and onClick dispatches on the view id.
 */
public class PostDetailPageFragment extends BasePostPageFragment implements View.OnClickListener {

    /**
     * Bound by ButterKnife from the page layout. initBonus uses it directly, while the scroll and
     * animation paths check it for null.
     */
    @BindView(R.id.bonus_image)
    JiaSimpleDraweeView mBonusIv;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_post_detail_page;
    }

    /**
     * Only the page size travels in the arguments bundle, under "extra_page_size". The post itself
     * is handed over through setPostItem, so this instance is what holds it.
     */
    public static PostDetailPageFragment newInstance(PostItemBean postItem, int pageSize) {
        PostDetailPageFragment fragment = new PostDetailPageFragment();
        Bundle args = new Bundle();
        args.putInt("extra_page_size", pageSize);
        fragment.setArguments(args);
        fragment.setPostItem(postItem);
        return fragment;
    }

    /**
     * Runs the delayed bonus setup and the delayed return animation. onDestroy clears its queue
     * and then sets it to null.
     */
    private Handler handler = new Handler();

    /**
     * With a lottery link, the view plays the lottery.gif asset at a 1:1 ratio and routes to the
     * link. Otherwise it shows a resource image at 0.89 and opens the task reward dialog.
     * Animation setup waits 1000 ms so that getX and getWidth read the laid-out position. Until
     * then forwardAnimSet and backAnimSet are null, and the scroll handlers skip them.
     */
    private void initBonus() {
        mBonusIv.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(postItem.getLotteryLink())) {
            mBonusIv.setAspectRatio(1);
            mBonusIv.setAssets("lottery.gif");
            mBonusIv.setOnClickListener(this::onBonusLotteryClick);
        } else {
            mBonusIv.setAspectRatio(0.89f);
            mBonusIv.setImageUrl("res:///2131231444");
            mBonusIv.setOnClickListener(this::onBonusTaskClick);
        }
        handler.postDelayed(this::setupBonusAnimation, 1000);
    }

    private void onBonusLotteryClick(View v) {
        UrlRouter2.route(getContext(), postItem.getLotteryLink());
    }

    /**
     * When logged in, the dialog appears only once requestTaskTips has stored a tip; a tap before
     * that does nothing. When logged out, code 12 is kept so that handlePendingAction calls
     * requestTaskTips after the sign-in flow started by onSign.
     */
    private void onBonusTaskClick(View view) {
        if (AppPrefs.isLoggedIn()) {
            if (bonusTaskTip != null) {
                TaskRewardFragment.newInstance(bonusTaskTip).show(getChildFragmentManager(), "task_reward");
            }
        } else {
            pendingAction = 12;
            onSign();
        }
    }

    /**
     * bonusOriginX is the resting x, captured once in setupBonusAnimation. bonusTargetX is the
     * translationX that both animator sets move to and from.
     */
    private int bonusOriginX, bonusTargetX;
    private AnimatorSet forwardAnimSet, backAnimSet;
    /**
     * Posted only by scheduleBonusBackAnim, which checks that backAnimSet exists, so the set is
     * never null when this runs.
     */
    private Runnable backAnimRunnable = new Runnable() {
        @Override
        public void run() {
            // If a return is already in progress, it is not restarted from its first frame. It is
            // not started either while the view already sits within 5 px of its resting x.
            if (backAnimSet.isRunning() || Math.abs(mBonusIv.getX() - bonusOriginX) <= 5) {
                return;
            }
            backAnimSet.start();
        }
    };
    /**
     * Latest task tip from requestTaskTips. It is null until the first successful reply, and a
     * reply without a result leaves the previous value in place.
     */
    private TaskTipsEntity.TaskTipsBean bonusTaskTip;

    /**
     * Example: a screen width of 1080, x of 900 and width of 150 give 150*2/3 = 100 and a target
     * of 1080 - 900 - 100 = 80. The left edge then ends at 980, so before scaling one third of the
     * width (50 px) lies past the screen edge. Multiplying before dividing keeps the integer
     * rounding to a single step.
     */
    private void setupBonusAnimation() {
        bonusOriginX = (int) mBonusIv.getX();
        bonusTargetX = DensityUtils.getScreenWidth() - bonusOriginX - mBonusIv.getWidth() * 2 / 3;
        buildBonusForwardAnim();
        buildBonusBackAnim();
    }

    /**
     * Slides right, shrinks to 0.7 and tilts to -30 degrees together over 500 ms.
     * buildBonusBackAnim runs the exact reverse, so the end values of both sets have to stay
     * matched.
     */
    private void buildBonusForwardAnim() {
        // 向右移动
        ObjectAnimator transAnim = ObjectAnimator.ofFloat(mBonusIv, "translationX", 0, bonusTargetX);
        // 缩放
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(mBonusIv, "scaleX", 1, 0.7f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mBonusIv, "scaleY", 1, 0.7f);
        // 旋转
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(mBonusIv, "rotation", 0f, -30f);

        forwardAnimSet = new AnimatorSet();
        forwardAnimSet.playTogether(transAnim, scaleXAnim, scaleYAnim, rotationAnim);
        forwardAnimSet.setDuration(500);
    }

    private void buildBonusBackAnim() {
        // 移回原位
        ObjectAnimator transAnim = ObjectAnimator.ofFloat(mBonusIv, "translationX", bonusTargetX, 0);
        // 缩放
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(mBonusIv, "scaleX", 0.7f, 1);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mBonusIv, "scaleY", 0.7f, 1);
        // 旋转
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(mBonusIv, "rotation", -30f, 0f);

        backAnimSet = new AnimatorSet();
        backAnimSet.playTogether(transAnim, scaleXAnim, scaleYAnim, rotationAnim);
        backAnimSet.setDuration(500);
    }

    /**
     * Set once a scroll gesture has started the forward slide, so repeated non-idle state changes
     * in the same gesture do not try again. Cleared when scrolling goes idle.
     */
    private boolean bonusPaused;

    /**
     * Called on idle. The return is queued rather than started, and the flag is cleared so the
     * next gesture can slide the view out again.
     */
    private void resumeBonusAnimation() {
        scheduleBonusBackAnim();
        bonusPaused = false;
    }

    private void pauseBonusAnimation() {
        if (!bonusPaused) {
            playBonusForwardAnim();
            bonusPaused = true;
        }
    }

    /**
     * Starts the slide only while the view sits within 5 px of its resting x. A view that is
     * already out, or still on its way back, stays where it is.
     */
    private void playBonusForwardAnim() {
        if (mBonusIv != null && forwardAnimSet != null && Math.abs(mBonusIv.getX() - bonusOriginX) <= 5) {
            if (!forwardAnimSet.isRunning()) {
                forwardAnimSet.start();
            }
        }
    }

    /**
     * A pending return is removed before a new one is posted. A burst of idle events therefore
     * yields a single return, 100 ms after the last one.
     */
    private void scheduleBonusBackAnim() {
        if (backAnimSet != null) {
            // 延迟返回
            handler.removeCallbacks(backAnimRunnable);
            handler.postDelayed(backAnimRunnable, 100);
        }
    }

    /**
     * The comment tab's row inside the list, found lazily in onScrolled. It is reset to null when
     * the whole-comments item is removed, so that it is looked up again.
     */
    private View commentTabView;
    /**
     * Tracks whether postOptCallback currently shows the sticky tab. The scroll checks are guarded
     * by it, so each transition is reported once.
     */
    private boolean tabSticky = false;


    /**
     * Registers the scroll listener, then builds the main header. addContentItems is the step that
     * adds the header to the adapter and appends the content rows. The other three steps only fill
     * views inside that header.
     */
    private void setupHeaderScrollListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // On idle, the sticky tab is reported if the whole-comments row already lies above
                // the first visible row. This covers the case where the tab row is off screen and
                // its y cannot be checked. The bonus return is then queued and the bonus and
                // reservation animatables are restarted.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
                    if (wholeCommentsItem != null && comments.contains(wholeCommentsItem)) {
                        // Example: with whole-comments at index 12 in comments and 2 headers, its
                        // adapter position is 14. The sticky tab is then shown once the first
                        // visible position is 15 or more.
                        int indexInAdapter = comments.indexOf(wholeCommentsItem) + adapter.getHeaderLayoutCount();
                        if (indexInAdapter < firstVisiblePos
                                && commentTabView != null
                                && !tabSticky) {
                            // 粘性tab开始生效
                            tabSticky = true;
                            postOptCallback.showStickyTab();
                        }
                    }
                    resumeBonusAnimation();
                    if (mBonusIv != null && mBonusIv.getController().getAnimatable() != null) {
                        mBonusIv.getController().getAnimatable().start();
                    }
                    if (reservationBtn != null && reservationBtn.getController().getAnimatable() != null) {
                        reservationBtn.getController().getAnimatable().start();
                    }
                } else {
                    // Any other state (dragging or settling) slides the bonus out once per gesture
                    // and stops both GIF animatables.
                    pauseBonusAnimation();
                    if (mBonusIv != null && mBonusIv.getController().getAnimatable() != null) {
                        mBonusIv.getController().getAnimatable().stop();
                    }
                    if (reservationBtn != null && reservationBtn.getController().getAnimatable() != null) {
                        reservationBtn.getController().getAnimatable().stop();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The tab view can only be fetched once its row is bound, so the lookup is retried
                // on every scroll until it returns a view.
                if (wholeCommentsItem != null && commentTabView == null) {
                    int commentTabIndex = comments.indexOf(wholeCommentsItem) + adapter.getHeaderLayoutCount();
                    commentTabView = adapter.getViewByPosition(recyclerView, commentTabIndex, R.id.tab_layout);
                }
                checkTabSticky();
            }
        });

        // Inflated with the list as parent but not attached, so its layout params come from the
        // list. addContentItems attaches it as an adapter header.
        View headerView = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_post_detail_list_header, mRecyclerView, false);
        onEmptyFooterClick(headerView);
        bindHeaderInfo(headerView);
        addContentItems(headerView);
        setupContestRegister(headerView);
    }

    private List<CommentItemEntity> hotComments;
    private CommentItemEntity wholeCommentsItem;
    private JiaVideoView videoView;
    private AttentionBtn attentionBtn;

    /**
     * Fills the header's video area when the post has a video. Without one it returns early and
     * the stub is never inflated.
     */
    private void onEmptyFooterClick(View headerView) {
        if (postItem.getVideo() == null) {
            return;
        }
        VideoEntity video = postItem.getVideo();

        ViewStub videoTitleStub = (ViewStub) headerView.findViewById(com.quavavo.o2o.pro.R.id.view_stub);
        videoTitleStub.setLayoutResource(R.layout.layout_post_video_title_bar);
        View videoTitle = videoTitleStub.inflate();
        videoView = (JiaVideoView) videoTitle.findViewById(R.id.video_view);

        // The player height is fixed at 212 dp, whatever the size of the video.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(212f));
        videoView.setLayoutParams(layoutParams);

        // Playback is set up only with a non-empty URL; without one the bar is still shown, but
        // setUp is never called. A blank three-space string is passed as the title. The sensor
        // orientation lets full-screen playback rotate.
        if (!TextUtils.isEmpty(video.getVideoUrl())) {
            videoView.setDirection(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            videoView.setUp(video.getVideoUrl(), 0, "   ");
            videoView.setStartVideoWithFullScreen(true);
            String videoPreviewUrl = video.getVideoPreviewUrl();
            // The preview image is requested at 750 x 750.
            if (!TextUtils.isEmpty(videoPreviewUrl)) {
                JiaSimpleDraweeView thumbImage = (JiaSimpleDraweeView) videoView.thumbImageView;
                thumbImage.setImageUrl(videoPreviewUrl, 750, 750);
            }
        }
    }

    /**
     * Rows whose data is missing keep the visibility set in the layout. The community row shows
     * only with a master, and the title is set only when non-empty.
     */
    private void bindHeaderInfo(View headerView) {
        if (postItem.getMaster() != null) {
            // The image's parent is the whole community row. It is made visible and becomes the
            // click target that opens the community page.
            JiaSimpleDraweeView quanziImage = (JiaSimpleDraweeView) headerView.findViewById(R.id.quanzi_image);
            ((ViewGroup) quanziImage.getParent()).setVisibility(View.VISIBLE);
            ((ViewGroup) quanziImage.getParent()).setOnClickListener(this::onCommunityHeaderClick);
            quanziImage.setImageUrl(postItem.getMaster().getIconUrl());

            TextView quanziTitle = (TextView) headerView.findViewById(R.id.quanzi_title);
            quanziTitle.setText(getString(R.string.community_hot_format, postItem.getMaster().getTitle()));
        }

        if (!TextUtils.isEmpty(postItem.getTitle())) {
            ((TextView) headerView.findViewById(android.R.id.title)).setText(postItem.getTitle());
        }

        // title前面带标签
        if (postItem.isRecommend()) {
            // Recommend levels 1 and 2 pick their own icons. Any other level keeps the normal
            // essence icon.
            ImageView ivLevel = (ImageView) headerView.findViewById(R.id.icon_essence);
            ivLevel.setVisibility(View.VISIBLE);
            int iconRes = R.drawable.ic_essence_normal;
            if (postItem.getRecommendLevel() == 1) {
                iconRes = R.drawable.ic_essence_strength;
            } else if (postItem.getRecommendLevel() == 2) {
                iconRes = R.drawable.ic_excellent;
            }
            ivLevel.setImageResource(iconRes);
        }

        JiaPortraitView portraitView = (JiaPortraitView) headerView.findViewById(R.id.portrait);
        portraitView.setPortraitUrl(postItem.getUserAvatar());
        // Only forum level "V5" gets the ringed portrait, with 2 dp of inner padding.
        if ("V5".equals(postItem.getForumLevel())) {
            portraitView.setShowRing(true);
            portraitView.setInnerPadding(DensityUtils.dp2px(2f));
        }

        // user info
        ((TextView) headerView.findViewById(R.id.nick_name)).setText(postItem.getUserName());
        // Both the portrait and the nick name go to onClick, which opens the user info page.
        headerView.findViewById(R.id.portrait).setOnClickListener(this);
        headerView.findViewById(R.id.nick_name).setOnClickListener(this);

        // publish time and browse counts
        ((TextView) headerView.findViewById(R.id.time_text)).setText(
                String.format("%1$s | 浏览%2$d", postItem.getDisplayTime(),
                        postItem.getBrowseCount()));

        // action buttons
        if (!TextUtils.isEmpty(postItem.getStoreLinkUrl()) && postItem.getType() == 2) {
            // Shown only for type 2 posts that have a store link. The URL is also stored as the
            // tag, while onClick routes using postItem.
            TextView contactButton = (TextView) headerView.findViewById(R.id.button1);
            contactButton.setVisibility(View.VISIBLE);
            contactButton.setOnClickListener(this);
            contactButton.setTag(postItem.getStoreLinkUrl());
        }
        // Hidden on the user's own post. Otherwise it is bound with 1 for followed and 0 for not.
        // requestAttentionStatus rebinds it only while it is visible.
        attentionBtn = (AttentionBtn) headerView.findViewById(R.id.button2);
        if (postItem.getUserId().equals(AppPrefs.getId())) {
            attentionBtn.setVisibility(View.GONE);
        } else {
            attentionBtn.setVisibility(View.VISIBLE);
            attentionBtn.bind(postItem.getUserId(), postItem.isHasAttention() ? 1 : 0);
        }

        // The admin tag hides the designer and expert badges and shows the admin icon in the level
        // slot. Otherwise the designer badge follows type 4, the expert badge follows the
        // professor tag, and the level icon follows its URL.
        if ("管理员".equals(postItem.getAdminTag())) {
            headerView.findViewById(R.id.ic_designer).setVisibility(View.GONE);

            headerView.findViewById(R.id.ic_expert).setVisibility(View.GONE);

            headerView.findViewById(R.id.ic_level).setVisibility(View.VISIBLE);
            ((JiaSimpleDraweeView) headerView.findViewById(R.id.ic_level)).setImageResource(R.mipmap.bg_admin_icon_new);
        } else {
            // 标签
            headerView.findViewById(R.id.ic_designer).setVisibility(
                    postItem.getType() == 4 ? View.VISIBLE : View.GONE);

            // 专家
            TextView expertIcon = (TextView) headerView.findViewById(R.id.ic_expert);
            if (!TextUtils.isEmpty(postItem.getProfessorTag())) {
                expertIcon.setVisibility(View.VISIBLE);
                expertIcon.setText(postItem.getProfessorTag());
            } else {
                expertIcon.setVisibility(View.GONE);
            }

            // level
            if (!TextUtils.isEmpty(postItem.getLevelIcon())) {
                headerView.findViewById(R.id.ic_level).setVisibility(View.VISIBLE);
                ((JiaSimpleDraweeView) headerView.findViewById(R.id.ic_level))
                        .setImageUrl(postItem.getLevelIcon());
            } else {
                headerView.findViewById(R.id.ic_level).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requires getMaster() to be non-null; bindHeaderInfo attaches this listener only in that
     * case.
     */
    private void onCommunityHeaderClick(View v) {
        startActivity(CommunityDetailActivity.newIntent(getContext(), postItem.getMaster().getId()));
    }

    private void addContentItems(View headerView) {
        // 话题
        TextView topicTv = (TextView) headerView.findViewById(R.id.community_text);
        // The topic text comes from the community format resource through Html.fromHtml, so that
        // resource may carry markup.
        if (postItem.getMaster() != null && !TextUtils.isEmpty(postItem.getMaster().getTitle())) {
            topicTv.setVisibility(View.VISIBLE);
            topicTv.setOnClickListener(this);
            topicTv.setText(Html.fromHtml(getString(R.string.community_format, postItem.getMaster().getTitle())));
        }

        // Attaches the header built in setupHeaderScrollListener to the adapter.
        adapter.addHeaderView(headerView);
        // 文章内容
        if (postItem.getContentList() != null && !postItem.getContentList().isEmpty()) {
            // Each content block becomes one row: block type 1 maps to item type 2, type 2 to 3
            // and type 3 to 4, and other types get no item type here. Type 2 blocks with a URL are
            // also collected into imageList, in document order, for the full-screen viewer.
            List<CommentItemEntity> contentItems = new ArrayList<>();
            for (PostContentEntity content : postItem.getContentList()) {
                if (content.getType() == 2 && !TextUtils.isEmpty(content.getUrl())) {
                    if (imageList == null) {
                        imageList = new ArrayList<>();
                    }
                    ImageEntity imageEntity = new ImageEntity();
                    imageEntity.setUrl(content.getUrl());
                    imageEntity.setWidth(content.getWidth());
                    imageEntity.setHeight(content.getHeight());
                    imageList.add(imageEntity);
                }
                CommentItemEntity contentItem = new CommentItemEntity();
                contentItem.setPostContentEntity(content);
                if (content.getType() == 1) {
                    contentItem.setItemType(2);
                } else if (content.getType() == 2) {
                    contentItem.setItemType(3);
                } else if (content.getType() == 3) {
                    contentItem.setItemType(4);
                }
                contentItems.add(contentItem);
            }
            adapter.addData(contentItems);
        }
        // A type 5 item is appended even when the post has no content blocks. It separates the
        // content part from the comment rows that onCommentsLoaded adds afterwards.
        CommentItemEntity lineItem = new CommentItemEntity();
        lineItem.setItemType(5);
        adapter.addData(lineItem);
    }

    /**
     * Keeps the view in a field so setContestShown can update it later. If setContestShown ran
     * before the header existed, its stored flag is applied here.
     */
    private void setupContestRegister(View headerView) {
        ContestRegisterView registerView = (ContestRegisterView) headerView.findViewById(R.id.contest_register_view);
        contestRegisterView = registerView;
        if (contestShown) {
            registerView.setVisibility(View.VISIBLE);
            contestRegisterView.loadApplyCount();
        } else {
            registerView.setVisibility(View.GONE);
        }
    }

    private AudioController audioController;
    private RecyclerView voteRecycler;
    private ImageView supportIcon, collectIcon, voteEndIcon;
    private TextView voteTitle, voteExpiredDate, voteBottomBtn;
    private JiaSimpleDraweeView reservationBtn;
    private ConvenientBanner hotActBanner;
    private NoteBannerResultEntity bannerResult;
    private ContestRegisterView contestRegisterView;
    private BaseQuickAdapter voteAdapter;
    private VoteContentEntity selectedVoteContent;

    /**
     * Builds the second header (link, VR, location, banner, labels, action bar, vote) and the
     * comment tab view, then hands both to PostDetailListAdapter over the shared comments list.
     * The fields filled here, such as collectIcon, supportIcon and hotActBanner, are read later by
     * onClick and the network callbacks.
     */
    @Override
    public BaseCommentListAdapter createAdapter() {
        View postExtraHeader = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_post_detail_list_others, mRecyclerView, false);

        // 链接、vr、位置
        bindLinkVrLocation(postExtraHeader);

        // 图片banner
        setupHotBanner(postExtraHeader);

        // 标签列表
        setupLabelList(postExtraHeader);

        // 底部操作条
        bindActionButtons(postExtraHeader);

        // vote
        bindVoteSection(postExtraHeader);

        // Tab
        View tabView = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_comment_tab, mRecyclerView, false);
        setupCommentTabs(tabView);

        // Created here and passed to the adapter; onDestroy releases it.
        audioController = new AudioController(getContext());

        return new PostDetailListAdapter(comments, audioController, postExtraHeader, tabView) {

            @Override
            public void onCommentActionClick(CommentItemEntity comment, int position) {
                // selectedPosition is kept for onCommentDeleted, which uses it when the last hot
                // comment goes. Code 7 is recorded when logged out, and deleteComment is called
                // either way.
                selectedPosition = position;
                if (!AppPrefs.isLoggedIn()) {
                    pendingAction = 7;
                }
                deleteComment(comment);
            }

            @Override
            public void onSupportClick(CommentItemEntity comment, int position) {
                // Same pattern with code 0. This overload takes a comment and is distinct from
                // toggleSupport(boolean), which acts on the post.
                selectedPosition = position;
                if (!AppPrefs.isLoggedIn()) {
                    pendingAction = 0;
                }
                toggleSupport(comment);
            }

            @Override
            public void onCommentClick(CommentItemEntity comment) {
                postOptCallback.onCommentItemClick(comment);
            }

            @Override
            public void onImageItemClick(PostContentEntity postContent) {
                // The lookup entity carries the same URL, width and height that addContentItems
                // copied from the block. That way indexOf can locate the matching entry, and the
                // viewer opens at that image.
                if (!TextUtils.isEmpty(postContent.getUrl())) {
                    ImageEntity entity = new ImageEntity();
                    entity.setUrl(postContent.getUrl());
                    entity.setWidth(postContent.getWidth());
                    entity.setHeight(postContent.getHeight());
                    int startIndex = imageList.indexOf(entity);
                    PostDetailPageFragment.this.startActivity(ShowLargeImageActivity.createIntent(
                            PostDetailPageFragment.this.getContext(), imageList, startIndex, false));
                }
            }
        };
    }

    /**
     * The post's content images, in order. Stays null when the post has no type 2 block with a
     * URL.
     */
    private ArrayList<ImageEntity> imageList;

    private void bindLinkVrLocation(View postExtraHeader) {
        // 链接
        TextView linkTv = (TextView) postExtraHeader.findViewById(R.id.link_tv);
        if (!TextUtils.isEmpty(postItem.getLinkText())) {
            linkTv.setVisibility(View.VISIBLE);
            // The two leading # characters are placeholders that the link icon span replaces over
            // range 0 to 2. The click span then covers the whole text, icon included, and
            // LinkMovementMethod makes it respond to taps. Example: link text "abc" gives "##abc",
            // with the icon on 0..2 and the click on 0..5.
            String linkTitle = String.format("##%s", postItem.getLinkText());
            SpannableStringBuilder builder = new SpannableStringBuilder(linkTitle);
            CenterImageSpan imgSpan = new CenterImageSpan(getContext(), R.drawable.ic_link);
            builder.setSpan(imgSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ResourceUtils.getColor(getContext(), R.color.color_0065a8));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    // The link text can show even without a URL, in which case a tap does nothing.
                    if (!TextUtils.isEmpty(postItem.getLinkUrl())) {
                        Intent intent = WebActivity.buildIntentGoBack(getContext(), postItem.getLinkUrl(), false);
                        startActivity(intent);
                    }
                }
            };
            builder.setSpan(clickableSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            linkTv.setText(builder);
            linkTv.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            linkTv.setVisibility(View.GONE);
        }

        String vrUrl = postItem.getVrUrl();
        String vrCoverImgUrl = postItem.getVrCoverImg();
        JiaSimpleDraweeView vrImg = (JiaSimpleDraweeView) postExtraHeader.findViewById(R.id.vr_img);
        // The VR cover needs both a URL and a cover image. If either is missing, the whole parent
        // row is hidden.
        if (TextUtils.isEmpty(vrUrl) || TextUtils.isEmpty(vrCoverImgUrl)) {
            ((View) vrImg.getParent()).setVisibility(View.GONE);
        } else {
            vrImg.setImageUrl(vrCoverImgUrl);
            vrImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The enter and end calls bracket the routing, the same way onClick brackets
                    // its branches.
                    MethodInfo.onClickEventEnter(view, PostDetailPageFragment.class);
                    UrlRouter2.route(getContext(), vrUrl);
                    MethodInfo.onClickEventEnd();
                }
            });
            ((View) vrImg.getParent()).setVisibility(View.VISIBLE);
        }

        LocationView locationView = (LocationView) postExtraHeader.findViewById(R.id.location_view);
        String city = postItem.getCity();
        String street = postItem.getStreet();
        // The location view receives an empty first field plus the city and street.
        LocationInfo locationInfo = new LocationInfo("", city, street);
        locationView.bindLocation(locationInfo, false);
        // The reservation GIF exists only when the post allows subscribing. The scroll listener
        // starts and stops its animation, checking reservationBtn for null each time.
        if (postItem.isShowSubscribe()) {
            reservationBtn = (JiaSimpleDraweeView) postExtraHeader.findViewById(R.id.reservation_btn);
            reservationBtn.setVisibility(View.VISIBLE);
            reservationBtn.setAssets("reservation.gif");
            reservationBtn.setOnClickListener(this);
        }
    }

    /**
     * Read by setupContestRegister when the header is built and by onEventReceived. It can be set
     * before the view exists.
     */
    private boolean contestShown = false;

    /**
     * Can be called before the header exists: the flag is stored, and the early return leaves the
     * view to setupContestRegister. The soft-input mode is changed only in the showing branch.
     */
    public void setContestShown(boolean isDesigner) {
        this.contestShown = isDesigner;
        if (contestRegisterView == null) {
            return;
        }
        if (isDesigner) {
            applySoftInputMode(isDesigner);
            contestRegisterView.setVisibility(View.VISIBLE);
            contestRegisterView.loadApplyCount();
        } else {
            contestRegisterView.setVisibility(View.GONE);
        }
    }

    private void applySoftInputMode(boolean isDesigner) {
        if (getActivity() == null) {
            return;
        }
        // Adjust-pan shifts the window without resizing it when the keyboard opens, while
        // adjust-resize shrinks it. Both keep the keyboard hidden initially.
        if (isDesigner) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * Right-aligns the indicator and moves it 42 px further in from the right. The pages
     * themselves are set later, by bindNoteBanners, once the banner request returns.
     */
    private void setupHotBanner(View postExtraHeader) {
        hotActBanner = (ConvenientBanner) postExtraHeader.findViewById(R.id.hot_act_banner);
        hotActBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);

        ViewGroup pointsContainer = hotActBanner.getLoPageTurningPoint();
        hotActBanner.setCanLoop(true);
        if (pointsContainer != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pointsContainer.getLayoutParams();
            params.rightMargin += 42;
            pointsContainer.setLayoutParams(params);
        }
    }

    /**
     * Shown only for a non-empty label list. Tapping a label opens search with that label.
     */
    private void setupLabelList(View postExtraHeader) {
        if (postItem.getLabelList() == null
                || postItem.getLabelList().isEmpty()) {
            return;
        }
        RecyclerView labelList = (RecyclerView) postExtraHeader.findViewById(R.id.recycler_view2);
        labelList.setVisibility(View.VISIBLE);
        labelList.setHasFixedSize(true);

        labelList.addItemDecoration(new GridItemDecoration(getResources(), 4,
                R.dimen.dp11, false));
        BaseQuickAdapter adapter = new BaseQuickAdapter<String, BaseViewHolder>(
                R.layout.grid_row_post_detail_label_item_layout, postItem.getLabelList()) {

            @Override
            public void convert(BaseViewHolder t, String s) {
                bindLabel(t, s);
            }

            protected void bindLabel(BaseViewHolder holder, String label) {
                holder.setText(R.id.row_name, label);
            }
        };
        labelList.setAdapter(adapter);
        labelList.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter1, View view, int position) {
                if (adapter1.getItem(position) != null) {
                    PostDetailPageFragment.this.startActivity(SearchActivity.createIntent(
                            PostDetailPageFragment.this.getContext(), true, (String) adapter1.getItem(position)));
                }
            }
        });
    }

    //  底部按钮
    private void bindActionButtons(View postExtraHeader) {
        // 收藏
        collectIcon = (ImageView) postExtraHeader.findViewById(R.id.image_view1);
        // The selected state mirrors the post's collected flag, and toggleCollect updates it after
        // a successful request.
        collectIcon.setOnClickListener(this);
        collectIcon.setSelected(postItem.isHasCollected());
        // 点赞
        supportIcon = (ImageView) postExtraHeader.findViewById(R.id.image_view2);
        supportIcon.setOnClickListener(this);
        supportIcon.setSelected(postItem.isHasSupported());
        // These four buttons only forward to postOptCallback from onClick.
        postExtraHeader.findViewById(R.id.image_view3).setOnClickListener(this);
        postExtraHeader.findViewById(R.id.image_view4).setOnClickListener(this);
        postExtraHeader.findViewById(R.id.image_view5).setOnClickListener(this);
        postExtraHeader.findViewById(R.id.image_view6).setOnClickListener(this);
    }

    /**
     * The vote block stays hidden when the post has no vote. Otherwise its views are cached in
     * fields, because requestVote rebinds them later.
     */
    private void bindVoteSection(View postExtraHeader) {
        if (postItem.getVote() == null) {
            return;
        }
        postExtraHeader.findViewById(R.id.container).setVisibility(View.VISIBLE);
        voteTitle = (TextView) postExtraHeader.findViewById(R.id.vote_title);
        voteExpiredDate = (TextView) postExtraHeader.findViewById(R.id.expired_date);
        voteBottomBtn = (TextView) postExtraHeader.findViewById(R.id.bottom_btn);
        voteEndIcon = (ImageView) postExtraHeader.findViewById(R.id.icon_end);
        voteRecycler = (RecyclerView) postExtraHeader.findViewById(R.id.recycler_view1);
        // The vote list sits inside the outer RecyclerView, so its own nested scrolling is turned
        // off.
        voteRecycler.setNestedScrollingEnabled(false);
        bindVote(postItem.getVote());
    }

    CommonTabLayout tabLayout;

    /**
     * Creates one tab per title in PostDetailActivity.tabTitles, with no icons, starting at tab 0.
     * A selection is ignored when there is no orderTypeListener. Otherwise the list scrolls to the
     * comment tab and the listener receives the tab index.
     */
    private void setupCommentTabs(View commentTabView) {
        tabLayout = (CommonTabLayout) commentTabView.findViewById(R.id.tab_layout);
        ArrayList<CustomTabEntity> commentTypeTabs = new ArrayList<>();
        for (String title : PostDetailActivity.tabTitles) {
            TabEntity tab = new TabEntity(title, 0, 0);
            commentTypeTabs.add(tab);
        }
        tabLayout.setTabData(commentTypeTabs);
        tabLayout.setCurrentTab(0);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (orderTypeListener != null) {
                    scrollToCommentTab();
                    orderTypeListener.onOrderTypeSelected(position);
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The mode is applied again here, because applySoftInputMode returns early while getActivity()
        // yields null.
        applySoftInputMode(contestShown);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases audio playback, then drops every pending callback on the handler, including a
        // queued back animation or bonus setup.
        if (audioController != null) {
            audioController.release();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void initView() {
        super.initView();

        // initBonus runs before the scroll listener is added, so the bonus image is configured
        // when the first scroll state arrives.
        initBonus();

        setupHeaderScrollListener();
    }

    /**
     * Hot and normal comments are tracked separately. When the last hot comment goes, the adapter
     * row just before selectedPosition is removed. When the last normal comment goes, the
     * whole-comments row is removed and wholeCommentsItem and commentTabView are reset, so
     * onCommentsLoaded recreates the marker. Only normal deletions lower the post's comment count.
     */
    @Override
    public void onCommentDeleted(CommentItemEntity comment) {
        if (comment.isHot()) {
            hotComments.remove(comment);
            if (hotComments.isEmpty()) {
                hotComments.clear();
                adapter.remove(selectedPosition - 1);
            }
        } else {
            // remove returns false when the comment is not in this page's list. In that case no
            // row is removed here, though the count still drops.
            if (commentList != null && commentList.remove(comment) && commentList.isEmpty()) {
                adapter.remove(comments.indexOf(wholeCommentsItem));
                wholeCommentsItem = null;
                commentTabView = null;
            }
            postItem.setCommentCount(postItem.getCommentCount() - 1);
        }
        postOptCallback.onCommentCountChanged();
    }

    /**
     * Normal comments of the page currently shown. Each load replaces them rather than appending.
     */
    private List<CommentItemEntity> commentList;

    /**
     * Called once per page. A reload first strips the previous page's comments from comments and
     * clears the list. Hot comments and the whole-comments marker are built only on the first load
     * that meets their conditions, and are then kept.
     */
    @Override
    public void onCommentsLoaded(ArticleDetailEntity articleDetailEntity) {
        if (commentList == null) {
            commentList = new ArrayList<>();
        } else {
            comments.removeAll(commentList);
            commentList.clear();
            adapter.notifyDataSetChanged();
        }

        if (articleDetailEntity != null && articleDetailEntity.getHotList() != null
                && !articleDetailEntity.getHotList().isEmpty() && hotComments == null) {
            hotComments = new ArrayList<>();
            for (CommentItemEntity hotComment : articleDetailEntity.getHotList()) {
                hotComment.setHot(true);
                hotComments.add(hotComment);
            }
            // Only the last item of each group, hot and normal, gets the last flag.
            hotComments.get(hotComments.size() - 1).setIsLast(true);
            CommentItemEntity hotHeader = new CommentItemEntity();
            hotHeader.setHot(true);
            hotHeader.setItemType(0);
            hotHeader.setContent(getString(R.string.hot_comment));
            adapter.addData(hotHeader);
            adapter.addData(hotComments);
        }

        if (wholeCommentsItem == null) {
            wholeCommentsItem = new CommentItemEntity();
            wholeCommentsItem.setItemType(6);
            wholeCommentsItem.setContent(getString(R.string.whole_comments));
            adapter.addData(wholeCommentsItem);
        }

        if (articleDetailEntity != null && articleDetailEntity.getRecords() != null
                && !articleDetailEntity.getRecords().isEmpty()) {
            commentList.addAll(articleDetailEntity.getRecords());
            commentList.get(commentList.size() - 1).setIsLast(true);
        }

        for (CommentItemEntity comment : comments) {
            comment.setPosterId(postItem.getUserId());
        }
        if (!commentList.isEmpty()) {
            adapter.addData(commentList);
            // 配合sourceId定位到具体的评论
            if (!TextUtils.isEmpty(sourceId)) {
                // The located floor is turned into a page number by rounding up in tens. Example:
                // floor 25 gives 25 % 10 = 5, so page 25 / 10 + 1 = 3, and floor 30 gives exactly
                // 3. With pageIndex 2, page 3 matches and the list scrolls to the row whose id
                // equals sourceId. Any other page calls scrollToLastIfNeeded.
                int commentCount = postItem.getLocatedFloor();
                int page;
                if (commentCount % 10 == 0) {
                    page = commentCount / 10;
                } else {
                    page = commentCount / 10 + 1;
                }
                if (page == pageIndex + 1) {
                    for (CommentItemEntity comment : comments) {
                        if (sourceId.equals(comment.getId())) {
                            int position = comments.indexOf(comment) + adapter.getHeaderLayoutCount();
                            scrollToPosition(position);
                            break;
                        }
                    }
                } else {
                    scrollToLastIfNeeded();
                }
                // Cleared so the located scroll happens once, on the first load that has comments.
                sourceId = "";
            } else if (orderChanged) {
                // After a sort change, the sticky flag is reset before scrollToCommentTab sets it
                // again and reports the sticky tab.
                tabSticky = false;
                scrollToCommentTab();
            }
        } else {
            // With an empty page, a sort change still scrolls to the comment tab.
            if (orderChanged) {
                scrollToCommentTab();
            }
        }
    }

    /**
     * Adds the end footer on the next message-loop turn. It does so only on the last page
     * (pageSize equals pageIndex + 1), when no footer exists yet and this page has comments.
     */
    @Override
    public void addEndFooter() {
        if (mRecyclerView != null) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (pageSize == pageIndex + 1 && adapter != null && adapter.getFooterLayoutCount() == 0
                            && !commentList.isEmpty()) {
                        if (adapter.getFooterLayoutCount() > 0) {
                            adapter.removeAllFooterView();
                        }
                        View footer = LayoutInflater.from(getContext())
                                .inflate(R.layout.layout_load_end, null);
                        // The footer's spacer fills the screen when the comments are short,
                        // estimating 135 dp per comment. Example at density 3 on a 1920 px screen:
                        // two comments give h = 810, under 1920 - 456 = 1464, so the spacer is
                        // 1920 - 810 - 570 = 540 px. Four comments give h = 1620, so the spacer is
                        // hidden.
                        int h = 0;
                        if (commentList != null && !commentList.isEmpty()) {
                            h = commentList.size() * DensityUtils.dp2px(135f);
                        }
                        View view = footer.findViewById(R.id.view);

                        if (h < DensityUtils.getScreenHeight() - DensityUtils.dp2px(152f)) {
                            view.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                            params.height = DensityUtils.getScreenHeight() - h - DensityUtils.dp2px(190f);
                            view.setLayoutParams(params);
                        } else {
                            view.setVisibility(View.GONE);
                        }

                        adapter.addFooterView(footer);
                    }
                    mRecyclerView.removeCallbacks(this);
                }
            });
        }
    }

    /**
     * Marks and reports the sticky tab immediately, then scrolls to the whole-comments row 300 ms
     * later. The position is computed when the delayed runnable runs, so rows added in between are
     * counted. Nothing happens before the marker exists.
     */
    public void scrollToCommentTab() {
        if (mRecyclerView != null && wholeCommentsItem != null) {
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToPosition(comments.indexOf(wholeCommentsItem) + adapter.getHeaderLayoutCount());
                    mRecyclerView.removeCallbacks(this);
                }
            }, 300);
            tabSticky = true;
            postOptCallback.showStickyTab();
        }

    }

    /**
     * The first comment of an empty page clears any existing footer, is flagged as last, and asks
     * for the end footer. The comment is also kept in commentList, so deletes and reloads see it.
     * It is inserted at the marker's index in comments plus the header count.
     */
    @Override
    public void onCommentAdded(CommentItemEntity comment) {
        if (commentList == null) {
            commentList = new ArrayList<>();
        }
        if (commentList.isEmpty()) {
            if (adapter != null && adapter.getFooterLayoutCount() > 0) {
                adapter.removeAllFooterView();
            }
            comment.setIsLast(true);
            // 显示footer
            addEndFooter();
        }
        if (postItem != null) {
            comment.setPosterId(postItem.getUserId());
        }
        commentList.add(comment);
        if (adapter != null) {
            int addIndex = comments.indexOf(wholeCommentsItem) + adapter.getHeaderLayoutCount();
            adapter.addData(addIndex, comment);
        }
    }

    /**
     * 检查是否滑到了粘性位置
     */
    private void checkTabSticky() {
        // Driven by onScrolled. The sticky tab shows once the tab row's y goes above the list top.
        // It hides when the tab row is at or below the first visible position and its y is
        // positive again. Between those thresholds tabSticky keeps its last state, so small
        // scrolls do not toggle it.
        if (commentTabView != null) {
            // 往上滑并且粘性未生效
            if (commentTabView.getY() < 0 && !tabSticky) {
                // 粘性tab开始生效
                tabSticky = true;
                postOptCallback.showStickyTab();
            }
            if (layoutManager != null && layoutManager.findFirstVisibleItemPosition() <= comments.indexOf(wholeCommentsItem) + adapter.getHeaderLayoutCount()
                    && commentTabView.getY() > 0
                    && tabSticky) {
                // 粘性开始失效
                tabSticky = false;
                postOptCallback.hideStickyTab();
            }
        }
    }

    /**
     * Null when the post has no video, because onEmptyFooterClick creates the player only in that
     * case.
     */
    public JiaVideoView getVideoView() {
        return videoView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page releases the player rather than pausing it.
        if (videoView != null) {
            videoView.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the follow state on every resume, but only when logged in and the post is not
        // the user's own.
        if (AppPrefs.isLoggedIn() && postItem != null && !AppPrefs.getId().equals(postItem.getUserId())) {
            requestAttentionStatus();
        }
    }

    /**
     * Starts the banner and follow-status requests. A logged-in user gets sign-in tips when
     * AppPrefs.checkSignInDaily accepts today's date string, and task tips in any case. A
     * logged-out user instead sees the login prompt dialog, and code 11 is stored, which
     * handlePendingAction turns into both requests.
     */
    @Override
    public void initData() {
        super.initData();
        requestNoteBanners();
        requestAttentionStatus();

        if (AppPrefs.isLoggedIn()) {
            String todayStr = TimeUtils.getCurrentDateString();
            if (AppPrefs.checkSignInDaily(todayStr)) {
                // 签到
                requestSignInTips();
            }
            // 任务进度
            requestTaskTips();
        } else {
            if (AppPrefs.checkSignInDaily(TimeUtils.getCurrentDateString())) {
                SignInByLoginDialogFragment.newInstance().show(getChildFragmentManager(), "sign_tips");
                pendingAction = 11;
            }
        }
    }

    @Override
    public String getSourceId() {
        return sourceId;
    }

    /**
     * Only switches the selected tab; no scrolling happens here.
     */
    public void scrollToPositionDelayed(final int index) {
        if (tabLayout != null) {
            tabLayout.setCurrentTab(index);
        }
    }

    @Override
    public void handlePendingAction() {
        // The base handling runs first, then the two codes set by this class are resumed.
        super.handlePendingAction();
        if (pendingAction == 11) {
            requestSignInTips();
            requestTaskTips();
        } else if (pendingAction == 12) {
            requestTaskTips();
        }
    }

    /**
     * A reply without a result shows nothing. When the dialog reports a sign-in, task tips are
     * fetched again, which refreshes bonusTaskTip. Failures are ignored.
     */
    private void requestSignInTips() {
        ((PostDetailPresenter) presenter).getSignTips(new RemoteCallbacks.RemoteResultListener<SignTipsEntity, Error>() {
            @Override
            public void onRemoteResultFail(Error error) {
            }

            @Override
            public void onRemoteResultSuccess(SignTipsEntity signTipsEntity) {
                if (signTipsEntity.getResult() != null) {
                    SignInDialogFragment.newInstance(signTipsEntity.getResult(), new SignInDialogFragment.OnSignInListener() {
                        @Override
                        public void onSignedIn() {
                            requestTaskTips();
                        }
                    }).show(getChildFragmentManager(), "sign_tips");
                }
            }
        });
    }

    /**
     * A successful reply with a result replaces bonusTaskTip, which onBonusTaskClick needs before
     * it can show the reward dialog. Failures are ignored.
     */
    private void requestTaskTips() {
        ((PostDetailPresenter) presenter).getTaskTips(new RemoteCallbacks.RemoteResultListener<TaskTipsEntity, Error>() {
            @Override
            public void onRemoteResultFail(Error error) {
            }

            @Override
            public void onRemoteResultSuccess(TaskTipsEntity taskTipsEntity) {
                if (taskTipsEntity.getResult() != null) {
                    bonusTaskTip = taskTipsEntity.getResult();
                }
            }
        });
    }

    /**
     * The result is applied only while the follow button is visible, so an own post, where the
     * button is hidden, is left untouched.
     */
    private void requestAttentionStatus() {
        ((PostDetailPresenter) presenter).getAttentionStatus(new RemoteCallbacks.RemoteResultListener<AttentionEntity, Error>() {
            @Override
            public void onRemoteResultFail(Error error) {
            }

            @Override
            public void onRemoteResultSuccess(AttentionEntity attentionEntity) {
                if (attentionBtn != null && attentionBtn.getVisibility() == View.VISIBLE
                        && postItem != null) {
                    postItem.setHasAttention(attentionEntity.isHasAttention());
                    attentionBtn.bind(postItem.getUserId(), postItem.isHasAttention() ? 1 : 0);
                }
            }
        });
    }

    private void requestNoteBanners() {
        // The community id is sent when the post belongs to one, otherwise null. On failure the
        // banner's parent is hidden. On success the reply is stored for bindNoteBanners.
        String bannerParam = postItem.getMaster() != null ? postItem.getMaster().getId() : null;
        ((PostDetailPresenter) presenter).getNoteBanners(bannerParam,
                new RemoteCallbacks.RemoteResultListener<NoteBannerResultEntity, Error>() {
                    @Override
                    public void onRemoteResultFail(Error error) {
                        if (hotActBanner != null) {
                            ((ViewGroup) hotActBanner.getParent()).setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onRemoteResultSuccess(NoteBannerResultEntity noteBannerResultEntity) {
                        bannerResult = noteBannerResultEntity;
                        bindNoteBanners();
                    }
                });
    }

    /**
     * Banner page holder. It keeps the view inflated in createView so bindView can find the image
     * in it.
     */
    static class HotBannerHolder implements Holder<NoteBannerEntity> {

        private View itemView;
        private final ConvenientBanner banner;

        public HotBannerHolder(ConvenientBanner banner) {
            this.banner = banner;
        }

        @Override
        public View createView(Context context) {
            itemView = LayoutInflater.from(context).inflate(R.layout.layout_hotact_banner, null, false);
            return itemView;
        }

        @Override
        public void bindView(Context context, int position, NoteBannerEntity data) {
            // Shows only the first image of the entry, so it needs a non-empty image list. When
            // the image loads, the banner height follows its ratio. Example: a 750 x 375 image has
            // ratio 2.0; on a 1080 px screen at density 3, 28 dp is 84 px, so the height is (1080
            // - 84) / 2 = 498 px. A missing or zero size leaves the height unchanged.
            if (data != null) {
                JiaSimpleDraweeView imageIv = (JiaSimpleDraweeView) itemView.findViewById(com.quavavo.o2o.pro.R.id.image_view);
                BaseControllerListener imageLoadListener = new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo info, Animatable animatable) {
                        if (info == null) {
                            return;
                        }
                        int[] size = new int[2];
                        size[0] = info.getWidth();
                        size[1] = info.getHeight();
                        if (size[0] > 0 && size[1] > 0) {
                            float aspectRatio = (float) size[0] / (float) size[1];
                            imageIv.setAspectRatio(aspectRatio);
                            // 通过图片的宽高比计算展示出来的实际高度
                            int realHeight = (int) ((DensityUtils.getScreenWidth() - DensityUtils.dp2px(28f)) / aspectRatio);
                            // Every page sets the height of the same banner, so the last image to
                            // finish loading decides it.
                            banner.setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, realHeight));
                        }
                    }
                };
                imageIv.setImageUrl(data.getImageList().get(0), context, imageLoadListener);
            }
        }
    }

    /**
     * Returns without change when either the reply or the banner view is missing. An empty banner1
     * list hides the banner's parent.
     */
    private void bindNoteBanners() {
        if (bannerResult == null) {
            return;
        }
        if (hotActBanner == null) {
            return;
        }
        List banners = bannerResult.getBanner1();
        if (banners == null || banners.isEmpty()) {
            ((ViewGroup) hotActBanner.getParent()).setVisibility(View.GONE);
            return;
        }
        ((ViewGroup) hotActBanner.getParent()).setVisibility(View.VISIBLE);
        hotActBanner.setPages(new CBViewHolderCreator() {
            @Override
            public HotBannerHolder createHolder() {
                return new HotBannerHolder(hotActBanner);
            }
        }, banners).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Routes to the entry's target page. When a tracker exists, it also logs
                // "banner_click" with an empty object id.
                NoteBannerEntity bannerEntity = (NoteBannerEntity) banners.get(position);
                UrlRouter2.route(getContext(), bannerEntity.getTargetPage());
                if (tracker != null) {
                    ObjectInfo objectInfo = new ObjectInfo();
                    objectInfo.put("action_object_id", "");
                    tracker.trackEvent("banner_click", objectInfo);
                }
            }
        });
        // The indicator dots, looping and auto-turning every 5000 ms are set only for more than
        // one page. A single page neither loops nor turns.
        if (banners.size() > 1) {
            hotActBanner.setPageIndicator(new int[]{R.drawable.dark_gray_point, R.drawable.red_indicator});
            hotActBanner.setCanLoop(true);
            hotActBanner.startTurning(5000);
        } else {
            hotActBanner.setCanLoop(false);
        }
    }

    /**
     * The request depends on the current flag: an uncollected post is collected, and a collected
     * one is uncollected. On success the flag is flipped locally rather than read from the reply,
     * then the icon and postOptCallback follow. A toast appears only when showTips is set and the
     * post is now collected. Failure changes nothing.
     */
    public void toggleCollect(boolean showTips) {
        // 收藏或取消收藏
        RemoteCallbacks.RemoteResultListener<BaseEntity, Error> callback
                = new RemoteCallbacks.RemoteResultListener<BaseEntity, Error>() {
            @Override
            public void onRemoteResultFail(Error error) {

            }

            @Override
            public void onRemoteResultSuccess(BaseEntity baseEntity) {
                if (postItem != null) {
                    postItem.setHasCollected(!postItem.isHasCollected());
                    if (collectIcon != null) {
                        collectIcon.setSelected(postItem.isHasCollected());
                    }
                    if (postOptCallback != null) {
                        postOptCallback.onCollectStateChanged();
                    }
                    if (showTips && postItem.isHasCollected()) {
                        ToastUtils.showToast("收藏成功");
                    }
                }
            }
        };
        if (!postItem.isHasCollected()) {
            ((PostDetailPresenter) presenter).collectPost(callback);
        } else {
            ((PostDetailPresenter) presenter).cancelCollectPost(callback);
        }
    }

    /**
     * The same entity_type 13 and post id pair that toggleSupport builds for its own requests.
     */
    @Override
    public HashMap getEntityParams() {
        HashMap<String, Object> optParams = new HashMap<>();
        optParams.put("entity_type", 13);
        optParams.put("entity_id", postItem.getId());
        return optParams;
    }

    /**
     * Unsupports a supported post and supports any other. Success changes the count by one and
     * sets the flag locally, without reading them from the reply. A support reply carries coins,
     * and its toast shows only when showTips is set and the coin value is above 0.
     */
    public void toggleSupport(boolean showTips) {
        // 点赞或取消点赞
        if (postItem.isHasSupported()) {
            HashMap<String, Object> optParams = new HashMap<>();
            optParams.put("entity_type", 13);
            optParams.put("entity_id", postItem.getId());
            RemoteCallbacks.RemoteResultListener<BaseEntity, Error> callback
                    = new RemoteCallbacks.RemoteResultListener<BaseEntity, Error>() {
                @Override
                public void onRemoteResultFail(Error error) {
                }

                @Override
                public void onRemoteResultSuccess(BaseEntity baseEntity) {
                    postItem.setSupportCount(postItem.getSupportCount() - 1);
                    postItem.setHasSupported(false);
                    if (supportIcon != null) {
                        supportIcon.setSelected(false);
                    }
                    if (postOptCallback != null) {
                        postOptCallback.onSupportStateChanged();
                    }
                }
            };
            ((PostDetailPresenter) presenter).cancelSupport(optParams, callback);
        } else {
            HashMap<String, Object> optParams = new HashMap<>();
            optParams.put("entity_type", 13);
            optParams.put("entity_id", postItem.getId());
            RemoteCallbacks.RemoteResultListener<CoinEntity, Error> callback = new RemoteCallbacks.RemoteResultListener<CoinEntity, Error>() {
                @Override
                public void onRemoteResultFail(Error error) {
                }

                @Override
                public void onRemoteResultSuccess(CoinEntity baseEntity) {
                    postItem.setSupportCount(postItem.getSupportCount() + 1);
                    postItem.setHasSupported(true);
                    if (showTips && baseEntity.getCoin() > 0) {
                        ToastUtils.showCoinToast("点赞成功", (int) baseEntity.getCoin());
                    }
                    if (supportIcon != null) {
                        supportIcon.setSelected(true);
                    }
                    if (postOptCallback != null) {
                        postOptCallback.onSupportStateChanged();
                    }
                }
            };
            ((PostDetailPresenter) presenter).support(optParams, callback);
        }
    }

    /**
     * A successful reply that carries a vote rebinds the whole block. That switches the options to
     * the progress rows when the reply marks the vote over or voted. Failures are ignored.
     */
    private void requestVote() {
        RemoteCallbacks.RemoteResultListener<VoteResponseEntity, Error> requestVoteCallback
                = new RemoteCallbacks.RemoteResultListener<VoteResponseEntity, Error>() {
            @Override
            public void onRemoteResultFail(Error error) {

            }

            @Override
            public void onRemoteResultSuccess(VoteResponseEntity voteResponseEntity) {
                if (voteResponseEntity.getVote() != null) {
                    bindVote(voteResponseEntity.getVote());
                }
            }
        };
        ((PostDetailPresenter) presenter).submitVote(requestVoteCallback);
    }

    /**
     * Requires selectedVoteContent, which is set only by tapping an option in bindVote's click
     * listener.
     */
    @Override
    public HashMap getVoteParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("vote_content_id", selectedVoteContent.getId());
        return params;
    }

    /**
     * One adapter with two row styles, chosen by the layout passed in: the check row for open
     * votes and the progress row for finished or voted ones.
     */
    static
    class VoteAdapter extends BaseQuickAdapter<VoteContentEntity, BaseViewHolder> {

        /**
         * Kept because bindItem switches on it to tell the two row styles apart.
         */
        int layoutRes;

        public VoteAdapter(int layoutResId, List<VoteContentEntity> data) {
            super(layoutResId, data);
            this.layoutRes = layoutResId;
        }

        @Override
        public void convert(BaseViewHolder t, VoteContentEntity voteItem) {
            bindItem(t, voteItem);
        }

        /**
         * Example for the progress row: a percent of 33.333 sets the bar to 33 of 100 and the
         * label to "33.3%", and a ticket total of 12 shows "12票".
         */
        protected void bindItem(BaseViewHolder holder, VoteContentEntity voteContent) {
            holder.setText(R.id.row_name, voteContent.getText());
            switch (layoutRes) {
                case R.layout.list_row_vote_item_layout:
                    TextView rowName = holder.getView(R.id.row_name);
                    rowName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_vote_check, 0, 0, 0);
                    rowName.setSelected(voteContent.isHasVote());
                    break;
                case R.layout.list_row_vote_progress_item_layout:
                    ProgressBar progressBar = holder.getView(R.id.progress_bar);
                    progressBar.setMax(100);
                    progressBar.setProgress((int) voteContent.getVotePercent());
                    holder.setText(R.id.vote_count, String.format("%d票", voteContent.getTickettotal()));
                    holder.setText(R.id.vote_percentage, String.format("%.1f", voteContent.getVotePercent()) + "%");
                    break;
            }
        }
    }

    /**
     * Called once from bindVoteSection and again after each successful requestVote. A vote that is
     * over or already voted shows results; any other vote shows selectable options.
     */
    private void bindVote(VoteEntity voteEntity) {
        // 投票头部
        if (!TextUtils.isEmpty(voteEntity.getTitle())) {
            voteTitle.setVisibility(View.VISIBLE);
            if (voteEntity.isOver() || voteEntity.isHasVote()) {
                voteTitle.setText(voteEntity.getTitle());
            } else {
                // Open votes get the "(单选)" suffix, greyed and set to 12 sp, and its four
                // characters span idx to idx + 4. Example: title "Best" becomes "Best (单选)" with
                // idx 5, so the spans cover 5 to 9.
                StringBuilder titleBuilder = new StringBuilder(voteEntity.getTitle());
                titleBuilder.append(" ");
                String selectCount = "(单选)";
                titleBuilder.append(selectCount);
                int idx = titleBuilder.indexOf(selectCount);
                SpannableStringBuilder builder = new SpannableStringBuilder(titleBuilder);
                builder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(getContext(), R.color.color_999999)), idx, idx + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(12f)), idx, idx + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                voteTitle.setText(builder);
            }
        } else {
            voteTitle.setVisibility(View.GONE);
        }

        // 投票过期时间
        if (voteEntity.isOver() || voteEntity.isHasVote()) {
            // The deadline message shows only on open votes, prefixed with "*" and parsed as HTML.
            // Only open votes give the bottom button its click listener.
            voteExpiredDate.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(voteEntity.getDisplayMsg())) {
                voteExpiredDate.setVisibility(View.VISIBLE);
                voteExpiredDate.setText(
                        Html.fromHtml(String.format("*%1$s", voteEntity.getDisplayMsg())));
            } else {
                voteExpiredDate.setVisibility(View.GONE);
            }
            voteBottomBtn.setOnClickListener(this);
        }

        // 状态
        if (voteEntity.isOver()) {
            // A vote that is over shows the end icon and hides the button. A vote already cast
            // keeps the button visible but disabled, with the thanks text.
            voteEndIcon.setVisibility(View.VISIBLE);
            voteBottomBtn.setVisibility(View.GONE);
        } else if (voteEntity.isHasVote()) {
            voteBottomBtn.setEnabled(false);
            voteBottomBtn.setText(R.string.thanks_for_your_participation);
            voteBottomBtn.setTextColor(ResourceUtils.getColor(getContext(), R.color.color_999999));
        }

        // 投票选项
        if (voteEntity.getVotecontentlist() == null || voteEntity.getVotecontentlist().isEmpty()) {
            voteRecycler.setVisibility(View.GONE);
        } else {
            // Dividers are added only for open votes. For finished or voted votes the list is
            // frozen, which stops its layout and scroll updates.
            voteRecycler.setVisibility(View.VISIBLE);
            if (!voteEntity.isOver() && !voteEntity.isHasVote()) {
                voteRecycler.addItemDecoration(new LinearItemDecoration(getResources(), R.color.color_divider,
                        R.dimen.dp1, 1));
            }
            voteRecycler.setHasFixedSize(true);
            voteAdapter = new VoteAdapter(voteEntity.isOver() || voteEntity.isHasVote()
                    ? R.layout.list_row_vote_progress_item_layout : R.layout.list_row_vote_item_layout,
                    voteEntity.getVotecontentlist());
            voteRecycler.setAdapter(voteAdapter);
            voteRecycler.setLayoutFrozen(voteEntity.isOver() || voteEntity.isHasVote());

            if (!voteEntity.isOver() && !voteEntity.isHasVote()) {
                voteRecycler.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Single choice: tapping an unselected option clears the first other
                        // selected one, selects this one and enables the bottom button. Tapping
                        // the selected option deselects it and disables the button. Either way,
                        // the tapped option stays in selectedVoteContent for getVoteParams.
                        if (adapter.getItem(position) != null) {
                            selectedVoteContent = (VoteContentEntity) adapter.getItem(position);
                            if (!selectedVoteContent.isHasVote()) {
                                for (int i = 0; i < adapter.getData().size(); i++) {
                                    if (((VoteContentEntity) adapter.getItem(i)).isHasVote()) {
                                        ((VoteContentEntity) adapter.getItem(i)).setHasVote(false);
                                        adapter.notifyItemChanged(i);
                                        break;
                                    }
                                }
                                selectedVoteContent.setHasVote(true);
                                voteBottomBtn.setEnabled(true);
                            } else {
                                selectedVoteContent.setHasVote(false);
                                voteBottomBtn.setEnabled(false);
                            }
                            adapter.notifyItemChanged(position);
                        }
                    }
                });
            }
        }
    }


    @Override
    public void onClick(View view) {
        // The enter and end calls wrap every branch, including ids not listed. For collect and
        // support, a logged-out tap records code 2 or 3, or 0 or 1, from the current state, and
        // the request is made anyway.
        MethodInfo.onClickEventEnter(view, PostDetailPageFragment.class);
        switch (view.getId()) {
            case R.id.image_view1:
                // 收藏
                if (!AppPrefs.isLoggedIn()) {
                    pendingAction = postItem.isHasCollected() ? 2 : 3;
                }
                toggleCollect(false);
                break;
            case R.id.image_view2:
                // 点赞
                if (!AppPrefs.isLoggedIn()) {
                    pendingAction = postItem.isHasSupported() ? 0 : 1;
                }
                toggleSupport(true);
                break;
            case R.id.image_view3:
                if (postOptCallback != null) {
                    postOptCallback.onWechat();
                }
                break;
            case R.id.image_view4:
                if (postOptCallback != null) {
                    postOptCallback.onCommentPraise();
                }
                break;
            case R.id.image_view5:
                if (postOptCallback != null) {
                    postOptCallback.onWeibo();
                }
                break;
            case R.id.image_view6:
                if (postOptCallback != null) {
                    postOptCallback.showShareDialog();
                }
                break;
            case R.id.button1:
                UrlRouter2.route(getContext(), postItem.getStoreLinkUrl());
                break;
            case R.id.reservation_btn:
                // 预约
                startActivity(ReservationActivity.newIntent(getContext(), postItem.getShopId(), postItem.getId(),
                        postItem.getTitle(), 1));
                break;
            case R.id.left_head_btn:
                getActivity().finish();
                break;
            case R.id.community_text:
                // 某个话题
                startActivity(CommunityDetailActivity.newIntent(getContext(), postItem.getMaster().getId()));
                break;
            case R.id.portrait:
            case R.id.nick_name:
                // 用户信息
                startActivity(InfoUserActivity.newIntent(getActivity(), postItem.getUserId()));
                break;
            // Records code 8 when logged out, the same value for which onCustomAction sends the
            // vote again.
            case R.id.bottom_btn:
                // 登录校验
                if (!AppPrefs.isLoggedIn()) {
                    pendingAction = 8;
                }
                requestVote();
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void onEventReceived(Object event) {
        super.onEventReceived(event);
        // A city pick updates the contest view only while the contest block is shown.
        if (event instanceof CitySelectEvent) {
            CitySelectEvent selectEvent = (CitySelectEvent) event;
            if (selectEvent != null && selectEvent.getCity() != null
                    && contestShown && contestRegisterView != null) {
                contestRegisterView.setCity(selectEvent.getCity().getCityName());
            }
        }
    }

    @Override
    public void onCustomAction(int orderType) {
        // Only order type 8 is handled here, and it sends the vote again.
        if (orderType == 8) {
            requestVote();
        }
    }

}
