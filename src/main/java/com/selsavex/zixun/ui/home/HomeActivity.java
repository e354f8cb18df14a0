/*
 * Runs the app's home screen: a tab bar bound to a pager whose fragments are told when they are
 * hidden or shown, plus per-tab ad popups, a floating promotion web view, update and unread-badge
 * callbacks from the presenter, a city-switch prompt and carrier one-key login.
 * initGestureDetector builds the tabs, pager adapter and the ad map, and 500 ms later starts the
 * permission, city lookup and carrier login chain. initData fills tabKeys, reads the open
 * parameters from the intent and creates the presenter, whose results come back through the
 * MainView callbacks. Ad entities arrive through handleEvent and are stored per tab.
 * scheduleAdPopup then polls for them, showAdPopup shows the dialog through handleEvent, and
 * onFragmentShown stores the per-tab date and shown flag that gate the next attempt.
 */
package com.selsavex.zixun.ui.home;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.hubert.guide.model.HighLight;
import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.welvilio.sdk.agent.engine.external.WebViewInstrumentation;
import com.google.android.material.tabs.TabLayout;
import com.selsavex.zixun.AccountNavigator;
import com.selsavex.zixun.AppConfig;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.CityHelper;
import com.selsavex.zixun.CtAuthHelper;
import com.selsavex.zixun.DialogManager;
import com.selsavex.zixun.EventBus;
import com.selsavex.zixun.FragmentListener;
import com.selsavex.zixun.GuideController;
import com.selsavex.zixun.GuideListener;
import com.selsavex.zixun.GuideManager;
import com.selsavex.zixun.HeadNavigationListener;
import com.selsavex.zixun.HighlightBuilder;
import com.selsavex.zixun.HomePagerAdapter;
import com.selsavex.zixun.LocationHelper;
import com.selsavex.zixun.MainContract;
import com.selsavex.zixun.MainPresenter;
import com.selsavex.zixun.MyApp;
import com.selsavex.zixun.PermissionHelper;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ServiceFactory;
import com.selsavex.zixun.SettingsStore;
import com.selsavex.zixun.TimeUtils;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.UpdateManager;
import com.selsavex.zixun.UrlRouter;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.blossom.ios_dialog.AlertDialog;
import com.selsavex.zixun.AdPopupEvent;
import com.selsavex.zixun.ChannelClickEvent;
import com.selsavex.zixun.MessageCountEvent;
import com.selsavex.zixun.SearchEvent;
import com.selsavex.zixun.HomeEvent;
import com.selsavex.zixun.GuideEvent;
import com.selsavex.zixun.ActionEvent3;
import com.selsavex.zixun.ReloadEvent;
import com.selsavex.zixun.MineTabEvent;
import com.selsavex.zixun.activity.SearchActivity;
import com.selsavex.zixun.activity.WebActivity;
import com.selsavex.zixun.model.VersionUpEntity;
import com.selsavex.zixun.model.city.CityInfo;
import com.selsavex.zixun.model.home.AdPopupEntity;
import com.selsavex.zixun.model.home.BannerAdEntity;
import com.selsavex.zixun.model.usercenter.MessageUnReadEntity;
import com.selsavex.zixun.service.KeepLiveService;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.channel.ChannelActivity;
import com.selsavex.zixun.widget.JiaWebView;
import com.selsavex.zixun.widget.ZXWebView;
import com.selsavex.zixun.widget.viewpager.JiaViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

/**
 * 首页主界面
 */
public class HomeActivity extends BaseActivity<MainPresenter> implements ViewPager.OnPageChangeListener, FragmentListener, MainContract.MainView {

    /**
     * Static, so all instances share it; initData clears it and then adds four keys in tab order,
     * so a key's list index is its tab position (for example "tab_mine" is 3), which selectOpenTab
     * relies on.
     */
    public static final ArrayList tabKeys = new ArrayList(4);
    public static final ArrayList reservedKeys = new ArrayList(2);
    public static final ArrayList cachedKeys = new ArrayList(8);
    // 显示广告弹窗功能的Fragment
    private AdPopupDialogFragment adPopupFragment;
    /**
     * Holds the lookup callback while a city request is pending; the callback clears it once the
     * city is resolved and handled.
     */
    private LocationHelper.CityCallback cityCallback;
    /**
     * Keyed by tab position. AdPopupEvent writes slot 0 or 1, and adPopupRunnable reads the slot
     * of the tab selected at the moment it runs.
     */
    private SparseArray<AdPopupEntity> adPopupEntities;
    // 首页关闭图标
    @BindView(R.id.close_icon)
    ImageView mCloseIcon;
    // 广告WebView的悬浮窗，点击关闭按钮，可以回到首页
    @BindView(R.id.frameLayout)
    FrameLayout mFloatingWindow;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    /**
     * setupTabs turns swiping off, so pages change only through tab selection or setCurrentItem.
     */
    @BindView(R.id.view_pager)
    JiaViewPager mViewPager;
    // webView用于加载广告
    @BindView(R.id.web_view)
    JiaWebView mWebView;

    private HomePagerAdapter pagerAdapter;
    /**
     * Starts true, and every carrier login callback sets it false, so requestCarrierLogin tries at
     * most once per activity instance.
     */
    private boolean carrierLoginPending = true;
    /**
     * The badge view taken from the last tab's custom view; onUnreadMessages writes its text and
     * visibility.
     */
    private TextView tabPoint;
    /**
     * 1 means no back press within the last 2 seconds; 2 means one is pending, so the next press
     * finishes the activity.
     */
    private int backPressCount = 1;
    /**
     * Built with the no-argument constructor on the thread that creates the activity, so every
     * posted runnable runs on the UI thread.
     */
    private Handler handler = new Handler();
    // 2秒内连续两次点击后退键退出App
    private Runnable resetBackPressRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs 2 s after the first back press, so a second press after that window shows the
            // toast again instead of exiting.
            backPressCount = 1;
        }
    };
    /**
     * Only ever set to true, when the city dialog is shown, so from then on
     * requestLocationIfNeeded does nothing and no second dialog appears.
     */
    private boolean citySwitchShowing = false;
    // 记录当前显示的Fragment下标
    private int currentPageIndex = 0;
    /**
     * True from a non-empty onPromotion URL until onEdit; back press, onPause and onResume check
     * it to decide how to treat the web view.
     */
    private boolean webShowing;
    /**
     * Set from the intent's JSON by parseOpenParams; it is an empty string or null when no tab was
     * requested, and both pass TextUtils.isEmpty.
     */
    private String openTabKey;
    private String openLink;
    // 开始等待广告数据的时间戳（ms）
    private long lastAdShownTime = 0;

    /**
     * Polls every 100 ms for ad data of the selected tab. If data for tab 1 arrives 250 ms after
     * scheduling, the check at 300 ms finds it and shows it. If nothing arrives, the check after
     * 5000 ms stops the loop without posting again.
     */
    private Runnable adPopupRunnable = new Runnable() {
        @Override
        public void run() {
            // Uses the currently selected tab as the key, so data stored for tab 1 is only picked
            // up while tab 1 is selected; only the first record is used.
            AdPopupEntity entity = (AdPopupEntity) HomeActivity.this.adPopupEntities.get(HomeActivity.this
                    .mTabLayout.getSelectedTabPosition());
            if (entity != null && entity.getRecords() != null && entity.getRecords().size() > 0) {
                BannerAdEntity.BannerBean bannerBean = (BannerAdEntity.BannerBean) entity.getRecords().get(0);
                showAdPopup(bannerBean, mTabLayout.getSelectedTabPosition());
            } else {
                // Once more than 5000 ms have passed since lastAdShownTime, polling ends; the
                // runnable is simply not posted again.
                if (System.currentTimeMillis() - lastAdShownTime > 5 * 1000) {
                    HomeActivity.this.handler.removeCallbacks(this);
                } else {
                    handler.postDelayed(this, 100);
                }
            }
        }
    };

    public static Intent createIntent(Context context) {
        return new Intent(context, HomeActivity.class);
    }

    /**
     * The close icon over the floating web view hides it through onEdit.
     */
    @OnClick(R.id.close_icon)
    void closeWindow() {
        this.onEdit();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The trace calls bracket the whole of onCreate, including the possible WebActivity
        // launch.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        // When MyApp holds a non-empty nickname, a WebActivity built from it is started on top of
        // the home screen right away.
        if (!TextUtils.isEmpty(MyApp.getInstance().getNickname())) {
            startActivity(WebActivity.buildIntent(this, MyApp.getInstance().getNickname()));
        }
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void initGestureDetector() {
        // setupTabs must come first because it creates pagerAdapter and adPopupEntities, which
        // page selection and ad events read.
        setupTabs();
        setupCloseIcon();
        // The location flow is delayed by 500 ms on the pager's message queue; the runnable's own
        // removeCallbacks only drops any copy of itself still queued.
        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestLocationIfNeeded();
                if (mViewPager != null) {
                    mViewPager.removeCallbacks(this);
                }
            }
        }, 500);
    }



    // 初始化TabLayout
    private void setupTabs() {
        // 禁止ViewPager左右滑动
        mViewPager.setScrollEnable(false);
        // 初始化Fragment
        pagerAdapter = new HomePagerAdapter(this, getSupportFragmentManager());
        // SparseArray初始化（存储广告实体）
        adPopupEntities = new SparseArray<>(pagerAdapter.getCount());
        // 设置Adapter
        mViewPager.setAdapter(pagerAdapter);
        // 设置预加载页面数
        mViewPager.setOffscreenPageLimit(3);
        // 添加 ViewPager的滑动监听
        mViewPager.addOnPageChangeListener(this);
        // 将TabLayout与ViewPager组合在一起
        mTabLayout.setupWithViewPager(mViewPager);

        // Replaces each tab's default view with the inflated title and icon layout; the tabs exist
        // only after setupWithViewPager above.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);

            if (tab != null) {
                // 根据标题与图标创建Tab视图
                View tabView = createTabView(pagerAdapter.getPageTitle(i), pagerAdapter.getPageIcon(i));
                // Only the last tab's layout provides the unread badge that tabPoint keeps.
                if (i == pagerAdapter.getCount() - 1) {
                    tabPoint = (TextView) tabView.findViewById(R.id.tab_point);
                }
                // 设置每个tab的CustomView
                tab.setCustomView(tabView);

                // Gives the first tab's custom view its own click listener, which moves the pager
                // to page 0 only when another page is showing.
                if (tab.getPosition() == 0){
                    // 点击第一个Tab时切换回首页
                    tab.getCustomView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, HomeActivity.class);
                            if(mViewPager != null && mViewPager.getCurrentItem()!=0) {
                                mViewPager.setCurrentItem(0, true);}

                            MethodInfo.onClickEventEnd();
                        }
                    });

                }
            }
        }

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The last tab is "mine". Every other tab cancels pending polling and schedules
                // afresh, which also restarts the 5 s window. The last tab dismisses any open
                // popup and drops the reference.
                if (tab.getPosition() != mTabLayout.getTabCount() - 1) {
                    // 非“我的”Tab时尝试展示广告弹窗，否则关闭广告弹窗
                    handler.removeCallbacks(adPopupRunnable);
                    scheduleAdPopup();
                } else {
                    if (adPopupFragment != null) adPopupFragment.dismiss();
                    adPopupFragment = null;
                }

                // Sends one click-tracking event per position; position 2 also posts
                // ReloadEvent(true) before tracking.
                switch (tab.getPosition()) {
                    case 0:
                        tracker.trackClick("tab_index", getPageName(), null);
                        break;

                    case 1:
                        tracker.trackClick("tab_zhuangxiu", getPageName(), null);
                        break;

                    case 2:
                        // 灵感家 tracker
                        EventBus.getInstance().post(new ReloadEvent(true));
                        tracker.trackClick("tab_inspiration", getPageName(), null);
                        break;

                    case 3:
                        // 我的 tracker
                        tracker.trackClick("tab_mine", getPageName(), null);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Compares the tab's title with the home string, then casts that page's fragment
                // to HomeFragment, so the page titled home must be a HomeFragment.
                if (pagerAdapter.getPageTitle(tab.getPosition()).equals(getString(R.string.home))) {
                    HomeFragment fragment = (HomeFragment) (pagerAdapter.getFragment(tab.getPosition()));
                    fragment.refreshRecommend();
                }

            }
        });
    }

    // 创建自定义Tab文本+Icon
    private View createTabView(CharSequence title, int icon) {
        // inflate 不设置 parent
        View tabItem = LayoutInflater.from(this).inflate(R.layout.home_tab_layout, null);

        TextView textView = (TextView) tabItem.findViewById(R.id.tab_text);
        textView.setText(title);

        ImageView imageView = (ImageView) tabItem.findViewById(R.id.tab_icon);
        // The icon is set as the background, so it scales to the view's bounds instead of being
        // drawn as the image source.
        imageView.setBackgroundResource(icon);

        return tabItem;
    }

    private void setupCloseIcon() {
        mCloseIcon.setImageResource(R.drawable.ic_baocuo);
    }

    @Override
    public void initData() {
        // Clearing before adding keeps the shared static list at exactly four entries when
        // initData runs again.
        tabKeys.clear();
        Collections.addAll(tabKeys, new String[]{"index", "tab_zzx", "tab_inspiration", "tab_mine"});

        // The open parameters must be parsed before the branch below, which reads openTabKey.
        parseOpenParams(getIntent());
        MyApp.getInstance().setLoggedIn(true);

        // The presenter is created here, and checkAll runs once per initData; onResume later calls
        // presenter.refresh on this instance.
        presenter = new MainPresenter(ServiceFactory.getApiService(), this);
        presenter.checkAll();

        // With no requested tab, page 0 goes through onPageSelected; otherwise selectOpenTab moves
        // the pager, which also fires onPageSelected through the listener added in setupTabs.
        if (TextUtils.isEmpty(openTabKey)) {
            this.onPageSelected(0);
        } else {
            selectOpenTab();
        }

    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        // The web view is paused only while the floating window is marked showing, matching the
        // resume check in onResume.
        if (webShowing && mWebView != null) {
            mWebView.onPause();
        }
        // Pending ad polling is dropped on pause, and onResume does not post it again, so a popup
        // waits for the next tab selection or GuideEvent.
        handler.removeCallbacks(adPopupRunnable);
        ActivityInfo.endPauseActivity(getClass().getName());
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        presenter.refresh();
        if (webShowing && mWebView != null) {
            mWebView.onResume();
        }
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity may be reused with a new intent, so the open parameters are parsed again
        // and the requested tab is applied right away.
        parseOpenParams(intent);
        selectOpenTab();
    }

    private void selectOpenTab() {
        // An unknown key gives indexOf -1 and is ignored. For example, "tab_inspiration" gives
        // index 2 and selects the third page.
        if (!TextUtils.isEmpty(openTabKey) && tabKeys.indexOf(openTabKey) != -1) {
            mViewPager.setCurrentItem(tabKeys.indexOf(openTabKey));
        }
    }

    @Override
    public void onBackPressed() {
        // An open floating web view takes the first back press and only closes the overlay.
        if (webShowing && mWebView != null) {
            onEdit();
        } else {
            // The first press shows the exit toast, queues the reset for 2000 ms and raises the
            // count to 2. A second press within that time cancels the reset and finishes.
            if (backPressCount == 1) {
                ToastUtils.show(String.format(getString(R.string.exist_app_or_not), getString(R.string.app_name)));
                handler.postDelayed(resetBackPressRunnable, 2000);
                backPressCount++;
            } else if (backPressCount == 2) {
                handler.removeCallbacks(resetBackPressRunnable);
                finish();
            }
        }
    }

    private void parseOpenParams(Intent intent) {
        // The extra holds a JSON object; keys it lacks leave openTabKey or openLink null, which
        // the isEmpty checks treat like empty.
        openParams = intent.getStringExtra("open_params_key");
        if (!TextUtils.isEmpty(openParams)) {
            JSONObject jsonObject = JSON.parseObject(openParams);
            openTabKey = jsonObject.getString("open_tab_key");
            openLink = jsonObject.getString("link");
        } else {
            // No parameters resets both values, so a later onNewIntent without the extra does not
            // reuse an old tab key.
            openTabKey = "";
            openLink = "";
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The keep-alive service is cancelled only on API 21 and above, and only when an instance
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && KeepLiveService.getInstance() != null)
            KeepLiveService.getInstance().cancel();
        MyApp.getInstance().resetSession();

        // Child views are removed before destroy, and the web view is used no further after this.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    /**
     * Dispatches posted objects by type. showAdPopup also calls it directly with a dialog
     * fragment, which reaches the last branch and is shown.
     */
    @Override
    public void handleEvent(Object action) {
        if (action instanceof SearchEvent) {
            // 打开搜索页面
            String tab = ((SearchEvent) action).getTab();
            openSearchPage(tab);
        } else if (action instanceof ChannelClickEvent) {
            startActivity(ChannelActivity.createIntent(this, ((ChannelClickEvent) action).getChannel()));
            overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.slide_left_out);
        } else if (action instanceof HomeEvent) {
            HomeEvent homeEvent = (HomeEvent) action;
        } else if (action instanceof GuideEvent) {
            // 引导页已展示则尝试弹出广告，否则展示引导页
            if (AppPrefs.isShowGuide()) {
                scheduleAdPopup();
            } else {
                initTracker();
            }
        } else if (action instanceof MineTabEvent) {
            // 切换到“我的”界面
            if (mViewPager != null) mViewPager.setCurrentItem(3);
        } else if (action instanceof AdPopupEvent) {
            // Type 26 maps to tab 1 and every other type to tab 0; putting a second entity for the
            // same tab replaces the first.
            int tabIndex = 0;
            switch (((AdPopupEvent) action).getType()) {
                case 26:
                    tabIndex = 1;
                    break;

                default:
                    break;
            }
            adPopupEntities.put(tabIndex, ((AdPopupEvent) action).getEntity());
        } else if (action instanceof AdPopupDialogFragment) {
            ((AdPopupDialogFragment) action).show(getSupportFragmentManager(), "ad_popup");
        }
    }

    /**
     * Records the start of the polling window that adPopupRunnable checks against.
     */
    private void markAdShown() {
        lastAdShownTime = System.currentTimeMillis();
    }

    // 进入首页展示广告
    private void showAdPopup(BannerAdEntity.BannerBean bannerBean, int tabIndex) {
        if (bannerBean != null) {
            // The shown flag is read for the selected tab, which is the same tab the runnable
            // passes as tabIndex.
            boolean shownOnce = AppPrefs.hasShownOnce(mTabLayout.getSelectedTabPosition());
            // isEveryday 1 shows whenever setupHomeButton allowed polling; 0 shows only if this
            // tab never showed a popup; any other value shows nothing.
            if (bannerBean.getIsEveryday() == 1 || (bannerBean.getIsEveryday() == 0 && !shownOnce)) {
                new AdPopupDialogFragment();
                adPopupFragment = AdPopupDialogFragment.Companion.newInstance(
                        bannerBean.getImageUrl(),
                        bannerBean.getAddress(),
                        bannerBean.getAdId(), tabIndex);
                // The dialog is shown through handleEvent, which calls show with the "ad_popup"
                // tag.
                HomeActivity.this.handleEvent(adPopupFragment);
            }

        }
        // Polling stops whether or not the popup was shown, so one scheduling gives at most one
        // popup.
        handler.removeCallbacks(adPopupRunnable);
    }

    private void scheduleAdPopup() {
        // Only when the gate passes is the window start stamped and the first poll posted 100 ms
        // later.
        if (setupHomeButton()) {
            markAdShown();
            handler.postDelayed(adPopupRunnable, 100);
        }
    }

    // 广告曝光前检查当前的TabPosition/曝光时间戳/引导页状态
    private boolean setupHomeButton() {
        // 当前TabPosition不为"我的"
        boolean isNotLast = mTabLayout.getSelectedTabPosition() != mTabLayout.getTabCount() - 1;
        // 上次广告展示时间是否为当天
        boolean isSameDay = TimeUtils.isSameDay(new Date(AppPrefs.getDateTime(
                mTabLayout.getSelectedTabPosition())), new Date());
        // 引导页是否已展示
        boolean showGuide = AppPrefs.isShowGuide();
        // All three must hold. For example, a tab whose stored date is yesterday, with the guide
        // done, is eligible; once onFragmentShown stores today's time, the same tab fails until
        // the next day.
        return isNotLast && !isSameDay && showGuide;
    }

    // 广告弹窗回调时记录当前Tab的展示时间与状态
    @Override
    public void onFragmentShown(Fragment fragment) {
        if (fragment instanceof AdPopupDialogFragment) {
            // Both values are keyed by the tab selected when the popup shows. setupHomeButton and
            // showAdPopup read them with the same key.
            AppPrefs.setDateTime(mTabLayout.getSelectedTabPosition(), System.currentTimeMillis());
            AppPrefs.setHasShownOnce(mTabLayout.getSelectedTabPosition(), true);
        }
    }

    // 首次启动引导页的创建与展示
    private void initTracker() {
        // 获取第二个Tab的容器，用于高亮引导
        View view = mTabLayout.getTabAt(1).getCustomView().findViewById(R.id.tab_container);

            // The guide has one page with the label "guide" and a show count of 1.
            GuideManager.with(this)
                    .setLabel("guide")
                    .setShowCount(1)
                    .addPage(HighlightBuilder.create().addHighlight(view, HighLight.Shape.CIRCLE).setLayout(R.layout.layout_guide_page_1))
                    .setListener(new GuideListener() {
                        @Override
                        public void onDismissed(GuideController guide) {
                            // The layout is requested again after the overlay goes away, before
                            // the flag is stored and the ad is scheduled.
                            getWindow().getDecorView().requestLayout();
                            // Storing the flag makes later GuideEvents go straight to
                            // scheduleAdPopup instead of showing the guide again.
                            AppPrefs.setShowGuide(true);
                            scheduleAdPopup();
                        }

                        @Override
                        public void onShown(GuideController guide) {

                        }
                    })
                    .show();

    }

    public int getCurrentTabPosition() {
        return mTabLayout.getSelectedTabPosition();
    }


    private void openSearchPage(String tab) {
        Intent intent = new Intent(this, SearchActivity.class);
        // "Home" and "Tuku" map to index "1", "Question" to "2", "Subscription" to "3", and
        // "Forum" to a boolean flag; null, empty or other values start the search page with no
        // extra.
        if (!TextUtils.isEmpty(tab)) {
            if (tab.equals("Home") || tab.equals("Tuku")) {
                intent.putExtra("extra_index", "1");
            } else if (tab.equals("Question")) {
                intent.putExtra("extra_index", "2");
            } else if (tab.equals("Subscription")) {
                intent.putExtra("extra_index", "3");
            } else if (tab.equals("Forum")) {
                intent.putExtra("extra_is_from_forum", true);
            }
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public HashMap<String, Object> getVersionParams() {
        // A new map is built on each call; only the channel code comes from stored prefs, and
        // every other value is fixed.
        HashMap<String, Object> params = new HashMap<>();
        params.put("package_name", "com.example.o2o.pro");
        params.put("channel_code", AppPrefs.getChannel(true));
        params.put("version_code", "3.8.7");
        params.put("platform", "Android");
        return params;
    }

    @Override
    public String getAppVersion() {
        return AppConfig.APP_VERSION;
    }

    @Override
    public Context getContext2() {
        return MyApp.getAppContext();
    }

    @Override
    public void onVersionUp(final VersionUpEntity version) {
        // Only status "100" shows the update dialog; its button starts the download for that same
        // version object.
        if ("100".equals(version.getStatus())) {
            DialogManager.showUpdateDialog(this, version, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, HomeActivity.class);
                    UpdateManager.downloadUpdate(HomeActivity.this, version);

                    MethodInfo.onClickEventEnd();
                }
            });
        }
    }

    @Override
    public void onUnreadMessages(MessageUnReadEntity jsonBase) {
        // Counts above 99 show "99+", so 120 shows "99+" and 5 shows "5". The badge text is posted
        // as it is displayed.
        if (jsonBase.getUnreadCount() > 0) {
            tabPoint.setVisibility(View.VISIBLE);
            tabPoint.setText(jsonBase.getUnreadCount() > 99 ? "99+" : String.valueOf(jsonBase.getUnreadCount()));
            EventBus.getInstance().post(new MessageCountEvent(tabPoint.getText().toString()));
        } else {
            // INVISIBLE hides the badge but keeps its space in the tab layout.
            tabPoint.setVisibility(View.INVISIBLE);
            EventBus.getInstance().post(new MessageCountEvent(3));
        }
    }

    /**
     * 在悬浮WebView中加载推广页面
     *
     * @param url
     */
    @Override
    public void onPromotion(String url) {
        // An empty URL does nothing. Otherwise webShowing turns true at once, but the floating
        // window only becomes visible when the listener reports loading finished.
        if (!TextUtils.isEmpty(url)) {
            webShowing = true;
            mWebView.loadUrl(url);
            // Colour 0 makes the web view transparent, and alpha 2 nearly hides its background
            // drawable.
            mWebView.setBackgroundColor(0);
            mWebView.getBackground().setAlpha(2);
            mWebView.setOnWebViewLodingListener(new ZXWebView.OnWebViewLodingListener() {
                @Override
                public void onLodingState(ZXWebView webView, int progress, boolean isLoading, boolean isFinished) {
                    if (!isLoading && isFinished) {
                        if (mFloatingWindow != null)
                            mFloatingWindow.setVisibility(View.VISIBLE);
                    }

                }
            });

            JiaWebView jiaWebView = mWebView;
            WebViewClient webViewClient = new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    if (UrlRouter.handleTel(HomeActivity.this, url)) {
                        return true;
                    }

                    UrlRouter2.open(HomeActivity.this, url);
                    onEdit();
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Each error and finish callback runs WebViewClient's default handling first
                    // and then reports to WebViewInstrumentation.
                    super.onPageFinished(view, url);
                    WebViewInstrumentation.webViewPageFinished(view,url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    WebViewInstrumentation.onReceivedError(view,errorCode,description,failingUrl);
                }
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    WebViewInstrumentation.onReceivedError(view,request,error);
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    WebViewInstrumentation.onReceivedHttpError(view,request,errorResponse);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    super.onReceivedSslError(view, handler, error);
                    WebViewInstrumentation.onReceivedSslError(view,handler,error);
                }
            };
            // A plain JiaWebView gets the client directly; a WebView instance gets it through
            // WebViewInstrumentation.setsetWebViewClient.
            if(!(jiaWebView instanceof WebView)){
                jiaWebView.setWebViewClient(webViewClient);
            }else {
                WebViewInstrumentation.setsetWebViewClient((WebView) jiaWebView,webViewClient);
            }
        }
    }

    @Override
    public boolean isPromotionShown(String promotionTime) {
        boolean isShown = true;
        // Needs at least 10 characters, or substring throws; only that prefix is compared and
        // stored.
        promotionTime = promotionTime.substring(0, 10);
        // With nothing stored, the prefix is saved and true is returned. The same prefix as stored
        // returns false, and a different one is saved and returns true. So two calls with
        // "2020-01-01x" and "2020-01-01y" give true, then false.
        if (TextUtils.isEmpty(SettingsStore.getString("check_promotion_date"))) {
            SettingsStore.putString("check_promotion_date", promotionTime);
        } else if (promotionTime.equals(SettingsStore.getString("check_promotion_date"))) {
            isShown = false;
        } else {
            SettingsStore.putString("check_promotion_date", promotionTime);
        }
        return isShown;
    }

    private void onEdit() {
        // Only hides the overlay and clears the flag; the web view keeps its page, and onPause and
        // onResume skip it from then on.
        if (webShowing && mWebView != null) {
            webShowing = false;
            mFloatingWindow.setVisibility(View.GONE);
        }
    }

    /*----------------------------------------------------------------------- TabLayout相关方法 ----------------------------------------------------------------*/


    // 切换到新的Fragment时，通知旧页面隐藏、新页面显示
    @Override
    public void onPageSelected(int position) {
        // Order matters: the old page gets onTabHidden then afterTabHidden, the new one onTabShown
        // then afterTabShown, and only then is the index updated. Any exception, such as a page
        // that is not a HeadNavigationListener, is printed and leaves currentPageIndex unchanged.
        try {
            int i = currentPageIndex;
            if (i != position) {
                HeadNavigationListener homeFragmentOld = (HeadNavigationListener) pagerAdapter.getFragment(i);
                homeFragmentOld.onTabHidden();

                i = currentPageIndex;

                ((HeadNavigationListener) pagerAdapter.getFragment(i)).afterTabHidden();
                i = position;
                ((HeadNavigationListener) pagerAdapter.getFragment(i)).onTabShown();
                ((HeadNavigationListener) pagerAdapter.getFragment(i)).afterTabShown();
                currentPageIndex = position;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // 无需监听滑动变化
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 无需监听滑动变化
    }

    // 登录成功后打开个人资料页面
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10001 with RESULT_OK opens the member information page through
        // UrlRouter2.
        if (resultCode == RESULT_OK && requestCode == 10001) {
            UrlRouter2.open(this, "http://m.portal.example/news/member/information");
        }
    }

    public void requestLocationPermission() {
        // Granted, denied and never-ask all go on to locateCity, so the city lookup runs either
        // way; only onShowSettings stops to offer a dialog that opens the settings intent.
        PermissionHelper.requestPermission(this, "android.permission.ACCESS_FINE_LOCATION", 1, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                locateCity();
            }

            @Override
            public void onDenied() {
                locateCity();
            }

            @Override
            public void onNeverAsk() {
                locateCity();
            }

            @Override
            public void onShowSettings(final Intent intent) {
                new AlertDialog(HomeActivity.this).builder()
                        .setMsg("您好，我们需要使用您的位置权限\n点击前往设置页面开启")
                        .setPositiveButton(R.string.confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, HomeActivity.class);
                                startActivity(intent);
                                MethodInfo.onClickEventEnd();
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .setCancelable(false)
                        .show();
            }
        });
    }

    public void requestLocationIfNeeded() {
        // Once the city dialog has been shown, permission and location are no longer requested.
        if (!citySwitchShowing) {
            requestLocationPermission();
        }
    }

    // 获取当前城市的回调方法
    private void locateCity() {
        // The callback acts only on a non-null city whose pinyin differs, ignoring case, from the
        // stored one.
        cityCallback = new LocationHelper.CityCallback() {
            @Override
            public void onCityResolved(final CityInfo city) {
                // city为当前定位城市，AppPrefs.getCityPinyin()为已选择城市
                if (city != null && !city.getPinyin().equalsIgnoreCase(AppPrefs.getCityPinyin())) {

                    // With no stored city, the located one is saved and broadcast without a
                    // prompt; this path returns before the callback field is cleared.
                    if (TextUtils.isEmpty(AppPrefs.getDecryptedValue("CITY_PINYIN"))) {
                        CityHelper.saveCurrentCity(city);
                        EventBus.getInstance().post(new ActionEvent3(city));
                        return;
                    }
                    // 弹出城市切换提示框
                    if (!citySwitchShowing) {
                        citySwitchShowing = true;
                        new AlertDialog(HomeActivity.this).builder()
                                .setMsg("您当前选择的城市为" + AppPrefs.getCityName() + "\n是否切换至" + city.getCityName() + "?")
                                .setNegativeButton(R.string.cancel, null)
                                .setPositiveButton(R.string.confirm, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MethodInfo.onClickEventEnter(v, HomeActivity.class);
                                        CityHelper.saveCurrentCity(city);
                                        EventBus.getInstance().post(new ActionEvent3(city));
                                        MethodInfo.onClickEventEnd();
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    }
                }
                cityCallback = null;
            }
        };
        // Carrier login starts right after the city request, without waiting for the city result.
        LocationHelper.getInstance().requestCity(cityCallback);
        requestCarrierLogin();
    }

    // 未登录时尝试运营商一键登录（登录结果均会上报统计）
    private void requestCarrierLogin() {
        // Runs only when no user is logged in and no earlier attempt has finished; every callback
        // below clears the pending flag.
        if (!AppPrefs.isLoggedIn() && carrierLoginPending) {
            CtAuthHelper.requestLogin(HomeActivity.this, new CtAuthHelper.AuthCallback() {

                @Override
                public void onPreLoginFailed(String err) {
                    tracker.trackEvent("ct_login_fail", null);
                    carrierLoginPending = false;
                    goToLogin();
                }

                @Override
                public void onAuthFailed(int code) {
                    tracker.trackEvent("ct_login_cancel", null);
                    carrierLoginPending = false;
                    // An auth failure leads to the login page only for code 80201; other codes
                    // just end the attempt.
                    if (code == 80201)
                        goToLogin();
                }

                @Override
                public void onSuccess() {
                    tracker.trackEvent("ct_login_success", null);
                    carrierLoginPending = false;
                    // On success the one-key login helper is told using the application context
                    // from getContext2.
                    AccountNavigator.OneKeyLoginHelperInstance.getInstance().onLoginSuccess(getContext2());
                }

                @Override
                public void onLoginFailed() {
                    tracker.trackEvent("ct_login_fail", null);
                    carrierLoginPending = false;

                }
            });
        }
    }
}
