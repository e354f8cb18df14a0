/*
 * Main tabbed screen of the app. onCreate builds the bottom navigation from NavManager data into
 * MainSupportFragmentTabHost, then registers an app-update receiver and a connectivity receiver
 * and routes any deep-link URI or "target_scene" extra through HandleUtil. Tab switches go through
 * toTab, which looks up a tab by tag, merges extras into its stored bundle and selects it. A
 * requested tab from the launch intent is kept in tabTag and applied in onResume, while later
 * intents are handled at once in onNewIntent. Each resume also refreshes the order badge on the
 * "nav-4" view, and onDestroy unregisters both receivers.
 */
package com.quavavo.o2o.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

import cn.xiaoneng.uiapi.Ntalker;

import com.alibaba.fastjson.JSON;
import com.quavavo.o2o.model.ErrorCode;
import com.quavavo.o2o.net.ResponseListener;
import com.selsavex.blossom.ios_dialog.AlertDialog;
import com.selsavex.common.qopenengine.ApiResultListener;
import com.selsavex.common.qopenengine.QOpenResult;
import com.quavavo.o2o.CrashApplication;
import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.AppManager;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.Settings;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.common.model.CNVResponse;
import com.quavavo.o2o.common.util.DipUtil;
import com.quavavo.o2o.common.util.NetworkUtil;
import com.quavavo.o2o.common.util.StringUtil;
import com.quavavo.o2o.controller.HandleUtil;
import com.quavavo.o2o.index.main.MCLFragment;
import com.quavavo.o2o.index.main.MainFragment;
import com.quavavo.o2o.index.me.MeFragment;
import com.quavavo.o2o.index.me.model.OrderSate;
import com.quavavo.o2o.index.message.msgUtil.MsgJustHandler;
import com.quavavo.o2o.init.CheckUpdateTask;
import com.quavavo.o2o.init.LoadMobileCheckRegTask;
import com.quavavo.o2o.model.main.NavBean;
import com.quavavo.o2o.receiver.NetworkChangeReceiver;
import com.quavavo.o2o.service.BackgroundTaskService;
import com.quavavo.o2o.service.LogService;
import com.quavavo.o2o.skin.NavManager;
import com.selsavex.android.track.Tracker;
import com.quavavo.o2o.ui.common.WebBrowserFragment;
import com.quavavo.o2o.util2.KeyboardUtil;
import com.quavavo.o2o.widget.AppUpDialog;
import com.quavavo.o2o.widget.BadgeView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragActivity extends HeadActivity {
    /**
     * Static, so one instance is shared by every FragActivity; onCreate registers it and onDestroy
     * unregisters it.
     */
    private static final NetworkChangeReceiver receiver = new NetworkChangeReceiver();
    /**
     * Assigned in initNavigation; toTab, onNewIntent and onResume use it, so initFramework must
     * run before any of them.
     */
    private MainSupportFragmentTabHost mTabHost;
    /**
     * When true, onResume switches to the tab tagged "wallet" and resets the flag, which takes
     * priority over tabTag.
     */
    private boolean IsWallet = false;
    /**
     * Pending tab tag, read from the "tab_type" extra in onCreate and applied once in onResume,
     * then set back to null.
     */
    private String tabTag;
    private DataManager dataManager;
    /**
     * Listens on the LocalBroadcastManager for the update action and shows a non-cancelable
     * upgrade dialog built from the "CNVR" CNVResponse extra; nothing happens if that extra is
     * absent.
     */
    private final BroadcastReceiver coreReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Built from the package name the same way as the filter in onCreate, so the two
            // strings must stay in step.
            String action = getPackageName() + ".ACTION.HAS_UPDATE";
            if (action.equals(intent.getAction())) {
                final CNVResponse response = intent.getParcelableExtra("CNVR");
                if (response != null)
                    new AppUpDialog(getActivity())
                            .builder()
                            .setAppUpInfo(response.version, response.message,
                                    response.is_auto_update).setCancelable(false)
                            .setNegativeButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Tracker.trackUserAction("update_delay");
                                }
                            })
                            .setNegativeButtonEnable(!response.is_auto_update || !NetworkUtil.isWifiConnected(getActivity()))
                            .setPositiveButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Tracker.trackUserAction("update_now");
                                    AppManager.downloadPackage(getActivity(), response);
                                }
                            }).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragments);
        // Stores a fresh nanoTime string under "URL_RANDOM_KEY" each time this screen is created.
        Settings.save("URL_RANDOM_KEY", "" + System.nanoTime());
        // Must come before the toTab call below, because toTab reads mTabHost, which is set during
        // this call.
        initFramework();
        IntentFilter filter = new IntentFilter(getPackageName()
                + ".ACTION.HAS_UPDATE");
        LocalBroadcastManager
                .getInstance(this).registerReceiver(coreReceiver, filter);
        dataManager = DataManager.getInstance(this);

        // One-shot flag on the application: the "me" tab is opened and the flag cleared, so the
        // next creation starts on the default tab.
        if (app.isToMyQuavavo()) {
            // 跳转到我的家页面
            toTab("me", null);
            app.setToMyQuavavo(false);
        }

        tabTag = getIntent().getStringExtra("tab_type");
        Intent intent = getIntent();
        String action = intent.getAction();

        // VIEW intents carrying a data URI are routed through HandleUtil; a "target_scene" extra
        // is routed the same way further down, and both run if both are present.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                String uriS = uri.toString();
                if (!TextUtils.isEmpty(uriS)) {
                    HandleUtil.handUri(this, uriS);
                }
            }
        }
        // Registered on this Activity's context, so it has to be unregistered in onDestroy to
        // avoid a leaked receiver.
        registerReceiver(receiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
        String landing = intent.getStringExtra("target_scene");
        if (!TextUtils.isEmpty(landing)) {
            HandleUtil.handUri(FragActivity.this, landing);
        }
        LogService.sendLog(this, null);

        // Both background tasks are scheduled on every creation of this screen.
        BackgroundTaskService.scheduleTask(getApplicationContext(),
                LoadMobileCheckRegTask.class, null);
        BackgroundTaskService.scheduleTask(getApplicationContext(),
                CheckUpdateTask.class, null);
        // Hands the launch intent to the message handler; onNewIntent does the same for intents
        // delivered later.
        MsgJustHandler.handler(activity, getIntent());
    }

    /**
     * 初始化底部导航条
     */
    private synchronized void initFramework() {
        List<NavBean> navList = NavManager.getInstance().getNavData();
        initNavigation(navList);
    }

    /**
     * 初始化底部导航
     */
    private synchronized void initNavigation(List<NavBean> navList) {
        // setup must run before clearAllTabs and addTab, because it creates the tab host's index
        // counter.
        mTabHost = (MainSupportFragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        mTabHost.clearAllTabs();
        NavManager mNavManager = NavManager.getInstance();
        TabHost.TabSpec tabSpec;
        Log.d("NavData", JSON.toJSONString(navList));
        for (int i = 0; i < navList.size(); i++) {
            NavBean item = navList.get(i);
            String tag;
            // A tab with no action or the action "web" is tagged "nav-" plus its position
            // (position 4 gives "nav-4"); any other action becomes the tag itself, which is how
            // toTab("me") finds the "me" tab.
            if(TextUtils.isEmpty(item.getAction()) || StringUtil.equals("web", item.getAction())){
                tag = "nav-" + item.getPosition();
            } else {
                tag = item.getAction();
            }
            tabSpec = mTabHost.newTabSpec(tag).setIndicator(
                    mNavManager.getItemView(i, item));

            // The action chooses the fragment: "home" gets MainFragment with the URL, "me" gets
            // MeFragment, "mcl" gets MCLFragment with URL and title, and anything else gets
            // WebBrowserFragment.
            if (StringUtil.equals("home", item.getAction())) {
                Bundle bundle = new Bundle();
                bundle.putString("quavavo_webview_url", item.getUrl());
                mTabHost.addTab(tabSpec, MainFragment.class, false, bundle);
            } else if (StringUtil.equals("me", item.getAction())) {
                // A new empty Bundle rather than null, so updateExtras can later merge extras into
                // it; tabs with a null bundle are skipped there.
                mTabHost.addTab(tabSpec, MeFragment.class, false, new Bundle());
            } else if(StringUtil.equals("mcl", item.getAction())) {
                Bundle bundle = new Bundle();
                bundle.putString("quavavo_webview_url", item.getUrl());
                // Concatenating with "" turns a null title into the text "null".
                bundle.putString("quavavo_title", "" + item.getTitle());
                bundle.putBoolean("html_title_enable", false);
                mTabHost.addTab(tabSpec, MCLFragment.class, false, bundle);
            }else {
                // A comma-separated URL keeps only its first part: "a,b" yields "a". A null URL
                // becomes a one-element array holding null, which the concatenation below turns
                // into "null".
                String[] url;
                String urlStr = item.getUrl();
                if(!TextUtils.isEmpty(urlStr) && urlStr.contains(",")) {
                    url = urlStr.split(",");
                } else {
                    url = new String[] {urlStr};
                }
                Bundle bundle = new Bundle();
                bundle.putString("quavavo_webview_url", "" + url[0]);
                bundle.putString("quavavo_title", "" + item.getTitle());
                bundle.putBoolean("html_title_enable", false);
                mTabHost.addTab(tabSpec, WebBrowserFragment.class, false, bundle);
            }
        }
    }

    /**
     * An unknown or null tag gives -1 and nothing changes; otherwise data is merged into that
     * tab's stored bundle before the tab is selected.
     */
    private void toTab(String tag, Bundle data) {
        int index = mTabHost.indexOfTab(tag);
        if(index != -1) {
            mTabHost.updateExtras(index, data);
            mTabHost.setCurrentTab(index);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MsgJustHandler.handler(activity, intent);
        // A "target_scene" extra takes precedence over the tab extras.
        String landing = intent.getStringExtra("target_scene");
        if (!TextUtils.isEmpty(landing)) {
            HandleUtil.handUri(FragActivity.this, landing);
        } else {
            // -1 when the extra is absent, so only an explicit 0 jumps straight to the first tab.
            int pageIndex = intent.getIntExtra("PAGEINDEX", -1);
            if (pageIndex == 0) {//切回主页
                mTabHost.setCurrentTab(0);
            } else {
                // Applied at once rather than waiting for onResume, and cleared afterwards so
                // onResume does not switch a second time; a missing "tab_type" gives toTab(null),
                // which does nothing.
                tabTag = intent.getStringExtra("tab_type");
                toTab(tabTag, intent.getExtras());
                tabTag = null;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Tracker.trackUserAction("Physical Back");
            new AlertDialog(this)
                    .builder()
                    .setMsg(
                            R.string.log_out)
                    .setNegativeButton(R.string.cancel,
                            null)
                    .setPositiveButton(
                            R.string.confirm,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CrashApplication app = (CrashApplication) getApplication();
                                    app.activityFinish();
                                }
                            }).show();
            ret = false;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both receivers that onCreate registered.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(coreReceiver);
        if (null != receiver) {
            unregisterReceiver(receiver);
        }
        Ntalker.getInstance().destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden both when leaving and when returning to this screen.
        KeyboardUtil.hideKeyboard(getActivity());
    }

    @Override
    protected void onResume() {
        super.onResume();
        KeyboardUtil.hideKeyboard(getActivity());
        // Only one pending switch runs per resume: the wallet flag first, otherwise tabTag, and
        // each is cleared once used.
        if (IsWallet) {
            toTab("wallet", null);
            IsWallet = false;
        }else if (!TextUtils.isEmpty(tabTag)) {
            toTab(tabTag, null);
            tabTag = null;
        }



        // Any Throwable from the badge refresh is ignored, so onResume always completes.
        try {
           loadOrderData();
        } catch (Throwable e) {
        }
    }

    /**
     * Shows the badge registered under "nav-4" as a 5dp dot when the logged-in user has any
     * pending orders. It is hidden when no user is logged in, when the request fails or when the
     * response cannot be parsed.
     */
    private void loadOrderData() {
        NavManager manager = NavManager.getInstance();
        final BadgeView badgeView = (BadgeView) manager.getBadgeViews().get("nav-4");
        if(badgeView != null) {
            badgeView.setBackgroundResource(R.drawable.dian);
            badgeView.setWidth(DipUtil.dipToPixels(this,5));
            badgeView.setHeight(DipUtil.dipToPixels(this,5));
            // Both a stored "id" and a logged-in state are needed; otherwise the badge is hidden
            // and no request is sent.
            if (TextUtils.isEmpty(dataManager.readTempData("id")) || !dataManager.isLogin()) {
                badgeView.hide();
                return;
            }
            try {
                String ufida_path = "order/count/user";
                JSONObject params = new JSONObject();
                // The request body is a JSON object holding the appid and the stored user id.
                params.put("appid", 310);
                params.put("userId", dataManager.readTempData("id"));

                QPIManager.callSignService(getActivity(), ufida_path, params.toString(),
                        new ApiResultListener() {
                            @Override
                            public void onResult(QOpenResult result) {
                                try {
                                    if(result.success()) {
                                        // Counts are read from msg_plaintext.result.totalMap,
                                        // where totalMap is a JSON string parsed into OrderSate.
                                        JSONObject json = result.rawJsonObject;
                                        JSONObject jsonObject = json.getJSONObject("msg_plaintext");
                                        jsonObject = jsonObject.getJSONObject("result");
                                        String totalMap = jsonObject.getString("totalMap");
                                        OrderSate orderSate = JSON.parseObject(totalMap, OrderSate.class);
                                        // Any one positive count is enough: all counts 0 except a
                                        // return count of 1 still shows the dot.
                                        if (orderSate.getZfCount() > 0 || orderSate.getFhCount() > 0 || orderSate.getShCount() > 0 || orderSate.getPrCount() > 0 || orderSate.getReturnCount() > 0) {
                                            badgeView.show();
                                        } else {
                                            badgeView.hide();
                                        }
                                    } else {
                                        badgeView.hide();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    badgeView.hide();
                                }
                            }
                        }, null, false);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
                badgeView.hide();
            }
        }
    }


    /**
     * ResponseListener holding a target badge and applying the same rule as the callback in
     * loadOrderData: parse msg_plaintext.result.totalMap, show the badge if any count is positive,
     * otherwise hide it.
     */
    static final class OrderCountListener extends ResponseListener {
        final FragActivity outer;
        final BadgeView badge;

        OrderCountListener(FragActivity activity, BadgeView badge) {
            super();
            this.outer = activity;
            this.badge = badge;
        }

        @Override
        public void onJsonResult(JSONObject result) {
            super.onJsonResult(result);
            try {
                JSONObject msg_plaintext = result.getJSONObject("msg_plaintext");
                JSONObject total = msg_plaintext.getJSONObject("result");
                OrderSate state = JSON.parseObject(total.getString("totalMap"), OrderSate.class);

                if (state.getZfCount() > 0 || state.getFhCount() > 0 || state.getShCount() > 0
                        || state.getPrCount() > 0 || state.getReturnCount() > 0) {
                    badge.show();
                } else {
                    badge.hide();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                badge.hide();
            }
        }

        @Override
        public void onError(ErrorCode error) {
            // Any reported error hides the badge, so a stale dot is not left showing.
            super.onError(error);
            badge.hide();
        }
    }
}
