/*
 * Home-page fragment that builds three blocks, registers them with a BlockManager and forwards its
 * lifecycle to them. It fetches advertising through a signed service call and rebroadcasts the
 * results as one ad session that blocks collect by position id. Pull-to-refresh and city changes
 * re-run that load after notifying the blocks. An optional location lookup can prompt the user to
 * switch to the located city, and it always ends in a locate-finish broadcast. Scrolling the web
 * view fades in the header and status bar by setting their background alpha.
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
import com.selsavex.blossom.ios_dialog.AlertDialog;
import com.selsavex.common.qopenengine.ApiResultListener;
import com.selsavex.common.qopenengine.QOpenResult;
import com.quavavo.o2o.HeadFragment;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.Constants;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.common.util.NetworkUtil;
import com.quavavo.o2o.index.main.block.HeaderBlock;
import com.quavavo.o2o.index.main.block.OtherBlock;
import com.quavavo.o2o.index.main.block.WebViewBlock;
import com.quavavo.o2o.index.main.model.Advertising;
import com.quavavo.o2o.model.CityInfo;
import com.quavavo.o2o.model.location.CityUtil;
import com.quavavo.o2o.model.location.LocationService;
import com.quavavo.o2o.swipe.SwipeRefreshLayout;
import com.selsavex.android.track.Tracker;
import com.quavavo.o2o.ui.city.CityListActivity;
import com.quavavo.o2o.ui.common.webview.QJWebView;
import com.quavavo.o2o.util2.KeyboardUtil;
import com.quavavo.o2o.util.StatusBarUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main Activity Fragment
 */
public class MainFragment extends HeadFragment implements SwipeRefreshLayout.RefreshListener,QJWebView.OnScrollListener {

    public String TAG = getClass().getSimpleName();

    private OtherBlock otherBlock ;

    private WebViewBlock webViewBlock ;

    private HeaderBlock headerBlock ;

    private BlockManager blockManager ;

    private SwipeRefreshLayout swipeRefresh;
    // 全局色值
    private View index_head ;

    private View statusBarView ;

    private String baseUrl ;

    //=========== 渐变透明度相关 ============
    private boolean firstCreate = true ;

    /**
     * Header starts fully transparent; alpha ranges from 0 to 255.
     */
    private final int defAlpha = 0  ;

    /**
     * Current header alpha, recomputed by onScroll and applied by alphaChanged and stopRefresh.
     */
    private int headerAlpha = defAlpha ;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("quavavo_webview_url", baseUrl);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment takes the URL it saved in onSaveInstanceState under the same key;
        // otherwise it reads the argument.
        baseUrl = savedInstanceState == null ? getArguments().getString("quavavo_webview_url") : savedInstanceState.getString("quavavo_webview_url");
        // Created here so it exists before initView adds blocks to it in onCreateView.
        blockManager = new BlockManager() ;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_main, container, false);
        /* findViewById查找View*/
        this.initView(view);
        //== 全局渐变设置 ==
        index_head.getBackground().setAlpha( headerAlpha );
        // Runs only while the flag is set; getCityInfo clears it after the first non-null result,
        // so later views skip locating.
        if(Constants.doLocation) {
            LocationService locationService = new LocationService(getActivity()) ;
            locationService.setLocationListener(new LocationService.LocationListener() {
                @Override
                public void onLocation(CityInfo result) {
                    // The result can arrive after the activity has finished; in that case it is
                    // ignored.
                    if(getActivity() != null && !getActivity().isFinishing()) {
                        getCityInfo(result);
                    }
                }
            });
            locationService.doLocation();
        }
        return view;
    }

    /**
     * 初始化View的方法
     */
    void initView(View view) {
        statusBarView = view.findViewById(R.id.status_bar_view);

        StatusBarUtil.customStatusBar(getActivity().getWindow(), statusBarView, false);

        // The status bar background starts at the same alpha as the header.
        statusBarView.getBackground().setAlpha(headerAlpha);

        index_head = view.findViewById(R.id.index_head);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        // 根视图void updateLayout
        if(webViewBlock == null) {
            // Blocks are created once per fragment instance. When the view is recreated, the
            // existing web and header blocks get the new views through updateLayout instead.
            webViewBlock = new WebViewBlock(getActivity(), (MainFrameLayout)view.findViewById(R.id.mainFrame), baseUrl);
            webViewBlock.setScrollListener(this);
            // Registered under its TAG, so adding another block with the same class name destroys
            // this one.
            blockManager.addBlock(webViewBlock.TAG,webViewBlock);
        } else {
            webViewBlock.updateLayout((MainFrameLayout) view.findViewById(R.id.mainFrame));
        }
        if(headerBlock == null) {
            headerBlock =new HeaderBlock(getActivity(),this,index_head) ;
            blockManager.addBlock(headerBlock.TAG,headerBlock);
        } else {
            headerBlock.updateLayout(index_head);
        }
        if(otherBlock == null) {
            otherBlock = new OtherBlock(getActivity());
            blockManager.addBlock(otherBlock.TAG, otherBlock);
        }
        swipeRefresh.setOnRefreshListener(this);
        // Only pull-to-refresh is used; loading more is disabled.
        swipeRefresh.setCanLoading(false);
    }

    //============== 全局渐变设置==============
    private void alphaChanged() {
        // Skipped while refreshing; stopRefresh reapplies the alpha to the header and status bar
        // once the refresh ends.
        if (!swipeRefresh.isRefreshing()) {
            if(headerBlock != null) {
                headerBlock.applyAlphaStyle(headerAlpha);
            }
            if(index_head != null && index_head.getBackground() != null) {
                index_head.getBackground().setAlpha(headerAlpha);
            }
            if(statusBarView != null && statusBarView.getBackground() != null) {
                statusBarView.getBackground().setAlpha(headerAlpha);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Block receivers are registered through posted runnables, so they take effect only after
        // the main loop runs them.
        blockManager.onCreate();

        // The automatic first load happens once per fragment instance; later loads come from
        // refresh.
        if (firstCreate) {
            requestData();
            firstCreate = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        blockManager.onResume();
        alphaChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        blockManager.onPause();
    }

    private void requestData() {
        Log.d(TAG,"force load data") ;
        swipeRefresh.setRefreshing(true);
        // The spinner stays on until the load callback calls stopRefresh.
        loadADSData();
    }

    private void loadADSData() {
        JSONObject params = new JSONObject() ;
        try {
            JSONArray array = new JSONArray() ;
            String []adIds = getResources().getStringArray(R.array.home_ad_ids) ;
            for(String id : adIds) {
                array.put(id) ;
            }
            // Params look like {"pos_id":[ids...],"areaflag":cityTag}. A JSONException shows a
            // toast, but the request is still sent with whatever was added.
            params.put("pos_id",array) ;
            params.put("areaflag",dataManager.readCityTag());
        } catch(JSONException exp) {
            Log.d(TAG, exp.getMessage(),exp);
            Toaster.show("无数据", -100);
        }
        QPIManager.callSignService(getActivity(), "advertising/info", params.toString(), new ApiResultListener<String>() {
            @Override
            public void onResult(QOpenResult<String> result) {
                if (result.success() && getActivity() != null) {
                    // A fresh session id per successful response, e.g. "ADS_SID_123456". Blocks
                    // holding an older id ignore its late loads and finish.
                    String sid = String.format("ADS_SID_%s", SystemClock.elapsedRealtime());
                    // Start, each load, then finish, in that order: blocks clear on start and
                    // deliver on the matching finish. After a parse error the finish is still
                    // sent, with only the ads already broadcast.
                    BlockManager.broadBlockStart(getActivity(),sid);
                    if (!TextUtils.isEmpty(result.result)) {
                        try {
                            List<Advertising> ads = JSON.parseArray(result.result, Advertising.class);
                            for (Advertising ad : ads) {
                                BlockManager.broadBlockLoaded(getActivity(),sid,ad);
                            }
                        } catch (Exception exp) {
                            Log.e(TAG, exp.getMessage(), exp);
                            Toaster.show("无数据", -100);
                        }
                    }
                    BlockManager.broadBlockFinish(getActivity(),sid);
                }
                // Called on failure too, so the spinner always stops.
                stopRefresh() ;
            }
        }, String.class, false);
    }

    @Override
    public void onDetach() {
        Log.d(TAG, "onDetach");
        super.onDetach();
        // Block teardown is posted to the main thread, so receivers unregister after this returns.
        blockManager.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK reply to request code 10002 reloads everything as a city change.
        if(requestCode == 10002 && resultCode == Activity.RESULT_OK) {
            refresh(true) ;
        }
    }

    /**
     * Also restores the header and status bar alpha that alphaChanged skipped while refreshing.
     */
    protected synchronized void stopRefresh(){
        if(index_head != null) {
            index_head.getBackground().setAlpha(headerAlpha);
        }
        if(statusBarView != null) {
            statusBarView.getBackground().setAlpha(headerAlpha);
        }
        if(swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    public void refresh(boolean cityChange) {
        Bundle extras = new Bundle() ;
        extras.putBoolean("CITY_CHANGED", cityChange);
        // Blocks see the CITY_CHANGED flag before any new data is requested.
        blockManager.onRefresh(extras);
        // Without a network connection only the spinner is stopped; no ads are requested.
        if(!NetworkUtil.isNetworkConnected(getActivity())) {
            if(swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
        } else {
            requestData();
        }
    }

    @Override
    public void onRefresh() {
        refresh(false);
    }

    public void getCityInfo(CityInfo result) {
        if(Constants.doLocation) {
            // A null result sends locate-finish but leaves the flag set, so a later result can
            // still be handled.
            if(result == null){
                BlockManager.broadLocateFinish(getActivity());
            }else{
                Constants.doLocation = false ;
                int cityCode = CityUtil.getCityCode(getActivity(), result.getAreaname());
                // The city code is compared as a string with the saved code. Example: saved "10"
                // and located 12 prompts the user; located 10, or a code of 0 or below, just sends
                // locate-finish.
                if(cityCode > 0 && !(("" + cityCode).equals( dataManager.readCityCode()))) {
                    String cityName = dataManager.readTempData("CITYNAME") ;
                    Log.d("AA",""+ Thread.currentThread().getName());
                    showMessage(result, cityName);
                } else {
                    BlockManager.broadLocateFinish(getActivity()) ;
                }
            }
        }
    }

    private void showMessage(final CityInfo result, String cityName) {
        // The prompt appears only on tab 0 while the city list is closed. Otherwise locate-finish
        // goes out at once, so each branch notifies the blocks.
        if(Constants.currentTab == 0  && !CityListActivity.isCityListOpened && !getActivity().isFinishing()) {
            new AlertDialog(getActivity()).builder().setMsg(
                    new StringBuilder().append("您当前选择的城市为").append("".equals(cityName) ? "全国" : cityName).append("\n是否切换至").append(result.getAreaname()).append("?").toString()
            ).setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            /* ============== trackung编程 ==============*/
                            Tracker.trackUserAction("city_changed_by_home_notify");
                            // Saves the located city, then reloads as a city change.
                            CityUtil.saveCity(getActivity(), dataManager, result);
                            refresh(true);
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Sends locate-finish whenever the dialog is dismissed.
                            BlockManager.broadLocateFinish(getActivity());
                        }
                    }).show();
        } else {
            BlockManager.broadLocateFinish(getActivity());
        }
    }

    /**
     *  滚动时按纵向偏移调整头部透明度
     */
    @Override
    public void onScroll(int l, int t, int oldl, int oldt) {
        // Example: t=100 gives 45, t=566 rounds to 255 (fully opaque), and any larger or negative
        // t is clamped to 255 or 0.
        headerAlpha = Math.min(255,Math.max(0,defAlpha + Math.round(t * 0.45f))) ;
        alphaChanged() ;
        // Any scroll also hides the soft keyboard.
        KeyboardUtil.hideKeyboard(getActivity());
    }

}
