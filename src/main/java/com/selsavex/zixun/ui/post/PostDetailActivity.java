/*
 * Shows one post and its comments in a vertical pager: position 0 holds the post body fragment and
 * each later position holds a page of comments. Launch parameters arrive as JSON in the intent.
 * initData creates the presenter, then loads the post detail and the community list. The detail
 * callback stores postItem, builds the share parameters, fills two off-screen views used for image
 * sharing, updates the comment bar and then builds the pager through refreshPager. A sort change
 * goes out as an OrderTypeEvent, and handleEvent reacts by dropping the adapter, reloading the
 * comment total and rebuilding the pager. Writing a comment requires login; otherwise the target
 * comment is parked until the login result returns.
 */
package com.selsavex.zixun.ui.post;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.tablayout.CommonTabLayout;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.AppEventBus;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.AuditDialogFragment;
import com.selsavex.zixun.BaseFragmentPagerAdapter;
import com.selsavex.zixun.CommentDialogFragment;
import com.selsavex.zixun.CommentListFragment;
import com.selsavex.zixun.CommonUtils;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.FileUtils;
import com.selsavex.zixun.LockPostFragment;
import com.selsavex.zixun.MoveToQuanziFragment;
import com.selsavex.zixun.MyApp;
import com.selsavex.zixun.OrderTypeEvent;
import com.selsavex.zixun.PageIndexFragment;
import com.selsavex.zixun.PostCommentPageFragment;
import com.selsavex.zixun.PostDetailContract;
import com.selsavex.zixun.PostDetailPresenter;
import com.selsavex.zixun.PostManageDialog;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RecommendPostFragment;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.ShareContent;
import com.selsavex.zixun.SinkPostFragment;
import com.selsavex.zixun.StatusBarUtil2;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.TopPostFragment;
import com.selsavex.zixun.model.ArticleDetailEntity;
import com.selsavex.zixun.model.CommentItemEntity;
import com.selsavex.zixun.model.ShareEntity;
import com.selsavex.zixun.model.hybrid.PostDataEntity;
import com.selsavex.zixun.model.post.PostDetailEntity;
import com.selsavex.zixun.model.post.PostItemBean;
import com.selsavex.zixun.model.post.TabEntity;
import com.selsavex.zixun.model.quanzi.CommunityItemBean;
import com.selsavex.zixun.model.quanzi.CommunityListEntity;
import com.selsavex.zixun.model.task_center.CoinResult;
import com.selsavex.zixun.model.user.UserEntity;
import com.selsavex.zixun.ui.home.HomeActivity;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;
import com.selsavex.zixun.ui.post.base.AbsPostDetailActivity;
import com.selsavex.zixun.ui.post.fragment.PostDetailPageFragment;
import com.selsavex.zixun.ui.post.fragment.base.BasePostManageFragment;
import com.selsavex.zixun.ui.post.fragment.base.BasePostPageFragment;
import com.selsavex.zixun.widget.CommentBar;
import com.selsavex.zixun.widget.JiaVideoView;
import com.selsavex.zixun.widget.PostEditButton;
import com.selsavex.zixun.widget.viewpager.JiaVTPager;
import com.segment.analytics.ObjectInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the hub for its fragments and dialogs: the post page, comment pages, page index sheet,
 * comment dialog and moderation dialogs report back through the listener interfaces below, and
 * most of those callbacks read or mutate the shared postItem.
 */
public class PostDetailActivity extends AbsPostDetailActivity<PostDetailPresenter>
    implements
    View.OnClickListener,
    ViewPager.OnPageChangeListener,
    CommentDialogFragment.CommentSubmitListener,
    PageIndexFragment.PageIndexListener,
    PostManageDialog.ManageListener,
    BasePostManageFragment.ManageStatusCallback,
    BasePostPageFragment.PostOptCallback,
    BasePostPageFragment.OrderTypeSelectListener,
    PostEditButton.OnManageClickListener,
    PostDetailContract.PostDetailView
{
    /**
     * The index of each title is the tab position that changeSortOrder maps to an order key: 0 to
     * time_asc, 1 to time_desc, 2 to owner.
     */
    public static final String[] tabTitles = new String[]{
        "全部评论", "看最新", "看楼主"
    };

    @BindView(R.id.view_pager)
    JiaVTPager mViewPager;
    @BindView(R.id.container)
    ViewGroup mPageContainer;
    @BindView(R.id.text_view)
    TextView mIndexTv;
    @BindView(R.id.text_view1)
    TextView mPageIndexTv;
    @BindView(R.id.button1)
    PostEditButton mFab;
    @BindView(R.id.tab_layout)
    CommonTabLayout  mTabLayout;
    @BindView(R.id.comment_bar)
    CommentBar mCommentBar;

    /**
     * Created once, on the first refreshPager that finds it null, and kept when the adapter is
     * later discarded, so the post body fragment survives sort changes.
     */
    private PostDetailPageFragment detailFragment;

    private String                       postId;
    /**
     * Comment to jump to on open. refreshPager sets it to "" after the first adapter build, so
     * later rebuilds neither target it nor recompute the page from the located floor.
     */
    private String                       commentId;
    /**
     * One-based page number; the matching pager position is currentPage - 1.
     */
    private int                          currentPage    = 1;
    /**
     * Equals the adapter's item count, so it includes the post body page at position 0.
     */
    private int                          pageCount;
    private int                          commentCount;
    private PostPageAdapter              pagerAdapter;
    /**
     * Comment a reply was aimed at when login was required; onActivityResult replays it after a
     * successful login.
     */
    private CommentItemEntity            pendingComment;
    /**
     * Keeps the page-turn tip from being rewritten during one drag; reset when the pager becomes
     * idle.
     */
    private boolean                      indexTipShown  = false;
    private boolean                      scrollingUp    = false;
    private boolean                      scrollingDown  = false;
    /**
     * Previous drag offset in pixels, compared with the next one to tell the drag direction; -1
     * until the first callback.
     */
    private int                          lastScrollX    = -1;
    private boolean                      showCommentOnLoad;
    private CommentListFragment          commentDialog;
    /**
     * Starts equal to the key for tab 0, so the first adapter is built with the default tab's
     * order.
     */
    private String                       sortOrder      = "time_asc";
    /**
     * Cached file paths of the captured views; an empty value means the capture has not been done
     * yet, and once set the capture is not repeated.
     */
    private String                       quickViewPath;
    private String                       snapViewPath;
    private String                       coverImagePath;
    private ShareContent                 shareParams;
    private List<CommunityItemBean>      communityList;
    private View                         quickView;
    private JiaSimpleDraweeView          quickCoverImage;
    private TextView                     quickInfo;
    private TextView                     quickDescription;
    private View                         snapView;
    private BaseViewHolder               snapViewHolder;
    /**
     * Taken from the launch JSON; true only when its showApply value is 1. It is handed to the
     * post page fragment when that fragment is created.
     */
    private boolean                      showApply      = false;

    /**
     * Same as createIntent plus a flag that makes the post detail callback open the comment input
     * when the post has no comments.
     */
    public static Intent createIntentShowComment(Context context, String postId, boolean showComment) {
        Intent intent = createIntent(context, postId);
        intent.putExtra("extra_show_comment", showComment);

        return intent;
    }

    /**
     * The post id travels as a JSON PostDataEntity under open_params_key, which
     * initGestureDetector parses back.
     */
    public static Intent createIntent(Context context, String postId) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra("open_params_key", encodeParams(postId));

        return intent;
    }

    /**
     * Overwrites the open_params_key extra that createIntent set, so the JSON also carries the
     * comment id.
     */
    public static Intent createIntentWithComment(Context context, String postId, String commentId) {
        Intent intent = createIntent(context, postId);
        intent.putExtra("open_params_key", encodeParamsWithComment(postId, commentId));

        return intent;
    }

    /**
     * Serialises a PostDataEntity holding only the id.
     */
    public static String encodeParams(String postId) {
        PostDataEntity entity = new PostDataEntity();
        entity.setId(postId);

        return CommonUtils.toJson(entity);
    }

    /**
     * Same as encodeParams but also carries the comment id, which later selects the page that
     * holds that comment.
     */
    public static String encodeParamsWithComment(String postId, String commentId) {
        PostDataEntity entity = new PostDataEntity();
        entity.setId(postId);
        entity.setCommentId(commentId);

        return CommonUtils.toJson(entity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_post_detail;
    }

    @OnClick(R.id.button2)
    void back() {
        finish();
    }

    @OnClick(R.id.button6)
    void share() {
        showShareDialog();
    }

    /**
     * Does nothing for a single page. Otherwise it passes a zero-based index, e.g. currentPage 3
     * becomes 2.
     */
    @OnClick(R.id.text_view1)
    void showPageSheet() {
        if (pageCount > 1) {
            PageIndexFragment.newInstance(currentPage - 1, pageCount)
                .show(getSupportFragmentManager(), "index_list");
        }
    }

    /**
     * Swipe-back is switched off before super.onCreate so the base class starts without it; the
     * ActivityInfo calls bracket creation for tracing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        setSwipeBackEnabled(false);
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    /**
     * Parses the launch parameters, binds the share views, builds the tabs and wires the home
     * button, pager and comment bar. If the JSON extra is empty, postId and commentId stay null
     * and showApply stays false.
     */
    @Override
    public void initGestureDetector() {
        StatusBarUtil2.setStatusBarColor(this, -1);
        StatusBarUtil2.setLightStatusBar(this, true);

        if (!TextUtils.isEmpty(getIntent().getStringExtra("open_params_key"))) {
            PostDataEntity entity = CommonUtils.fromJson(getIntent().getStringExtra("open_params_key"), PostDataEntity.class);
            postId = entity.getId();
            commentId = entity.getCommentId();
            showApply = entity.getShowApply() == 1;
        }
        findQuickViews();
        findSnapView();
        setupTabs();

        showCommentOnLoad = getIntent().getBooleanExtra("extra_show_comment", false);

        // The home shortcut appears only when more than two activities are counted, e.g. three
        // counted activities show it and two hide it.
        int activityCount = MyApp.getInstance().getActivityCount(this);
        View home = findViewById(R.id.heade_left_main);
        if (activityCount > 2) {
            home.setVisibility(View.VISIBLE);
            home.setOnClickListener(this);
        } else {
            home.setVisibility(View.GONE);
        }
        home.setVisibility(activityCount > 2 ? View.VISIBLE : View.GONE);
        mViewPager.addOnPageChangeListener(this);
        // Keeps two pages on each side of the current one alive, so neighbouring comment pages are
        // not rebuilt on every swipe.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        // Routes comment bar actions: the comment icon scrolls to or opens comments, the comment
        // field opens input, share opens the share dialog, and support and collect are forwarded
        // to the post page fragment when it exists.
        mCommentBar.setOnOptionCLickListener(new CommentBar.OnOptionClickListener() {
            @Override
            public void onCommentIconClick() {
                showCommentOrScroll();
            }

            @Override
            public void onCommentClick() {
                showCommentInput();
            }

            @Override
            public void onShareClick() {
                showShareDialog();
            }

            @Override
            public void onSupportClick() {
                if (detailFragment != null) {
                    detailFragment.toggleSupport(true);
                }
            }

            @Override
            public void onCollectClick() {
                if (detailFragment != null) {
                    detailFragment.toggleCollect(false);
                }
            }
        });
    }

    /**
     * Builds one tab entity per title, with zero icon resources.
     */
    private void setupTabs() {
        ArrayList<CustomTabEntity> entities = new ArrayList<>();
        for (String tab : tabTitles) {
            entities.add(new TabEntity(tab, 0, 0));
        }

        mTabLayout.setTabData(entities);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Selecting a tab first scrolls the post page to its comment section; the sort
                // change is posted 100 ms later.
                if (detailFragment != null) {
                    detailFragment.scrollToCommentTab();
                    detailFragment.scrollToPositionDelayed(position);
                    mTabLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            changeSortOrder(position);
                            // The runnable removes itself after it runs once.
                            mTabLayout.removeCallbacks(this);
                        }
                    }, 100);
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        // Selects tab 0 at startup, which matches the time_asc default of sortOrder.
        mTabLayout.setCurrentTab(0);
    }

    /**
     * The local variable shadows the field, so the field changes only when handleEvent receives
     * the posted event. Any position outside 0 to 2 posts an empty key.
     */
    private void changeSortOrder(int position) {
        String sortOrder = null;
        switch (position) {
        case 1:
            sortOrder = "time_desc";
            break;
        case 2:
            sortOrder = "owner";
            break;
        case 0:
            sortOrder = "time_asc";
            break;
        default:
            sortOrder = "";
        }
        AppEventBus.getDefault().post(new OrderTypeEvent(sortOrder));
    }

    /**
     * With at least one comment it scrolls to the comment section; with zero comments it opens the
     * comment input instead.
     */
    private void showCommentOrScroll() {
        if (commentCount > 0) {
            if (detailFragment != null) {
                detailFragment.scrollToCommentTab();
            }
        } else {
            showCommentInput();
        }
    }

    /**
     * Renders quickView into a bitmap at its current size and saves it as a JPEG in the temp cache
     * folder, once per activity. Bitmap.createBitmap rejects a zero width or height, so the view
     * must already be laid out.
     */
    private void captureQuickView() {
        if (TextUtils.isEmpty(quickViewPath)) {
            Bitmap bitmap =
                Bitmap.createBitmap(quickView.getWidth(), quickView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            quickView.layout(quickView.getLeft(), quickView.getTop(), quickView.getRight(), quickView.getBottom());
            quickView.draw(canvas);
            try {
                File file = FileUtils.saveBitmapAsJpeg(FileUtils.getCacheSubDirectory("temp"), bitmap, 500);
                quickViewPath = file.getAbsolutePath();

                // Clearing the remote image URL makes the shared content use the local capture
                // instead.
                if (shareParams != null) {
                    shareParams.imageUrl = null;
                    shareParams.localImagePath = quickViewPath.substring(1, quickViewPath.length());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same capture steps as captureQuickView, applied to the snapshot card that fillSnapView
     * fills, and cached the same way.
     */
    private void captureSnapView() {
        if (TextUtils.isEmpty(snapViewPath)) {
            Bitmap bitmap =
                Bitmap.createBitmap(snapView.getWidth(), snapView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            snapView.layout(snapView.getLeft(), snapView.getTop(), snapView.getRight(), snapView.getBottom());
            snapView.draw(canvas);
            try {
                File file = FileUtils.saveBitmapAsJpeg(FileUtils.getCacheSubDirectory("temp"), bitmap, 100);
                snapViewPath = file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The tracked flag keeps the page-view event from being sent twice before trackPageEnd clears
     * it; the post id is attached only when it is non-empty.
     */
    @Override
    public void trackPageStart() {
        if (!tracked) {
            ObjectInfo objectInfo = new ObjectInfo();
            if (!TextUtils.isEmpty(getObjectId())) {
                objectInfo.put("new_note_id", getObjectId());
            }
            tracker.track(getPageName(), null, objectInfo);
            tracked = true;
        }
    }

    /**
     * Users whose identity is "3" or "2" get the manage button with this activity as its listener;
     * other logged-in users have it hidden, and logged-out users leave its visibility unchanged.
     */
    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        if (AppPrefs.isLoggedIn()) {
            UserEntity user = AppPrefs.getUser();
            if (user != null && ("3".equals(user.getIdentity())
                || "2".equals(user.getIdentity()))) {
                mFab.setVisibility(View.VISIBLE);
                mFab.setListener(this);
            } else {
                mFab.setVisibility(View.GONE);
            }
        }
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    /**
     * Sends the end event only after a start event, adds source info to the same object payload,
     * and re-arms trackPageStart.
     */
    @Override
    public void trackPageEnd() {
        if (tracked) {
            ObjectInfo objectInfo = new ObjectInfo();
            if (!TextUtils.isEmpty(getObjectId())) {
                objectInfo.put("new_note_id", getObjectId());
            }
            tracker.track(getPageName(), addSourceInfo(objectInfo));
            tracked = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * When the post page has a video view, JiaVideoView.backPress gets the first chance to consume
     * the back press; the activity closes only when it returns false.
     */
    @Override
    public void onBackPressed() {
        if (detailFragment != null && detailFragment.getVideoView() != null) {
            detailFragment.getVideoView();
            if (JiaVideoView.backPress()) {
                return;
            }
        }
        super.onBackPressed();
    }

    private void findQuickViews() {
        quickView = findViewById(R.id.quick_view);
        quickInfo = (TextView) findViewById(R.id.quick_info);
        quickDescription = (TextView) findViewById(R.id.quick_description);
        quickCoverImage = (JiaSimpleDraweeView) findViewById(R.id.quick_cover_image);
    }

    /**
     * The cover image is shown only when the share info has a non-empty image URL, and in that
     * case the description is cut to one line to fit beside it.
     */
    private void fillQuickView() {
        quickInfo.setText(String.format("%1$s %2$s", postItem.getUserName(), postItem.getDisplayTime()));
        quickDescription.setText(postItem.getFirstContentText());
        if (postItem.getShare() != null && !TextUtils.isEmpty(postItem.getShare().getShareImgUrl())) {
            quickDescription.setSingleLine(true);
            quickCoverImage.setVisibility(View.VISIBLE);
            quickCoverImage.setImageUrl(postItem.getShare().getShareImgUrl());
        }
    }

    private void findSnapView() {
        snapView = findViewById(R.id.snap_view);
        snapViewHolder = new BaseViewHolder(snapView);
    }

    /**
     * Fills the snapshot card from postItem. BaseViewHolder.setGone(id, visible) shows the view
     * when passed true and hides it when passed false.
     */
    private void fillSnapView() {
        snapViewHolder.setText(com.quavavo.o2o.pro.R.id.title_tv, postItem.getTitle());
        snapViewHolder.setText(R.id.poster_name, postItem.getUserName());
        String createTime = postItem.getCreateTime();
        if (createTime != null) {
            // Replaces the T separator of the timestamp with a space before display.
            createTime = createTime.replace("T", " ");
        }

        snapViewHolder.setText(R.id.post_time, createTime);
        if (TextUtils.isEmpty(postItem.getUserName())) {
            snapViewHolder.setGone(R.id.poster_name, false);
        }
        if (TextUtils.isEmpty(createTime)) {
            snapViewHolder.setGone(R.id.post_time, false);
        }

        String shorterText = postItem.getFirstContentText();
        snapViewHolder.setText(R.id.content_tv, shorterText);
        if (TextUtils.isEmpty(shorterText)) {
            snapViewHolder.setGone(R.id.content_tv, false);
        } else {
            snapViewHolder.setGone(R.id.content_tv, true);
        }

        ShareEntity shareInfo = postItem.getShare();
        if (shareInfo != null) {
            String cover = shareInfo.getShareImgUrl();
            ((JiaSimpleDraweeView) snapViewHolder.getView(R.id.drawee_view_toshare)).setImageUrl(cover, 942, 531);
            if (TextUtils.isEmpty(cover)) {
                snapViewHolder.setGone(R.id.drawee_view_toshare, false);
            } else {
                snapViewHolder.setGone(R.id.drawee_view_toshare, true);
            }
        }

        // Joins city and street with a middle dot, e.g. city A and street B give "A·B"; if only
        // one is set, it is used alone; if both are empty, the location row is hidden.
        String location = "";
        if (!TextUtils.isEmpty(postItem.getCity())) {
            location += postItem.getCity();
        }
        if (!TextUtils.isEmpty(postItem.getStreet())) {
            if (!TextUtils.isEmpty(location)) {
                location += "·";
            }
            location += postItem.getStreet();
        }

        if (!TextUtils.isEmpty(location)) {
            snapViewHolder.setGone(R.id.location_view_lay, true);
            snapViewHolder.setText(R.id.tv_location, location);
        } else {
            snapViewHolder.setGone(R.id.location_view_lay, false);
        }

        // The QR image is loaded only when share info exists. Its query carries the post id, plus
        // the user id when the user is logged in with a non-empty id.
        if (shareInfo != null) {
            TextUtils.isEmpty(shareInfo.getShareLink());
            String qrUrl = "http://app.example/wx/generate/qr-code?scene=id%3D" + postItem.getId();
            if (AppPrefs.isLoggedIn()) {
                String userId = AppPrefs.getId();
                if (!TextUtils.isEmpty(userId)) {
                    qrUrl += "%26userid%3D" + userId;
                }
            }
            qrUrl += "&page=pages%2FpostDetails%2FpostDetails&width=74";
            ((JiaSimpleDraweeView) snapViewHolder.getView(R.id.qr_code)).setImageUrl(qrUrl);
        }
    }

    /**
     * Shares a copy of shareParams on channel 1 with the link, program path and remote image
     * removed, so only the local snapshot file goes out and the stored parameters stay intact.
     * Without shareParams the card is still captured but nothing is shared.
     */
    @Override
    public void onWechatSnapshot() {
        captureSnapView();
        try {
            ShareContent prams = shareParams != null ? shareParams.copy() : null;
            if (prams != null) {
                prams.localImagePath = snapViewPath.substring(1, snapViewPath.length());
                prams.link = null;
                prams.miniProgramPath = null;
                prams.imageUrl = null;
                share2(prams, 1);
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as onWechatSnapshot but sends to channel 4.
     */
    @Override
    public void onMomentsSnapshot() {
        captureSnapView();
        try {
            ShareContent prams = shareParams != null ? shareParams.copy() : null;
            if (prams != null) {
                prams.localImagePath = snapViewPath.substring(1, snapViewPath.length());
                prams.link = null;
                prams.miniProgramPath = null;
                prams.imageUrl = null;
                share2(prams, 4);
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Captures the quick view before the base share runs, so shareParams already points at the
     * local image when it is read.
     */
    @Override
    public void onWechat() {
        if (shareParams != null) {
            captureQuickView();
        }
        super.onWechat();
    }

    /**
     * Prepares the quick view image the same way as onWechat before delegating to the base class.
     */
    @Override
    public void onCommentPraise() {
        if (shareParams != null) {
            captureQuickView();
        }
        super.onCommentPraise();
    }

    /**
     * Shares a copy on channel 3. When the copy has no image URL, the launcher icon is written to
     * a file and its path is used. share2 is still called when there are no share parameters.
     */
    @Override
    public void onQq() {
        try {
            ShareContent prams = getShareContent() != null ? getShareContent().copy() : null;
            if (prams != null && TextUtils.isEmpty(prams.imageUrl)) {
                prams.imageUrl = createCoverImagePath(R.mipmap.ic_launcher_round);
            }
            share2(prams, 3);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as onQq but sends to channel 5.
     */
    @Override
    public void onQzone() {
        try {
            ShareContent prams = getShareContent() != null ? getShareContent().copy() : null;
            if (prams != null && TextUtils.isEmpty(prams.imageUrl)) {
                prams.imageUrl = createCoverImagePath(R.mipmap.ic_launcher_round);
            }
            share2(prams, 5);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the share link only when the post has share info, but the confirmation toast is shown
     * either way.
     */
    @Override
    public void onCopyLink() {
        ClipboardManager clipboard =
            (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ShareEntity share =  postItem.getShare();
        if (share != null) {
            clipboard.setText(share.getShareLink());
        }
        Toast.makeText(this, "已将链接复制到剪切板", Toast.LENGTH_SHORT).show();
    }

    /**
     * A logged-in user gets the comment dialog at once. Otherwise pendingComment is cleared so
     * that a top-level comment opens once login returns with request code 1001.
     */
    private void showCommentInput() {
        if (AppPrefs.isLoggedIn()) {
            sendComment(null, null);
        } else {
            pendingComment = null;
            startActivityForResult(LoginByPhoneActivity.createIntent(this), 1001);
        }
    }

    /**
     * Same login gate as showCommentInput, but it remembers which comment the reply targets.
     */
    private void showCommentInputFor(CommentItemEntity commentItemEntity) {
        if (AppPrefs.isLoggedIn()) {
            sendComment(null, commentItemEntity);
        } else {
            pendingComment = commentItemEntity;
            startActivityForResult(LoginByPhoneActivity.createIntent(this), 1001);
        }
    }

    /**
     * The presenter must exist before either load starts; the two requests run independently.
     */
    @Override
    public void initData() {
        super.initData();
        presenter = new PostDetailPresenter(this);
        loadPostDetail();
        loadCommunityList();
    }

    /**
     * Failures are ignored, so a failed load leaves postItem unset and the pager unbuilt.
     */
    private void loadPostDetail() {
        presenter.getPostDetail(new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object error) {
                handleError((Error) error);
            }

            @Override
            public void onRemoteResultSuccess(Object detail) {
                handleDetail((PostDetailEntity) detail);
            }

            public void handleError(Error error) {
            }

            // Does nothing when the response has no detail.
            public void handleDetail(PostDetailEntity detail) {
                if (detail.getDetail() != null) {
                    postItem = detail.getDetail();

                    if (postItem.getShare() != null) {
                        ShareEntity shared = postItem.getShare();

                        shareParams = new ShareContent();
                        shareParams.title = shared.getShareTitle();
                        shareParams.description = shared.getShareDesc();
                        shareParams.imageUrl = shared.getShareImgUrl();
                        shareParams.link = shared.getShareLink();
                        // The summary is the author name and display time separated by a space,
                        // matching the quick view's info line.
                        shareParams.summary = String.format("%1$s %2$s", postItem.getUserName(), postItem.getDisplayTime());
                        // The program path carries the user id only for a logged-in user with a
                        // non-empty id; otherwise it carries just the post id.
                        if (AppPrefs.isLoggedIn()) {
                            String userId = AppPrefs.getId();
                            if (!TextUtils.isEmpty(userId)) {
                                shareParams.miniProgramPath = String.format("pages/postDetails/postDetails?id=%s&userid=%s", postId, userId);
                            } else {
                                shareParams.miniProgramPath = String.format("pages/postDetails/postDetails?id=%s", postId);
                            }
                        } else {
                            shareParams.miniProgramPath = String.format("pages/postDetails/postDetails?id=%s", postId);
                        }
                    }

                    // All view fills come before refreshPager, which reads postItem for the
                    // located floor and the adapter.
                    fillQuickView();
                    fillSnapView();
                    refreshCommentBar();
                    if (mFab != null) {
                        mFab.setPostDetailInfo(postItem);
                    }

                    // Seeds commentCount from the post, which refreshPager needs to compute the
                    // page count.
                    commentCount = postItem.getCommentCount();

                    refreshPager();

                    // Opens the comment input automatically only for a show-comment launch on a
                    // post with zero comments.
                    if (showCommentOnLoad && postItem.getCommentCount() == 0) {
                        sendComment(null, null);
                    }
                }
            }
        });
    }

    /**
     * The list is needed only by the move-to-community action, which stays inactive until it loads
     * with at least one entry.
     */
    private void loadCommunityList() {
        presenter.getCommunityList(new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object error) {
                handleError((Error) error);
            }

            @Override
            public void onRemoteResultSuccess(Object list) {
                handleCommunities((CommunityListEntity) list);
            }

            public void handleError(Error error) {
            }

            public void handleCommunities(CommunityListEntity list) {
                if (list.getList() != null) {
                    communityList = list.getList();
                }
            }
        });
    }

    /**
     * Reloads the total for the current sort order, then rebuilds the pager from page 1.
     */
    private void loadTotalRecords() {
        showProgress();
        presenter.getCommentTotal(new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object error) {
                handleError((Error) error);
            }

            @Override
            public void onRemoteResultSuccess(Object detail) {
                handleTotalRecords((ArticleDetailEntity) detail);
            }

            public void handleTotalRecords(ArticleDetailEntity detail) {
                commentCount = detail.getTotalRecords();
                currentPage = 1;
                refreshPager();
            }

            public void handleError(Error error) {
            }
        });
    }

    /**
     * With more than one comment, pageCount is the ceiling of commentCount / 10, e.g. 25 gives 3
     * and 30 gives 3; with zero or one comment it is 1. Because pageCount is also the adapter
     * count, 25 comments give the post page plus two comment pages.
     */
    private void refreshPager() {
        // ten comments per page
        if (commentCount > 1) {
            if (commentCount % 10 == 0) {
                pageCount = commentCount / 10;
            } else {
                pageCount = commentCount / 10 + 1;
            }
        } else {
            pageCount = 1;
        }
        // The counter text is blank for zero or one comment, otherwise it reads
        // currentPage/pageCount, e.g. "1/3".
        mPageIndexTv.setText(commentCount > 1
            ? String.format("%d/%d", currentPage, pageCount)
            : "");
        if (pageCount > 1) {
            mPageIndexTv.setCompoundDrawablesWithIntrinsicBounds(
                null, null, ResourceUtils.getDrawable(getContext2(), R.drawable.ic_drop_arrow_down), null);
        } else {
            mPageIndexTv.setCompoundDrawablesWithIntrinsicBounds(
                null, null, null, null);
        }

        // When opened for a comment, the page comes from its floor by the same ceiling rule, e.g.
        // floor 23 gives page 3 and floor 20 gives page 2.
        if (!TextUtils.isEmpty(commentId) && postItem.getLocatedFloor() > 0) {
            int floor = postItem.getLocatedFloor();
            if (floor % 10 == 0) {
                currentPage = floor / 10;
            } else {
                currentPage = floor / 10 + 1;
            }
        }

        if (detailFragment != null) {
            detailFragment.setPageSize(pageCount);
        }

        // A new adapter is built only when none exists, which means the first call and each call
        // after handleEvent cleared it. The detail fragment must be attached before setAdapter,
        // because position 0 returns it.
        if (pagerAdapter == null) {
            pagerAdapter = new PostPageAdapter(getSupportFragmentManager(), mViewPager, pageCount, postItem);
            if (detailFragment == null) {
                detailFragment = PostDetailPageFragment.newInstance(postItem, pageCount);
                detailFragment.setContestShown(showApply);
            }
            pagerAdapter.setDetailFragment(detailFragment);

            if (!TextUtils.isEmpty(commentId)) {
                pagerAdapter.setCommentId(commentId);
                detailFragment.setSourceId(commentId);
            }

            pagerAdapter.setSortOrder(sortOrder);
            mViewPager.setAdapter(pagerAdapter);
            // Clearing the id limits comment targeting to the first build.
            commentId = "";
        }
        // After one second the pager jumps to currentPage - 1, so a comment-targeted open lands on
        // the computed page. The runnable skips this when the pager is gone and removes itself.
        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mViewPager != null) {
                    onPageIndexClick(currentPage - 1);
                    mViewPager.removeCallbacks(this);
                }
            }
        }, 1000);
    }

    /**
     * Copies the post's comment count, support count and support and collect states into the bar.
     */
    private void refreshCommentBar() {
        if (mCommentBar != null) {
            mCommentBar.setCommentCount(postItem.getCommentCount());
            mCommentBar.setSupportCount(postItem.getSupportCount());
            mCommentBar.setSupportState(postItem.isHasSupported());
            mCommentBar.setCollectState(postItem.isHasCollected());
        }
    }

    @Override
    public ShareContent getShareContent() {
        return shareParams;
    }

    /**
     * Reports the share task to the server; a reward toast appears only when the returned coin
     * amount is positive, and failures are ignored.
     */
    @Override
    public void setupHomeButton() {
        presenter.reportShareTask(new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object error) {
                handleError((Error) error);
            }

            @Override
            public void onRemoteResultSuccess(Object coin) {
                handleCoin((CoinResult) coin);
            }

            public void handleError(Error error) {
            }

            public void handleCoin(CoinResult coin) {
                if (coin.getResult().getCoin() > 0) {
                    ToastUtils.showCoinToast("分享成功", (int) coin.getResult().getCoin());
                }
            }
        });
    }

    /**
     * A sort event stores the new key, discards the adapter and clears the pager's views, then
     * reloads the total so refreshPager builds a fresh adapter with the new order.
     */
    @Override
    public void handleEvent(Object event) {
        if (event instanceof OrderTypeEvent) {
            sortOrder = ((OrderTypeEvent) event).getOrderType();
            if (mViewPager != null) {
                pagerAdapter = null;
                mViewPager.removeAllViews();
                loadTotalRecords();
            }
        }
    }

    /**
     * Each moderation button opens its dialog for the current post. Moving the post needs a
     * loaded, non-empty community list and otherwise does nothing.
     */
    @Override
    public void onButtonsClick(View v) {
        switch (v.getId()) {
        case R.id.text_view1:
            AuditDialogFragment.newInstance(postItem)
                .show(getSupportFragmentManager(), "Audit");
            break;
        case R.id.text_view2:
            LockPostFragment.newInstance(postItem)
                .show(getSupportFragmentManager(), "Lock");
            break;
        case R.id.text_view3:
            TopPostFragment.newInstance(postItem)
                .show(getSupportFragmentManager(), "SetTop");
            break;
        case R.id.text_view4:
            RecommendPostFragment.newInstance(postItem)
                .show(getSupportFragmentManager(), "SetEssence");
            break;
        case R.id.text_view5:
            SinkPostFragment.newInstance(postItem)
                .show(getSupportFragmentManager(), "SetDown");
            break;
        case R.id.text_view6:
            if (communityList != null && !communityList.isEmpty()) {
                MoveToQuanziFragment.newInstance(postItem, communityList)
                    .show(getSupportFragmentManager(), "Move");
            }
            break;
        default:
            break;
        }
    }

    /**
     * Infers the drag direction from the change in pixel offset. When the offset is zero, the
     * previous direction flags are kept, but lastScrollX is always updated.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionOffset != 0) {
            if (lastScrollX > positionOffsetPixels) {
                scrollingUp = false;
                scrollingDown = true;
            } else if (lastScrollX < positionOffsetPixels) {
                scrollingUp = true;
                scrollingDown = false;
            } else {
                scrollingUp = false;
                scrollingDown = false;
            }
        }
        lastScrollX = positionOffsetPixels;

        // The tip shows only while the offset is strictly between 70 dp and 150 dp, and only once
        // per drag.
        if (positionOffsetPixels > DensityUtils.dp2px(70.0F)
            && positionOffsetPixels < DensityUtils.dp2px(150.0F)) {
            if (scrollingUp) {
                if (!indexTipShown) {
                    indexTipShown = true;
                    // Upward drags show the current item + 2 and downward drags show the current
                    // item, e.g. item 1 gives 3 up and 1 down.
                    mIndexTv.setText(String.format("上翻至第%d页", mViewPager.getCurrentItem() + 2));
                    mIndexTv.setVisibility(View.VISIBLE);
                }
            } else {
                if (!indexTipShown) {
                    indexTipShown = true;
                    mIndexTv.setText(String.format("下翻至第%d页", mViewPager.getCurrentItem()));
                    mIndexTv.setVisibility(View.VISIBLE);
                }
            }
        } else if (positionOffsetPixels < 100) {
            mIndexTv.setText("");
            mIndexTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the tip, converts the zero-based position into a one-based currentPage and refreshes
     * the counter.
     */
    @Override
    public void onPageSelected(int position) {
        MethodInfo.onPageSelectedEnter(position, this);
        mIndexTv.setVisibility(View.GONE);
        currentPage = position + 1;
        if (mPageIndexTv != null) {
            mPageIndexTv.setText(String.format("%d/%d", currentPage, pageCount));
        }
        // For positions above 2 it looks up the fragment at position - 1 and, if it is a comment
        // page, asks it to scroll to its last item when needed.
        if (position > 2) {
            Fragment fragment = pagerAdapter.getFragmentAt(position - 1);
            if (fragment != null && fragment instanceof PostCommentPageFragment) {
                ((PostCommentPageFragment) fragment).scrollToLastIfNeeded();
            }
        }
        MethodInfo.onPageSelectedEnd();
    }

    /**
     * Re-arms the page-turn tip once the pager settles.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            indexTipShown = false;
        }
    }

    @Override
    public String getEntityId() {
        return postId;
    }

    /**
     * Task report parameters: the post id with entity type 13 and task id "03".
     */
    @Override
    public HashMap getTaskParams() {
        HashMap params = new HashMap();
        params.put("entity_id", postId);
        params.put("entity_type", 13);
        params.put("task_id", "03");

        return params;
    }

    /**
     * Asks for one record from index 0 in the current sort order. It reads postItem, so it is only
     * usable after the detail has loaded.
     */
    @Override
    public HashMap getCommentListParams() {
        HashMap params = new HashMap();
        params.put("page_size", 1);
        params.put("page_index", 0);
        params.put("entity_type", 13);
        params.put("entity_id", getEntityId());
        params.put("entity_user_id", postItem.getUserId());
        params.put("order_by", sortOrder);

        return params;
    }

    @Override
    public String getCommentId() {
        return commentId;
    }

    /**
     * Only the home shortcut is handled, and it starts the home activity.
     */
    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, this);
        switch (v.getId()) {
        case R.id.heade_left_main:
            startActivity(HomeActivity.createIntent(this));
            break;
        default:
            break;
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * Refreshes the bar's support state and count from postItem, which the post page changes
     * before calling back.
     */
    @Override
    public void onSupportStateChanged() {
        if (mCommentBar != null) {
            mCommentBar.setSupportState(postItem.isHasSupported());
            mCommentBar.setSupportCount(postItem.getSupportCount());
        }
    }

    @Override
    public void onWriteComment() {
        showCommentInput();
    }

    /**
     * Refreshes only the collect icon from postItem.
     */
    @Override
    public void onCollectStateChanged() {
        if (mCommentBar != null) {
            mCommentBar.setCollectState(postItem.isHasCollected());
        }
    }

    /**
     * Shows the comment count stored on postItem; onResult raises that count locally after a reply
     * is posted.
     */
    @Override
    public void onCommentCountChanged() {
        if (mCommentBar != null) {
            mCommentBar.setCommentCount(postItem.getCommentCount());
        }
    }

    /**
     * Tapping a comment starts a reply to it, behind the same login gate.
     */
    @Override
    public void onCommentItemClick(CommentItemEntity commentItemEntity) {
        showCommentInputFor(commentItemEntity);
    }

    /**
     * Shows the sticky header only if it is currently hidden.
     */
    @Override
    public void showStickyTab() {
        if (mPageContainer != null && mPageContainer.getVisibility() == View.GONE) {
            mPageContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The page container is hidden only on the first page. showStickyTab brings it back when
     * jumping past position 0.
     */
    @Override
    public void hideStickyTab() {
        if (mPageContainer != null && mPageContainer.getVisibility() == View.VISIBLE && currentPage == 1) {
            mPageContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public JiaVTPager getViewPager() {
        return mViewPager;
    }

    /**
     * Only a successful login with request 1001 reopens the comment input, using the parked
     * target; everything else goes to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 1001) {
            sendComment(null, pendingComment);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Besides refreshing the manage button, it marks the result OK so the launching screen can see
     * that the post changed. Both steps are skipped when mFab is null.
     */
    @Override
    public void onPostStatusChanged() {
        if (mFab != null) {
            mFab.setPostDetailInfo(postItem);
            setResult(RESULT_OK);
        }
    }

    /**
     * Adds the comment dialog as a fragment with content as its tag and commits. Every caller
     * passes null content.
     */
    private void sendComment(String content, CommentItemEntity commentItem) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction
            .add(getCommentDialog(commentItem), content);
        transaction.commit();
    }

    /**
     * A single dialog instance is created lazily and reused. Entity id, entity type 13 and the
     * target are reset on each call, and a null target means a top-level comment.
     */
    private CommentDialogFragment getCommentDialog(CommentItemEntity commentItem) {
        if (commentDialog == null) {
            commentDialog = new CommentListFragment();
            commentDialog.setImageSupported(true);
            commentDialog.setSubmitListener(this);
        }
        commentDialog.setEntityId(postId);
        commentDialog.setEntityType("13");
        commentDialog.setTargetComment(commentItem);
        return commentDialog;
    }

    /**
     * On success the post's comment count is raised by one and the new comment goes to the
     * currently shown page fragment when it is a post page. Any other outcome shows the failure
     * toast.
     */
    @Override
    public void onResult(CommentItemEntity commentItem, boolean isReply, boolean isShared) {
        if (isReply && commentItem != null) {
            if (commentItem.getGold() > 0) {
                ToastUtils.showCoinToast("评论成功", (int) commentItem.getGold());
            }

            postItem.setCommentCount(postItem.getCommentCount() + 1);
            mCommentBar.setCommentCount(postItem.getCommentCount());

            if (pagerAdapter != null) {
                Fragment fragment = pagerAdapter.getPrimaryFragment();
                if (fragment instanceof BasePostPageFragment) {
                    ((BasePostPageFragment) fragment).onCommentAdded(commentItem);
                }
            }
        } else {
            ToastUtils.showToast(R.string.comment_fail);
        }
    }

    /**
     * Animates to the zero-based position and shows the sticky header for any page after the post
     * body.
     */
    @Override
    public void onPageIndexClick(int position) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position, true);
            if (position > 0) {
                showStickyTab();
            }
        }
    }

    /**
     * Keeps the tab strip in step with an order chosen inside a page, then posts the same event as
     * a tab tap, but without the delay or the scroll.
     */
    @Override
    public void onOrderTypeSelected(int orderType) {
        if (mTabLayout != null) {
            mTabLayout.setCurrentTab(orderType);

            changeSortOrder(orderType);
        }
    }

    @Override
    public void showProgress() {
        super.showProgress();
    }

    /**
     * Reuses the saved icon file while it still exists on disk; otherwise it writes the resource
     * again and stores the new path.
     */
    private  String createCoverImagePath(int imgResId) {
        if (TextUtils.isEmpty(coverImagePath) || !new File(coverImagePath).exists()) {
            coverImagePath = FileUtils.saveResourceAsFile(getContext2(), imgResId, 100);
        }

        return coverImagePath;
    }

    @Override
    public String getObjectId() {
        return postId;
    }

    @Override
    public String getPageName() {
        return "page_note_detail";
    }

    /**
     * Fixed-size pager adapter: position 0 is the shared post page fragment, and positions 1 to
     * pageCount - 1 are comment pages built with the comment id and sort order set before
     * setAdapter.
     */
    static class PostPageAdapter extends BaseFragmentPagerAdapter {
        private final FragmentManager fragmentManager;
        private final JiaVTPager viewPager;
        private final int pageCount;
        private final PostItemBean postItem;
        private FragmentTransaction fragmentTransaction;
        private String commentId;
        private String sortOrder;
        private Fragment primaryFragment;
        private PostDetailPageFragment detailFragment;

        public void setSortOrder(String sortOrder) {
            this.sortOrder = sortOrder;
        }

        public PostPageAdapter(FragmentManager fm, JiaVTPager viewPager, int pageCount, PostItemBean postItem) {
            super(fm);
            this.fragmentManager = fm;
            this.viewPager = viewPager;
            this.pageCount = pageCount;
            this.postItem = postItem;
        }

        /**
         * Position 0 returns whatever setDetailFragment stored, so that call must come before the
         * pager asks for items; the other positions each get a new comment page.
         */
        @Override
        public Fragment createFragment(int position) {
            if (position == 0) {
                return detailFragment;
            }

            return PostCommentPageFragment.newInstance(postItem, commentId, sortOrder, position, pageCount);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        /**
         * POSITION_NONE treats every item as changed, so a data-set change rebuilds all pages.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Opens a transaction on the first call and then delegates to the base class for the
         * fragment.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (fragmentTransaction == null) {
                fragmentTransaction = fragmentManager.beginTransaction();
            }
            Fragment fragment = (Fragment) super.instantiateItem(container, position);

            return fragment;
        }

        /**
         * Records the visible fragment; onResult uses it to insert a newly posted comment.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            primaryFragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }

        public Fragment getPrimaryFragment() {
            return primaryFragment;
        }

        public void setDetailFragment(PostDetailPageFragment detailFragment) {
            this.detailFragment = detailFragment;
        }

        /**
         * Finds a fragment by the tag "android:switcher:<pager id>:<index>" and returns null when
         * no fragment has that tag or there is no manager.
         */
        public Fragment getFragmentAt(int index) {
            if (fragmentManager != null) {
                return fragmentManager.findFragmentByTag(
                    "android:switcher:" + viewPager.getId() + ":" + index);
            }
            return null;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }
    }
}
