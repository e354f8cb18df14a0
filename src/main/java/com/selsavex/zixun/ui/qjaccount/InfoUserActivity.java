/*
 * Shows a user's profile page: a collapsing header with the user's details and a four-tab pager of
 * posts, articles, videos and answers. newIntent packs the user id as JSON into the intent, and
 * onCreate unpacks it before the base class starts. initGestureDetector builds the presenter, tab
 * fragments, views and listeners, and initData asks the presenter for the profile. On success it
 * fills the header, the tab count badges and both follow buttons. The app bar's scroll offset
 * switches the header between two styles. Follow changes from either follow button keep both
 * buttons and the fan count in step.
 */
package com.selsavex.zixun.ui.qjaccount;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.widget.MsgView;
import com.google.android.material.appbar.AppBarLayout;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.StatusBarUtil2;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.ShareContent;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.UserInfoContract;
import com.selsavex.zixun.UserArticleFragment;
import com.selsavex.zixun.UserPostFragment;
import com.selsavex.zixun.UserQuestionTabFragment;
import com.selsavex.zixun.InfoPresenter;
import com.selsavex.zixun.InfoVideoFragment;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.TimeUtils;
import com.selsavex.zixun.CommonUtils;
import com.selsavex.zixun.BaseFragmentPagerAdapter;
import com.selsavex.zixun.model.ShareEntity;
import com.selsavex.zixun.model.hybrid.DataEntity;
import com.selsavex.zixun.model.qjaccount.InfoUserEntity;
import com.selsavex.zixun.model.qjaccount.InfoUserResultEntity;
import com.selsavex.zixun.share.SharePop;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.component.AttentionBtn;
import com.selsavex.zixun.ui.reservation.ReservationActivity;
import com.selsavex.zixun.widget.JiaPortraitView;

import java.util.ArrayList;
import java.util.List;

public class InfoUserActivity extends BaseActivity<InfoPresenter>
        implements View.OnClickListener, UserInfoContract.UserInfoView, AttentionBtn.FollowChangeListener {

    /**
     * Empty until onCreate reads the intent; the tab fragments and the profile request are both
     * keyed by this id.
     */
    String userId = "";
    InfoUserEntity userInfo;
    ShareContent shareInfo;
    ShareEntity shareEntity;
    private AppBarLayout appBarLayout;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private View tranBarView;

    private ImageButton backBtn;
    private ImageView shareBtn;
    private JiaSimpleDraweeView avatarView;
    private JiaPortraitView portraitView;
    private TextView collapsedNameText;
    private ImageView vBadge;
    private TextView titleText5;
    private TextView descText;
    private TextView fansText;
    private TextView followingText;
    private TextView koubeiText;
    private TextView subtitleText;
    private TextView seeBtn;
    private AttentionBtn expandedAttentionBtn;
    private AttentionBtn collapsedAttentionBtn;
    TextView editBtn;
    LinearLayout designerLabsLayout;
    LinearLayout addLabelLayout;

    private JiaSimpleDraweeView forumLevelIcon;
    private ImageView typeIcon;
    private TextView expertText;

    private LinearLayout countsLayout;
    private TextView caseCountText;
    private TextView workCountText;
    private TextView designerCountText;
    private JiaSimpleDraweeView reservationBtn;

    /**
     * At offset 0 (app bar fully expanded) the code selects MODE_SCROLLED, and at full collapse it
     * selects MODE_TOP; updateHeaderStyle chooses its icons and visibilities from these values.
     */
    private final int MODE_TOP = 0;
    private final int MODE_SCROLLED = 1;

    /**
     * Keeps its last value between the two extremes, so a partly collapsed header keeps the style
     * of the extreme it last reached.
     */
    private int scrollMode = 0;
    private final String[] tabTitles = new String[]{"帖子", "文章", "视频", "问答"};

    /**
     * Built once in initFragments, in the same order as tabTitles; the adapter and the badge
     * indexes in initData rely on that order.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    public static Intent newIntent(Context context, String userId) {
        Intent intent = new Intent(context, InfoUserActivity.class);
        // The extra holds a JSON object carrying only the user id; onCreate reads it back under
        // the same key.
        intent.putExtra("open_params_key", encodeParams(userId));
        return intent;
    }

    /*
     * Encode params: {id:}
     */
    public static String encodeParams(String userId) {
        // Wraps the id in a DataEntity and serialises it through CommonUtils, so onCreate can
        // deserialise it into the same type.
        DataEntity data = new DataEntity();
        data.setId(userId);
        return CommonUtils.toJson(data);
    }

    private void bindListeners() {
        backBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        portraitView.setOnClickListener(this);
        seeBtn.setOnClickListener(this);
        editBtn.setOnClickListener(this);
        expandedAttentionBtn.setAttentionChangeListener(this);
        collapsedAttentionBtn.setAttentionChangeListener(this);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Example with a total scroll range of 300px: an offset of 0 selects
                // MODE_SCROLLED, -300 selects MODE_TOP, and -150 leaves the mode as it was.
                if (verticalOffset == 0) {
                    scrollMode = MODE_SCROLLED;
                } else {
                    if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        scrollMode = MODE_TOP;
                    }
                }

                // Runs on every offset callback, even when the mode has not changed.
                updateHeaderStyle(scrollMode);
            }
        });
    }

    private void updateHeaderStyle(int mode) {
        switch (mode) {
            case MODE_TOP:
                backBtn.setImageResource(R.drawable.icon_ifl_back_black);
                shareBtn.setImageResource(R.drawable.icon_ifl_share_black);
                collapsedNameText.setVisibility(View.VISIBLE);
                avatarView.setVisibility(View.VISIBLE);
                expandedAttentionBtn.setVisibility(View.VISIBLE);
                collapsedAttentionBtn.setVisibility(View.GONE);
                break;
            case MODE_SCROLLED:
                backBtn.setImageResource(R.drawable.icon_ifl_back);
                shareBtn.setImageResource(R.drawable.icon_ifl_share);
                collapsedNameText.setVisibility(View.GONE);
                avatarView.setVisibility(View.GONE);
                expandedAttentionBtn.setVisibility(View.GONE);
                collapsedAttentionBtn.setVisibility(View.VISIBLE);
                break;
        }
        // On the signed-in user's own profile, both follow buttons are hidden and the edit button
        // is shown, whatever the mode. The ids are compared as strings, so the numeric user id is
        // concatenated with an empty string first.
        if (userInfo != null && AppPrefs.isLoggedIn() && AppPrefs.getId().equals(userInfo.getUserId() + "")) {
            expandedAttentionBtn.setVisibility(View.GONE);
            collapsedAttentionBtn.setVisibility(View.GONE);
            editBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One fragment per tab, each built from userId, so onCreate must set userId before this runs.
     */
    private void initFragments() {
        fragments.add(UserPostFragment.newInstance(userId));
        fragments.add(UserArticleFragment.newInstance(userId));
        fragments.add(InfoVideoFragment.newInstance(userId));
        fragments.add(UserQuestionTabFragment.newInstance(userId));
    }

    private void initViews() {
        reservationBtn = findViewById(R.id.reservation_btn);
        tranBarView = findViewById(R.id.tranbar);
        tabLayout = findViewById(R.id.tabs);
        backBtn = findViewById(R.id.ibtn_back);
        shareBtn = findViewById(R.id.ibtn_right);
        avatarView = findViewById(R.id.img_heard1);
        portraitView = findViewById(R.id.img_heard2);
        countsLayout = findViewById(R.id.ly_counts);
        vBadge = findViewById(R.id.img_is_v);
        seeBtn = findViewById(R.id.tv_see);
        titleText5 = findViewById(R.id.tv_title);
        descText = findViewById(R.id.tv_info);
        fansText = findViewById(R.id.tv_fans);
        followingText = findViewById(R.id.tv_attention);
        koubeiText = findViewById(R.id.tv_koubei);
        subtitleText = findViewById(R.id.tv_subtitle);
        expandedAttentionBtn = findViewById(R.id.attention_btn1);
        collapsedAttentionBtn = findViewById(R.id.attention_btn2);
        editBtn = findViewById(R.id.tv_edit);
        designerLabsLayout = findViewById(R.id.ly_designer_labs);
        addLabelLayout = findViewById(R.id.ly_add_label);
        forumLevelIcon = findViewById(R.id.img_lvicon2);
        typeIcon = findViewById(R.id.img_typeicon);
        expertText = findViewById(R.id.tv_expert);
        caseCountText = findViewById(R.id.tv_count1);
        workCountText = findViewById(R.id.tv_count2);
        designerCountText = findViewById(R.id.tv_count3);
        collapsedNameText = findViewById(R.id.tv_user_name);
        viewPager = findViewById(R.id.viewpager);
        appBarLayout = findViewById(R.id.appbar);

        // The adapter reads fragments, so initFragments must run before initViews.
        viewPager.setAdapter(new InfoUserPagerAdapter(getSupportFragmentManager()));
        // With four pages, an off-screen limit of 3 keeps every tab's fragment alive, whichever
        // tab is shown.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setViewPager(viewPager, tabTitles);
        for (int i = 0; i < tabTitles.length; i++) {
            MsgView msgView = tabLayout.getMsgView(i);
            if (msgView != null) {
                // Styles the count badges: transparent fill, no stroke, 10sp text.
                msgView.setBackgroundColor(Color.parseColor("#00000000"));
                msgView.setStrokeWidth(0);
                msgView.setTextColor(getResources().getColor(R.color.color_000028));
                msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            }
        }
        // Marks the first tab as selected in the tab strip, to match the pager's initial page.
        tabLayout.onPageSelected(0);
    }

    @Override
    public void onClick(View v) {
        // Every click is bracketed by the enter and end calls of the MethodInfo agent, and both
        // calls run on every branch because no case returns early.
        MethodInfo.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.ibtn_right:
                if (shareEntity != null) {
                    if (shareInfo == null) {
                        shareInfo = new ShareContent();
                    }
                    shareInfo.imageUrl = shareEntity.getShareImgUrl();
                    shareInfo.link = shareEntity.getShareLink();
                    shareInfo.title = shareEntity.getShareTitle();
                    shareInfo.description = shareEntity.getShareDesc();
                    SharePop.show(this, shareInfo);
                }
                break;
            case R.id.reservation_btn:
                // userInfo is read without a null check; this is reached only once userInfo is
                // set, because the click listener for this button is attached only after a
                // successful load.
                startActivity(ReservationActivity.newIntent(getContext2(),
                        "", userInfo.getUserId() + "", userInfo.getAccountName(), 2));
                break;
            case R.id.tv_edit:
                // The edit button opens a fixed portal address instead of a link taken from the
                // profile.
                UrlRouter2.openUrl(this, "http://portal.example/member/person/");
                break;
            case R.id.tv_see:
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getViewLink())) {
                    UrlRouter2.openUrl(this, userInfo.getViewLink());
                }
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void dismissProgress() {
        super.dismissProgress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        // With the extra missing or empty, userId stays "", and the profile is requested with an
        // empty id.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("open_params_key"))) {
            String params = getIntent().getStringExtra("open_params_key");
            DataEntity data = (DataEntity) CommonUtils.fromJson(params, DataEntity.class);
            userId = data.getId();
        }
        // userId is decoded before super.onCreate so that it is already set when the base class
        // starts building the screen.
        super.onCreate(savedInstanceState);

        StatusBarUtil2.setImmersive(this, true);
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    @Override
    public void initGestureDetector() {
        showLoadingDialog();
        // The presenter is created before the fragments and views, and initData uses it for the
        // profile request.
        this.presenter = new InfoPresenter(this);
        initFragments();
        initViews();
        bindListeners();
    }

    private void bindUserInfo(int type, InfoUserEntity userInfo) {
        // Follower and following counts go through TimeUtils.formatCount and sit under a label,
        // separated by a line break.
        fansText.setText("粉丝\n" + TimeUtils.formatCount(userInfo.getFansCount()));
        followingText.setText("关注\n" + TimeUtils.formatCount(userInfo.getFollowingCount()));

        String forumLevelIconUrl = userInfo.getForumLevelIcon();
        if(!TextUtils.isEmpty(userInfo.getProfessorTag())){
            expertText.setVisibility(View.VISIBLE);
            expertText.setText(userInfo.getProfessorTag());
        }else{
            expertText.setVisibility(View.GONE);
        }

        // For an administrator, a fixed local resource replaces the server's level icon; for other
        // users, the level icon is hidden when its URL is empty.
        if("管理员".equals(userInfo.getAdminTag())){
            forumLevelIcon.setVisibility(View.VISIBLE);
            forumLevelIcon.setImageUrl("res:///2131623938");
        }else {
            if (TextUtils.isEmpty(forumLevelIconUrl)) {
                forumLevelIcon.setVisibility(View.GONE);
            } else {
                forumLevelIcon.setImageUrl(forumLevelIconUrl);
                forumLevelIcon.setVisibility(View.VISIBLE);
            }
        }

        // A non-empty description fills the subtitle for every type; types 2 and default also put
        // it into descText.
        if (userInfo.getDescription() != null
                && userInfo.getDescription().length() > 0) {
            subtitleText.setText(userInfo.getDescription());
            subtitleText.setVisibility(View.VISIBLE);
        } else {
            subtitleText.setVisibility(View.GONE);
        }

        updateTypeIcon(type, typeIcon);
        addHonorIcons(userInfo.getForumHonorIcons());

        if (!TextUtils.isEmpty(userInfo.getViewLink())) {
            seeBtn.setVisibility(View.VISIBLE);
        } else {
            seeBtn.setVisibility(View.GONE);
        }

        // Type 5 and type 8 show the count row with different labels and "see" texts. Type 2 hides
        // the badge with INVISIBLE, so it still takes up space; the default type shows the badge,
        // and both show the description instead of the counts.
        switch (type) {
            case 5: //公司
                vBadge.setVisibility(View.VISIBLE);
                countsLayout.setVisibility(View.VISIBLE);
                koubeiText.setVisibility(View.VISIBLE);
                koubeiText.setText("口碑值\n" + TimeUtils.formatCount(userInfo.getPublicPraise()));
                descText.setVisibility(View.GONE);
                caseCountText.setText("案例 " + TimeUtils.formatCount(userInfo.getCaseCount()));
                workCountText.setText("设计师 " + TimeUtils.formatCount(userInfo.getDesignerCount()));
                designerCountText.setText("工长 " + TimeUtils.formatCount(userInfo.getWorkerCount()));
                seeBtn.setText(getResources().getString(R.string.see_service));
                break;
            case 8: //设计师
                vBadge.setVisibility(View.VISIBLE);
                koubeiText.setVisibility(View.GONE);
                descText.setVisibility(View.GONE);
                countsLayout.setVisibility(View.VISIBLE);
                caseCountText.setText("案例 " + TimeUtils.formatCount(userInfo.getCaseCount()));
                workCountText.setText("从业 " + TimeUtils.formatCount(userInfo.getWorkingTimes()));
                designerCountText.setVisibility(View.GONE);
                seeBtn.setText(getResources().getString(R.string.see_case));
                break;
            case 2:
                vBadge.setVisibility(View.INVISIBLE);
                countsLayout.setVisibility(View.GONE);
                koubeiText.setVisibility(View.GONE);
                descText.setVisibility(View.VISIBLE);
                descText.setText(userInfo.getDescription());
                break;
            default:
                vBadge.setVisibility(View.VISIBLE);
                countsLayout.setVisibility(View.GONE);
                koubeiText.setVisibility(View.GONE);
                descText.setVisibility(View.VISIBLE);
                descText.setText(userInfo.getDescription());
                break;
        }
    }

    /**
     * 设置用户类型图标
     *
     * @param userType 用户类型
     * @param icon     图标容器
     */
    private void updateTypeIcon(int userType, ImageView icon) {
        switch (userType) {
            case 2:
                icon.setVisibility(View.GONE);
                break;
            case 5: //公司
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(R.drawable.icon_ifl_company);
                break;
            case 8: //设计师
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(R.drawable.icon_ifl_designer);
                break;
            default:
                icon.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 添加论坛荣誉图标
     *
     * @param iconUrls 图标地址
     */
    private void addHonorIcons(List<String> iconUrls) {
        // A null list adds nothing. Icons are appended without clearing the layout, so each call
        // adds to whatever icons are already there.
        if (iconUrls == null)
            return;
        // Each icon is an 11dp by 13dp image with a 4dp right margin, so a row of n icons spans n
        // × 15dp.
        for (String url : iconUrls) {
            JiaSimpleDraweeView simpleDraweeView = new JiaSimpleDraweeView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.width = DensityUtils.dpToPx(11);
            params.height = DensityUtils.dpToPx(13);
            params.setMargins(0, 0, DensityUtils.dpToPx(4), 0);
            simpleDraweeView.setLayoutParams(params);
            simpleDraweeView.setImageUrl(url);
            addLabelLayout.addView(simpleDraweeView);
        }
    }

    @Override
    public void initData() {
        // The presenter reports back through the listener; failure delivers an object that is cast
        // to Error, and success delivers one that is cast to InfoUserResultEntity.
        presenter.loadUserInfo(userId, new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object error) {
                handleLoadError((Error) error);
            }

            @Override
            public void onRemoteResultSuccess(Object rmResult) {
                handleUserInfo((InfoUserResultEntity) rmResult);
            }

            public void handleUserInfo(InfoUserResultEntity userEntity) {
                // A result not marked as a success leaves the screen unchanged.
                if (userEntity.isSuccess()) {
                    userInfo = userEntity.getAnswerUser();
                    // Both follow buttons are bound to the same user and state (1 = following, 0 =
                    // not), so the expanded and collapsed headers agree.
                    expandedAttentionBtn.bind(userInfo.getUserId() + "", userInfo.isHasAttention() ? 1 : 0);
                    collapsedAttentionBtn.bind(userInfo.getUserId() + "", userInfo.isHasAttention() ? 1 : 0);

                    // Badge indexes 0 to 3 follow tabTitles: posts, articles, videos, answers.
                    // Each badge is shifted by the same margin.
                    tabLayout.showMsg(0, userInfo.getNoteCount());
                    tabLayout.setMsgMargin(0, -8, 5);
                    tabLayout.showMsg(1, userInfo.getArticleCount());
                    tabLayout.setMsgMargin(1, -8, 5);
                    tabLayout.showMsg(2, userInfo.getVideoCount());
                    tabLayout.setMsgMargin(2, -8, 5);
                    tabLayout.showMsg(3, userInfo.getAnswerCount());
                    tabLayout.setMsgMargin(3, -8, 5);

                    avatarView.setImageUrl(userInfo.getPhotoUrl(), false);
                    portraitView.setPortraitUrl(userInfo.getPhotoUrl());
                    portraitView.setShowRing("V5".equals(userInfo.getForumLevel()));

                    titleText5.setText(userInfo.getAccountName() + "");
                    collapsedNameText.setText(userInfo.getAccountName() + "");
                    bindUserInfo(userInfo.getType(), userInfo);

                    shareEntity = userInfo.getShare();
                    // The header is restyled once userInfo exists, so the own-profile check in
                    // updateHeaderStyle can take effect without waiting for a scroll.
                    updateHeaderStyle(scrollMode);

                    // The reservation button is shown, animated and made clickable only when the
                    // profile allows bookings; otherwise its layout visibility is left as it is.
                    if (userInfo.isShowSubscribe()) {
                        reservationBtn.setVisibility(View.VISIBLE);
                        reservationBtn.setAssets("reservation.gif");
                        reservationBtn.setOnClickListener(InfoUserActivity.this);
                    }
                }
            }

            // On failure only the progress is dismissed; the header keeps its layout defaults.
            public void handleLoadError(Error error) {
                dismissProgress();
            }
        });
    }


    @Override
    public void onFollowChanged(int state) {
        // Events arriving before the profile loads are ignored, because there is no user to bind.
        if (userInfo != null) {
            expandedAttentionBtn.bind(userInfo.getUserId() + "", state);
            collapsedAttentionBtn.bind(userInfo.getUserId() + "", state);
            // The fan count changes only on a real transition, so repeated events with the same
            // state do not count twice.
            if (userInfo.isHasAttention()) {
                if (state == 0) {
                    userInfo.setHasAttention(false);
                    int cnt = userInfo.getFansCount() - 1;
                    // The decrement is clamped at zero: with 0 fans and an unfollow, the count
                    // becomes -1 and is then set to 0.
                    cnt = cnt >= 0 ? cnt : 0;
                    userInfo.setFansCount(cnt);

                }
            } else {
                if (state == 1) {
                    userInfo.setHasAttention(true);
                    userInfo.setFansCount(userInfo.getFansCount() + 1);
                }
            }
            // The label is rebuilt from the updated count in the same format bindUserInfo uses.
            fansText.setText("粉丝\n" + TimeUtils.formatCount(userInfo.getFansCount()));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_info_user;
    }

    @Override
    public Context getContext2() {
        return this;
    }

    @Override
    public String getPageName() {
        return "page_personal_homepage";
    }

    @Override
    public void showProgress() {
    }

    class InfoUserPagerAdapter extends BaseFragmentPagerAdapter {

        public InfoUserPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count comes from the fragment list, so the four tab titles and four
            // fragments must stay the same length.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes tabTitles directly, so a position beyond its four entries throws.
            return tabTitles[position];
        }

        @Override
        public Fragment createFragment(int position) {
            // Returns the instance built in initFragments instead of making a new one, so each
            // page always gets the same fragment object.
            return fragments.get(position);
        }
    }
}
