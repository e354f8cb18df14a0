/*
 * Runs the home header bar: a city label, a search box whose hint comes from ad code 1412, and a
 * message button with a new-message dot. The search ad is cached per city under TAG plus the city
 * tag, so the hint can be restored at creation and on city change before fresh ads arrive. Ad code
 * 1474 only stores an image URL under "online1474". New-message checks are scheduled as background
 * tasks: on resume at most every three minutes, or on a local "new_message" push broadcast while
 * the block is resumed. IndexFragment sets the text and icon colours through applyAlphaStyle as
 * the header fades in.
 */
package com.quavavo.o2o.index.main.block;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavavo.o2o.R;
import com.quavavo.o2o.analytics.AnalyticsTracker;
import com.quavavo.o2o.common.ApiClientHolder;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.index.main.BaseBlock;
import com.quavavo.o2o.index.main.SearchActivity;
import com.quavavo.o2o.index.main.model.Advertising;
import com.quavavo.o2o.index.message.MsgMenuActivity;
import com.quavavo.o2o.index.message.helper.MsgBoxHelper;
import com.quavavo.o2o.index.message.bgtask.CheckNewMsgTask;
import com.quavavo.o2o.service.BackgroundTaskService;
import com.quavavo.o2o.ui.city.CityListActivity;

import java.util.HashMap;
import java.util.Map;

public class HeaderBlock extends BaseBlock<View> implements View.OnClickListener {

    private TextView cityText;
    private ImageView msgButton;
    private TextView searchView;
    private Advertising searchAd;
    private TextView newMsgCount;
    private View newMsgDot;

    private Activity activity;
    private Fragment fragment;
    private AppCache appConfig;

    /**
     * Last lifecycle call seen, "onResume" or "onPause"; the message receiver only acts while it
     * is "onResume".
     */
    private String lastLifecycle = "";

    public HeaderBlock(Activity context, Fragment fragment, View view) {
        // The two strings are the ad codes this block reads in onAdBlocksLoaded: 1412 for the
        // search hint and 1474 for the image URL.
        super(context, null, "1412", "1474");
        initViews(view);
        this.activity = context;
        this.fragment = fragment;
        appConfig = AppCache.getInstanceLegacy();
        IntentFilter messageFilter = new IntentFilter("com.quavavo.o2o.pro.action.new_message");
        // Registered here and unregistered in onDestroy, so each constructed block must reach
        // onDestroy to release the receiver.
        LocalBroadcastManager.getInstance(this.mContext).registerReceiver(messageReceiver, messageFilter);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Fills the search hint from the cache before any ad reply arrives.
        onLocateFinish();
        ApiClientHolder.getClient().register(this);
    }

    @Override
    public final void onDestroy() {
        if (messageReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(messageReceiver);
        }
        ApiClientHolder.getClient().unregister(this);
        super.onDestroy();
    }

    private void onLocateFinish() {
        // Per-city cache key: TAG followed by the city tag, so each city keeps its own search ad.
        String alikeSearchString = appConfig.getValue(TAG + appConfig.getCityTag());
        searchAd = null;
        if (!TextUtils.isEmpty(alikeSearchString)) {
            searchAd = JSON.parseObject(alikeSearchString, Advertising.class);
            // A cached ad that fails isInvalid is removed by saving an empty string, and the
            // default hint is shown.
            if (!isInvalid(searchAd)) {
                searchView.setText(searchAd.getStrings().get(0));
            } else {
                searchAd = null;
                searchView.setText("搜索示例商品");
                appConfig.saveValue(TAG + appConfig.getCityTag(), "");
            }
        } else {
            searchView.setText("搜索示例商品");
        }
    }

    private long lastMessageCheck = 0;
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.quavavo.o2o.pro.action.new_message":
                    Logger.debug(TAG, "收到更新红点的广播");
                    // Only broadcasts whose "push" extra is exactly "true" start a check, and only
                    // while resumed; other actions are ignored.
                    if ("true".equals(intent.getStringExtra("push"))) {
                        if ("onResume".equals(lastLifecycle)) {
                            onCmsStart();
                        }
                    }
                    break;
            }
        }
    };

    private void initViews(View view) {
        cityText = (TextView) view.findViewById(R.id.city_text);
        msgButton = (ImageView) view.findViewById(R.id.msgBoxBtn);
        newMsgDot = view.findViewById(R.id.newMsgDot);
        newMsgCount = (TextView) view.findViewById(R.id.newMsgCount);
        searchView = (TextView) view.findViewById(R.id.search_view);
        cityText.setOnClickListener(this);
        searchView.setOnClickListener(this);
        msgButton.setOnClickListener(this);
    }

    @Override
    public final void onResume() {
        lastLifecycle = "onResume";
        Integer newMsgCount = 0;
        String showFlags = null;
        if (TextUtils.isEmpty(showFlags)) {
            showFlags = MsgBoxHelper.getShowFlags();
        }
        // A showFlags string containing "1" shows the dot; the count label stays hidden in both
        // cases.
        if (!TextUtils.isEmpty(showFlags) && showFlags.contains("1")) {
            this.newMsgCount.setVisibility(View.GONE);
            newMsgDot.setVisibility(View.VISIBLE);
        } else {
            newMsgDot.setVisibility(View.GONE);
            this.newMsgCount.setVisibility(View.GONE);
        }
        // check messages at most once every three minutes
        long nowTime = System.currentTimeMillis();
        // lastMessageCheck starts at 0, so the first resume always checks.
        if (nowTime - lastMessageCheck > 180000L) {
            lastMessageCheck = nowTime;
            Logger.debug(TAG, "检查所有的消息");
            onCmsStart();
        }
        // The city label is reread on each resume, so a city saved elsewhere appears on return.
        cityText.setText(appConfig.getCityName());
    }

    private void onCmsStart() {
        Bundle data = new Bundle();
        data.putString("action", "com.quavavo.o2o.pro.action.push_broadcast");
        // Queues a CheckNewMsgTask in BackgroundTaskService, with the action it is to broadcast
        // stored in the task's bundle.
        BackgroundTaskService.scheduleTask(mContext, CheckNewMsgTask.class, data);
    }

    @Override
    public final void onPause() {
        lastLifecycle = "onPause";
        super.onPause();
    }

    @Override
    protected final synchronized void onAdBlocksLoaded(Map<String, Advertising> ads) {
        super.onAdBlocksLoaded(ads);
        // The previous search ad is dropped first, so an invalid new one falls back to the default
        // hint and clears the city's cache entry.
        searchAd = null;
        Advertising ad = ads.get("1412");
        if (!isInvalid(ad)) {
            searchAd = ad;
            searchView.setText(searchAd.getStrings().get(0));
            appConfig.saveValue(TAG + appConfig.getCityTag(), JSON.toJSONString(searchAd));
        } else {
            appConfig.saveValue(TAG + appConfig.getCityTag(), "");
            searchView.setText("搜索示例商品");
        }
        Advertising weatherAd = ads.get("1474");
        // When code 1474 is missing, an empty string is saved, so a stale URL from an earlier
        // batch is overwritten.
        String url = weatherAd != null ? weatherAd.getImg() : "";
        appConfig.saveValue("online1474", url);
    }

    public final void applyAlphaStyle(int alpha) {
        // At alpha 150 and above (page scrolled about 333 px or more at IndexFragment's 0.45
        // factor) the header is opaque enough for dark text and grey icons; below that it uses
        // white.
        if (alpha >= 150) {
            if (cityText != null) {
                cityText.setTextColor(Color.parseColor("#FF0A0A0A"));
                cityText.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(R.drawable.arrow_down_normal), null);
            }
            if (msgButton != null) {
                msgButton.setImageResource(R.drawable.nav_message_grey);
            }
        } else {
            if (cityText != null) {
                cityText.setTextColor(Color.parseColor("#FFFFFFFF"));
                cityText.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(R.drawable.arrow_down_white), null);
            }
            if (msgButton != null) {
                msgButton.setImageResource(R.drawable.nav_message_white_nor);
            }
        }
    }

    @Override
    protected final synchronized void onCityChanged(String city) {
        cityText.setText(appConfig.getCityName());
        // Reloads the new city's cached search ad, falling back to the default hint when there is
        // none.
        onLocateFinish();
    }

    @Override
    public final void updateLayout(View view) {
        super.updateLayout(view);
        // Rebinds the fields and click listeners to the rebuilt header view; the old views are no
        // longer used.
        initViews(view);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        HashMap<String, String> params;
        switch (v.getId()) {
            case R.id.search_view:
                AnalyticsTracker.trackEvent("app_index_search_input");
                intent = new Intent(mContext, SearchActivity.class);
                // The current search ad, or null, is passed on so the search screen can use it as
                // its default search.
                intent.putExtra("defSearch", searchAd);
                mContext.startActivity(intent);
                break;
            case R.id.city_text:
                AnalyticsTracker.trackEvent("app.select.city");
                intent = new Intent(mContext, CityListActivity.class);
                // Started through the fragment when there is one, so the 10002 result goes to
                // IndexFragment.onActivityResult and triggers a refresh.
                if (fragment != null) {
                    fragment.startActivityForResult(intent, 10002);
                } else {
                    activity.startActivityForResult(intent, 10002);
                }
                break;
            case R.id.msgBoxBtn:
                mContext.startActivity(new Intent(mContext, MsgMenuActivity.class));
                params = new HashMap<>();
                params.put("button_id", "message");
                AnalyticsTracker.trackEventWithParams("msgBox_service_click", params);
                break;
        }
    }


    /**
     * An ad is usable only with a non-empty link and a non-empty first string, which becomes the
     * search hint.
     */
    private static boolean isInvalid(Advertising ad) {
        return ad == null || TextUtils.isEmpty(ad.getLink())
                || ad.getStrings() == null || ad.getStrings().size() == 0
                || TextUtils.isEmpty(ad.getStrings().get(0));
    }
}
