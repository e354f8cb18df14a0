/*
 * Hosts the home screen: a web page with a header bar laid over it, inside a pull-to-refresh
 * layout. It owns three blocks (the web page, the header, and an ad-caching block), registered
 * with one BlockManager that it drives through the fragment lifecycle and through refresh. Ads are
 * requested on the first activity creation and on each online refresh. The reply is broadcast as
 * one batch tagged with a session id, and finishRefresh then stops the spinner. Scrolling the page
 * sets a shared alpha that fades the header and status bar from transparent to opaque. While
 * AppConfig.logEnabled is set, a located city that differs from the saved one prompts the user to
 * switch.
 */
package com.quavavo.o2o.index.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.selsavex.blossom.ios_dialog.IosAlertDialog;
import com.selsavex.qopen.api.ApiResultListener;
import com.selsavex.qopen.api.QOpenResult;
import com.quavavo.o2o.BaseFragment;
import com.quavavo.o2o.R;
import com.quavavo.o2o.analytics.AnalyticsTracker;
import com.quavavo.o2o.common.AppConfig;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.common.util.NetworkUtil;
import com.quavavo.o2o.index.main.block.HeaderBlock;
import com.quavavo.o2o.index.main.block.OtherBlock;
import com.quavavo.o2o.index.main.block.WebViewBlock;
import com.quavavo.o2o.index.main.model.Advertising;
import com.quavavo.o2o.model.location.LastCityUtil;
import com.quavavo.o2o.model.location.LocationService;
import com.quavavo.o2o.model.tuangou.SortModelBean;
import com.quavavo.o2o.swipe.SwipeRefreshLayout;
import com.quavavo.o2o.ui.common.webview.QJWebView;
import com.quavavo.o2o.util2.KeyboardUtil;
import com.quavavo.o2o.util.StatusBarUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class IndexFragment extends BaseFragment
        implements SwipeRefreshLayout.RefreshListener, QJWebView.OnScrollListener {

    /**
     * Tag used for every log line from this fragment; it takes the runtime class name, so a
     * subclass logs under its own name.
     */
    public String logTag = getClass().getSimpleName();
    /**
     * Home page address handed to WebViewBlock, and saved across recreation under the same key
     * that onCreate reads.
     */
    private String url;
    private HeaderBlock headerBlock;
    private OtherBlock otherBlock;
    private WebViewBlock webViewBlock;
    private BlockManager blockManager;

    private View headView;
    private View statusBarView;
    /**
     * Makes the ads load only once per fragment instance, even if the activity is created again
     * for the same fragment.
     */
    private boolean firstLoad = true;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Header and status bar background alpha, from 0 (transparent) to 255 (opaque), set by
     * onScroll and reapplied on resume and after refresh.
     */
    private int alpha = 0;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("quavavo_webview_url", url);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the URL comes from the arguments, which must then be present; after
        // recreation it comes from the state saved by onSaveInstanceState.
        url = savedInstanceState == null
                ? getArguments().getString("quavavo_webview_url")
                : savedInstanceState.getString("quavavo_webview_url");
        blockManager = new BlockManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.activity_main, container, false);
        statusBarView = contentView.findViewById(R.id.status_bar_view);
        StatusBarUtil.customStatusBar(this.getActivity().getWindow(), statusBarView, false);
        statusBarView.getBackground().setAlpha(alpha);
        headView = contentView.findViewById(R.id.index_head);
        refreshLayout = ((SwipeRefreshLayout) contentView.findViewById(R.id.swipeRefresh));
        // Blocks outlive the view: when the view is rebuilt, existing blocks are rebound to the
        // new views through updateLayout instead of being created again, so BlockManager never
        // gets a second copy of a block.
        if (webViewBlock == null) {
            webViewBlock = new WebViewBlock(getActivity(), (MainFrameLayout) contentView.findViewById(R.id.mainFrame), url);
            webViewBlock.setScrollListener(this);
            blockManager.addBlock(webViewBlock.TAG, webViewBlock);
        } else {
            webViewBlock.updateLayout((MainFrameLayout) contentView.findViewById(R.id.mainFrame));
        }
        if (headerBlock == null) {
            headerBlock = new HeaderBlock(getActivity(), this, headView);
            blockManager.addBlock(headerBlock.TAG, headerBlock);
        } else {
            headerBlock.updateLayout(headView);
        }
        // OtherBlock holds no view, so there is nothing to rebind when it already exists.
        if (otherBlock == null) {
            otherBlock = new OtherBlock(getActivity());
            blockManager.addBlock(otherBlock.TAG, otherBlock);
        }
        refreshLayout.setOnRefreshListener(this);
        // Only pull-to-refresh is used; loading more at the bottom is switched off.
        refreshLayout.setCanLoading(false);
        headView.getBackground().setAlpha(alpha);
        // Location lookup runs only while AppConfig.logEnabled is set; onCityLocated clears it
        // after the first non-null result, so later view creations skip the lookup.
        if (AppConfig.logEnabled) {
            LocationService locationService = new LocationService(getActivity());
            locationService.setLocationListener(new LocationService.LocationListener() {
                @Override
                public void onLocation(SortModelBean location) {
                    onCityLocated(location);
                }
            });
            locationService.doLocation();
        }
        return contentView;
    }

    private void applyAlpha() {
        // While refreshing, the backgrounds are left alone; finishRefresh reapplies the current
        // alpha once the spinner stops.
        if (!refreshLayout.isRefreshing()) {
            if (headerBlock != null)
                headerBlock.applyAlphaStyle(alpha);
            if (headView != null && headView.getBackground() != null)
                headView.getBackground().setAlpha(alpha);
            if (statusBarView != null && statusBarView.getBackground() != null)
                statusBarView.getBackground().setAlpha(alpha);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        blockManager.onCreate();
        // firstLoad is checked here rather than in onCreateView, so rebuilding the view does not
        // refetch ads.
        if (firstLoad) {
            loadAds();
            firstLoad = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        blockManager.onResume();
        applyAlpha();
    }

    @Override
    public void onPause() {
        super.onPause();
        blockManager.onPause();
    }

    private void loadAds() {
        Logger.debug(logTag, "force load data");
        refreshLayout.setRefreshing(true);
        // Request body: {"pos_id": [ids from home_ad_ids], "areaflag": current city tag}.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray();
            String[] pid = getResources().getStringArray(R.array.home_ad_ids);
            for (String id : pid) {
                jsonArray.put(id);
            }
            jsonObject.put("pos_id", jsonArray);
            jsonObject.put("areaflag", appCache.getCityTag());
        } catch (JSONException e) {
            Logger.debugWithCause(logTag, e.getMessage(), e);
            // If building the body fails, a toast is shown but the request below is still sent
            // with whatever was put before the failure.
            Toaster.showWithNumber("无数据", -100);
        }
        QPIManager.callSignServiceDefault(getActivity(), "advertising/info", jsonObject.toString(), new ApiResultListener<String>() {
            @Override
            public void onResult(QOpenResult<String> result) {
                // getActivity() is checked because the reply may arrive after the fragment has
                // detached.
                if (result.success() && getActivity() != null) {
                    // The same sid is passed to the start, loaded and finish broadcasts, so the
                    // three form one batch; elapsedRealtime makes each batch id different.
                    final String sid = String.format("ADS_SID_%s", SystemClock.elapsedRealtime());
                    BlockManager.broadBlockStart(getActivity(), sid);
                    // An empty result still sends start and finish, so receivers end the batch
                    // with no ads.
                    if (!TextUtils.isEmpty(result.result)) {
                        try {
                            List<Advertising> ads = JSON.parseArray(result.result, Advertising.class);
                            for (Advertising ad : ads) {
                                BlockManager.broadBlockLoaded(getActivity(), sid, ad);
                            }
                        } catch (Exception e) {
                            Logger.errorWithCause(logTag, e.getMessage(), e);
                            Toaster.showWithNumber("无数据", -100);
                        }
                    }
                    BlockManager.broadBlockFinish(getActivity(), sid);
                }
                // Runs on every reply, successful or not, so the refresh spinner always stops.
                finishRefresh();
            }
        }, String.class, false);
    }

    @Override
    public void onDetach() {
        Logger.debug(logTag, "onDetach");
        super.onDetach();
        // BlockManager.onDestroy happens on detach; HeaderBlock unregisters its broadcast receiver
        // and API client there.
        blockManager.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10002 is the request code HeaderBlock uses when it opens the city list; a city picked
        // there triggers a full refresh.
        if (requestCode == 10002 && resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
    }

    /**
     * Restores the current alpha on both backgrounds and stops the spinner; each view is
     * null-checked because the reply can come before the view exists or after it is gone.
     */
    protected final synchronized void finishRefresh() {
        if (headView != null) {
            headView.getBackground().setAlpha(alpha);
        }
        if (statusBarView != null) {
            statusBarView.getBackground().setAlpha(alpha);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public final void onRefresh() {
        // blockManager.onRefresh runs before the network check, so the web page reloads even when
        // offline.
        blockManager.onRefresh(new Bundle());
        // Offline, the pull header just slides back and no ad request is made.
        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            if (refreshLayout != null) {
                refreshLayout.animateHeaderBack();
            }
        } else {
            loadAds();
        }
    }

    public final void onCityLocated(final SortModelBean location) {
        if (AppConfig.logEnabled) {
            // Every path below ends in broadLocateFinish: directly, or through the dialog's
            // dismiss listener, which also fires after the confirm button.
            if (location == null) {
                BlockManager.broadLocateFinish(getActivity());
            } else {
                // Cleared before the comparison, so the switch prompt is offered at most once
                // while the flag stays false.
                AppConfig.logEnabled = false;
                final int locateCode = LastCityUtil.getCityCode(getActivity(), location.getAreaname());
                // No prompt when the area name maps to no valid code (0 or less) or to the city
                // already saved, for example code 110 against a saved "110".
                if (locateCode <= 0 || String.valueOf(locateCode).equals(appCache.getCityCode())) {
                    BlockManager.broadLocateFinish(getActivity());
                } else {
                    String currentTitle = appCache.getSecureValue("CITYNAME");
                    Logger.debug("AA", "" + Thread.currentThread().getName());
                    // The dialog is shown only when AppConfig.retryCount is 0 and the activity is
                    // not finishing; otherwise the locate flow just ends.
                    if (AppConfig.retryCount == 0 && !getActivity().isFinishing()) {
                        String msg = new StringBuilder("您当前选择的城市为")
                                .append("".equals(currentTitle) ? "全国" : currentTitle)
                                .append("\n是否切换至").append(location.getAreaname()).append("?").toString();
                        new IosAlertDialog(getActivity()).inflate2().setMessage(msg)
                                .setNegativeButton(null).setPositiveButton(R.string.confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AnalyticsTracker.trackEvent("city_changed_by_home_notify");
                                // Saves the located city first, so the refresh that follows
                                // requests ads for the new city tag.
                                LastCityUtil.saveCity(getActivity(), appCache, location);
                                onRefresh();
                            }
                        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                BlockManager.broadLocateFinish(getActivity());
                            }
                        }).show();
                    } else {
                        BlockManager.broadLocateFinish(getActivity());
                    }
                }
            }
        }
    }

    private final int initialOffset = 0;

    @Override
    public final void onScroll(int l, int t, int oldl, int oldt) {
        // header alpha follows the vertical scroll offset, clamped to 0..255
        int total = Math.round(0.45f * t);
        int alpha = 0;
        // Example: t = 300 gives total 135 and alpha 135; t = 600 gives 270, clamped to 255; a
        // negative t gives 0.
        alpha = (total < 0 ? alpha : (total <= 255 ? alpha + total : alpha + 255));
        this.alpha = alpha;
        applyAlpha();
        // Any scroll of the page also hides the soft keyboard.
        KeyboardUtil.hideKeyboard(getActivity());
    }
}
