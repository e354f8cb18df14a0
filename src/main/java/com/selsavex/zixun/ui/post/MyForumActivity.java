/*
 * Builds the "my forum" screen: a header of the user's forum profile and counters, and five tabs,
 * each backed by a fragment in a pager. Tab selection moves the pager. The header is filled once
 * from the presenter's forum-info result, which also passes a flag to the third tab's fragment. An
 * intent extra can open the second tab first, and a refresh event of type 5 returns to the first
 * tab. A floating button starts a new post, or asks for camera and audio permissions before
 * opening the video screen. The right header button opens the drafts list.
 */
package com.selsavex.zixun.ui.post;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.flyco.tablayout.CommonTabLayout;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.blossom.ios_dialog.AlertDialog;
import com.selsavex.zixun.BaseFragmentPagerAdapter;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.ForumContract;
import com.selsavex.zixun.ForumPresenter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RefreshEvent;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.ResourceUtils;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.selsavex.zixun.model.forum.InfoForumEntity;
import com.selsavex.zixun.model.forum.InfoForumResponseEntity;
import com.selsavex.zixun.model.post.TabEntity;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.coin.intro.CoinIntroActivity;
import com.selsavex.zixun.ui.task.AuthenticationActivity;
import com.selsavex.zixun.ui.task.MedalActivity;
import com.selsavex.zixun.ui.task.TaskCenterActivity;
import com.selsavex.zixun.ui.withdraw.WithdrawActivity;
import com.selsavex.zixun.widget.JiaFloatActionButton;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.recycler.LinearItemDecoration;
import com.selsavex.zixun.widget.scrollview.NoScrollViewPager;
import com.joker.api.Permissions4M;
import com.joker.api.wrapper.ListenerWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的论坛页面
 */
public class MyForumActivity extends BaseActivity<ForumPresenter> implements ForumContract.ForumView {

    @BindView(R.id.tablayout)
    CommonTabLayout tabLayout;

    @BindView(R.id.viewpager)
    NoScrollViewPager viewPager;

    /**
     * Titles, unselected icons and selected icons are parallel arrays of five entries. initTabs
     * reads index i from each, so tab i pairs with the fragment at index i in fragments.
     */
    private static String[] tabTitles = {"我的帖子", "我的消息", "我的评论", "我的关注", "我的收藏"};
    /**
     * Filled with five fragments by initFragments. The pager adapter serves pages straight from
     * this list, and initData reaches the third entry by index.
     */
    List<Fragment> fragments = new ArrayList<>();

    private static int[] tabIcons = new int[]{
            R.drawable.icon_forum_tab1,
            R.drawable.icon_forum_tab2,
            R.drawable.icon_forum_tab3,
            R.drawable.icon_forum_tab4,
            R.drawable.icon_forum_tab5};

    private static int[] tabSelectedIcons = new int[]{
            R.drawable.icon_forum_tab1_select,
            R.drawable.icon_forum_tab2_select,
            R.drawable.icon_forum_tab3_select,
            R.drawable.icon_forum_tab4_select,
            R.drawable.icon_forum_tab5_select};

    @BindView(R.id.tv_lv)
    TextView tvLV;

    @BindView(R.id.tv_1)
    TextView tv1;

    @BindView(R.id.tv_2)
    TextView tv2;

    @BindView(R.id.img_heard)
    JiaSimpleDraweeView imgHeard;
    @BindView(R.id.img_icon1)
    ImageView imgIcon1;
    @BindView(R.id.iv_1)
    ImageView iv1;
    @BindView(R.id.iv_2)
    ImageView iv2;
    @BindView(R.id.loading_view)
    JiaLoadingView mLoadingView;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_more)
    TextView tvMore;

    @BindView(R.id.tv_honor_count)
    TextView tvHonorCount;
    @BindView(R.id.tv_integral)
    TextView tvIntegral;
    @BindView(R.id.tv_gap)
    TextView tvGap;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.img_unfinish)
    ImageView imgUnFinish;
    @BindView(R.id.float_btn)
    JiaFloatActionButton floatBtn;
    @BindView(R.id.tv_qjb_count)
    TextView tvQjbCount;
    @BindView(R.id.tv_wait_task)
    TextView tvWaitTask;
    @BindView(R.id.ly_my_assets)
    ConstraintLayout lyMyAssets;
    @BindView(R.id.ly_tast_center)
    ConstraintLayout lyTastCenter;

    /**
     * Routes a click by view id to the matching screen. The level and "more" texts both open the
     * coin intro screen. The right header button opens the drafts list, and an id with no case
     * does nothing.
     */
    @OnClick({2131296853, 2131297119, 2131297115, 2131297290, 2131297747, 2131297707, 2131296856, 2131297740})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_icon1:
                startActivity(AuthenticationActivity.createIntent(this));
                break;
            case R.id.ly_my_assets:
                startActivity(WithdrawActivity.newIntent(this));
                break;
            case R.id.ly_tast_center:
                startActivity(TaskCenterActivity.createIntent(this));
                break;
            case R.id.tv_lv:
                startActivity(CoinIntroActivity.createIntent(this));
                break;
            case R.id.tv_more:
                startActivity(CoinIntroActivity.createIntent(this));
                break;
            case R.id.tv_honor_count:
                startActivity(MedalActivity.createIntent(this));
                break;
            case R.id.right_head_btn:
                startActivity(DraftListActivity.createIntent(MyForumActivity.this));
                break;
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, MyForumActivity.class);
    }

    /**
     * The locate_msg extra is read once in initTabs. When it is true, the screen opens on the
     * second tab, index 1.
     */
    public static Intent createLocateIntent(Context context, boolean locate) {
        Intent intent = createIntent(context);
        intent.putExtra("locate_msg", locate);
        return intent;
    }

    /**
     * Tab entries built in initTabs from the three parallel arrays and handed to the tab layout.
     */
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_forum;
    }

    @Override
    public void handleEvent(Object event) {
        super.handleEvent(event);
        if ((event instanceof RefreshEvent)) {
            // Only refresh events of type 5 act here. Any other type returns after the superclass
            // has handled the event.
            if (((RefreshEvent) event).getType() != 5) return;
            //切换到第一个tab
            tabLayout.setCurrentTab(0);
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void initGestureDetector() {
        // Sets a back arrow that finishes the activity, and a right header text for the draft box,
        // 11 in size, with the draft icon to its left and 4dp of padding.
        setNavIcon(ResourceUtils.getDrawable(this, R.drawable.ic_back_nav));
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, MyForumActivity.class);
                finish();
                MethodInfo.onClickEventEnd();
            }
        });
        setTitleText(getString(R.string.my_forum));
        setRightTextColor(R.color.color_333333);
        setRightText(getString(R.string.string_draft_box));
        setRightTextSize(11);
        getRightText().setCompoundDrawablePadding(DensityUtils.dp2px(4.0F));
        getRightText().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_draft, 0, 0, 0);

        // Fragments come first because initTabs may select pager item 1, which needs the pager
        // adapter already set.
        initFragments();
        initTabs();
        initListeners();
    }

    private void initListeners() {
        floatBtn.setOnPostEditListener(new JiaFloatActionButton.OnPostEditClickListener() {
            @Override
            public void editPost() {
                // Opens the post editor with an empty first argument and type 5.
                Intent intent = NewWritePosterActivity.createDraftIntentWithType(MyForumActivity.this, "", 5);
                startActivity(intent);
            }

            @Override
            public void editVideo() {
                requestVideoPermissions();
            }
        });

        // Selecting a tab moves the pager to the same index. Reselecting does nothing.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * Adds the five tab fragments in tab order, then attaches a pager adapter that serves them
     * from this list.
     */
    private void initFragments() {
        fragments.add(new MyForumTab1Fragment());
        fragments.add(new MyForumTab2Fragment());
        fragments.add(new MyForumTab3Fragment());
        fragments.add(new MyForumTab4Fragment());
        fragments.add(new MyForumTab5Fragment());

        viewPager.setScanScroll(false);
        viewPager.setAdapter(new MyForumPagerAdapter(getSupportFragmentManager()));
    }

    private void initTabs() {
        // Builds one entry per title: title i, selected icon i and unselected icon i.
        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new TabEntity(tabTitles[i], tabSelectedIcons[i], tabIcons[i]));
        }
        tabLayout.setTabData(tabEntities);

        Intent intent = getIntent();
        boolean intent_msg = intent.getBooleanExtra("locate_msg", false);

        if (intent_msg) {
            //切换到我的消息tab
            tabLayout.setCurrentTab(1);
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void initData() {
        presenter = new ForumPresenter(this);
        // Creates the presenter and asks once for the forum info. The success callback fills the
        // header views, and the failure callback clears the loading state.
        presenter.fetchForumInfo(new RemoteCallbacks.RemoteResultListener<InfoForumResponseEntity, java.lang.Error>() {
            @Override
            public void onRemoteResultFail(java.lang.Error rejectMessage) {
                handleInfoError(rejectMessage);
            }

            @Override
            public void onRemoteResultSuccess(InfoForumResponseEntity result) {
                handleInfoSuccess(result);
            }

            public void handleInfoSuccess(InfoForumResponseEntity result) {
                mLoadingView.setVisibility(View.GONE);
                // Every result hides the loading view. If isSuccess is false, nothing else
                // changes.
                if (result.isSuccess()) {
                    //成功处理
                    final InfoForumEntity info = result.getMyCircleInfo();
                    if (info != null) {
                        //黑名单状态
                        if (fragments != null) {
                            // Index 2 is the third tab's fragment. It receives the info's isBlack
                            // flag before the header is filled.
                            MyForumTab3Fragment fragment3 = (MyForumTab3Fragment) fragments.get(2);
                            if (fragment3 != null)
                                fragment3.setBlankMode(info.isBlack());
                        }
                        imgHeard.setImageUrl(info.getPhotoUrl());
                        tvName.setText(info.getAccountName());

                        imgIcon1.setVisibility(View.VISIBLE);
                        // A verify status of exactly 1 shows the checked badge. Any other value
                        // shows the unchecked one, and the badge is made visible either way.
                        if (info.getVerifyStatus() == 1) {
                            //已通过认证
                            imgIcon1.setImageResource(R.drawable.icon_id_checked);
                        } else {
                            //未通过认证
                            imgIcon1.setImageResource(R.drawable.icon_id_uncheck);
                        }

                        // An empty or null level hides the level label. Otherwise it shows the
                        // level text.
                        if (TextUtils.isEmpty(info.getLevel())) {
                            tvLV.setVisibility(View.GONE);
                        } else {
                            tvLV.setVisibility(View.VISIBLE);
                            tvLV.setText(info.getLevel());
                        }

                        tvHonorCount.setVisibility(View.VISIBLE);
                        tvHonorCount.setText(info.getHonorCount() + "枚");

                        // Points appear only when there are more than zero. Zero or less hides the
                        // label, and nothing here makes it visible again.
                        if (info.getCurrentCoins() > 0) {
                            tvIntegral.setText("积分" + info.getCurrentCoins());
                        } else {
                            tvIntegral.setVisibility(View.GONE);
                        }

                        // Example: a next level of "V3" and 120 coins give "距离V3等级还差120".
                        tvGap.setText(String.format("距离%s等级还差%d", info.getNextLevel(), info.getNextLevelCoins()));
                        tvCount.setText(String.format("发帖数 %d   获赞数 %d   粉丝 %d",
                                info.getNoteCount(), info.getSupportCount(), info.getAttentionedCount()));

                        // With pending tasks the marker shows and the text gives their count. With
                        // none, the marker becomes INVISIBLE, which keeps its space in the layout,
                        // and the text is left as it was.
                        if (info.getUnFinishTask() > 0) {
                            imgUnFinish.setVisibility(View.VISIBLE);
                            tvWaitTask.setText(String.format("您还有%d个待办任务", info.getUnFinishTask()));
                        } else {
                            imgUnFinish.setVisibility(View.INVISIBLE);
                        }

                        // Only a positive coin count replaces the text. Zero or less leaves the
                        // layout's default.
                        if (info.getQeekaCoins() > 0) {
                            tvQjbCount.setText(String.format("星光币：%d", info.getQeekaCoins()));
                        }
                    } else {
                        // A missing info shows the result's message in a toast. A null message
                        // prints as "null" because of the string concatenation.
                        Toast.makeText(MyForumActivity.this, "" + result.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            public void handleInfoError(java.lang.Error e) {
                // Only the loading view, the progress dialog and a generic network toast. The
                // header views keep their layout defaults.
                mLoadingView.setVisibility(View.GONE);
                dismissProgress();
                Toast.makeText(MyForumActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public String getPageName() {
        return "page_wodeluntan";
    }

    /**
     * 申请相机和录音权限
     */
    private void requestVideoPermissions() {
        // Asks for the camera and audio permissions with request codes 5 and 7. When code 5 is
        // granted, an analytics event is tracked. When code 7 is granted, the video screen opens
        // with empty first arguments and type 5. Denial and rationale callbacks do nothing here.
        Permissions4M.get(this)
                .requestForce(true)
                .requestPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .requestCodes(5, 7)
                .requestListener(new ListenerWrapper.PermissionRequestListener() {
                    @Override
                    public void permissionGranted(int requestCode) {
                        switch (requestCode) {
                            case 5:
                                tracker.trackEvent("create_new_video");
                                break;
                            case 7:
                                startActivity(VideoActivity.createIntent(getContext2(), "", "", 5));
                                break;
                        }
                    }

                    @Override
                    public void permissionDenied(int requestCode) {

                    }

                    @Override
                    public void permissionRationale(int requestCode) {

                    }
                })
                .requestPageType(0)
                .requestPage(new ListenerWrapper.PermissionPageListener() {
                    @Override
                    public void pageIntent(int requestCode, Intent intent) {
                        // Picks the message for the request code: 5 asks for the camera and 7 for
                        // audio recording. Any other code leaves the message empty.
                        String content = "";
                        switch (requestCode) {
                            case 5:
                                content = "您好，我们需要使用相机权限\n点击前往设置页面开启";
                                break;
                            case 7:
                                content = "您好，我们需要使用录音权限\n点击前往设置页面开启";
                                break;
                        }
                        // A dialog that cannot be cancelled. Confirm starts the intent the library
                        // supplied for this code, and cancel just closes the dialog.
                        new AlertDialog(getContext2())
                                .builder()
                                .setMsg(content)
                                .setPositiveButton(R.string.confirm, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MethodInfo.onClickEventEnter(v, MyForumActivity.class);
                                        startActivity(intent);
                                        MethodInfo.onClickEventEnd();
                                    }
                                })
                                .setNegativeButton(R.string.cancel, null)
                                .setCancelable(false)
                                .show();
                    }
                })
                .request();
    }

    /**
     * RecyclerView 分割线
     */
    public static class MyForumDecoration extends LinearItemDecoration {
        public MyForumDecoration(Resources res, int dividerColorRes, int size, int marginLeft, int orientation) {
            super(res, dividerColorRes, size, marginLeft, orientation);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Same rule as the drafts divider: positions below the adapter count minus two get
            // offsets. For example, with 6 counted items, positions 0 to 3 get them.
            if (parent.getChildLayoutPosition(view) < parent.getAdapter().getItemCount() - 2) {
                super.getItemOffsets(outRect, view, parent, state);
            }

        }
    }

    /**
     * Pager adapter backed by the activity's fragments list. Its page count is the list size,
     * which is five after initFragments.
     */
    class MyForumPagerAdapter extends BaseFragmentPagerAdapter {
        public MyForumPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment already created for that tab. The adapter never builds new
            // ones.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
