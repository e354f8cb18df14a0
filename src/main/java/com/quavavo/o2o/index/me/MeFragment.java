/*
 * Drives the account screen: it shows either a signed-in header with avatar, nickname and wallet
 * balance or a sign-in prompt, embeds a web page under the header, and lets the user replace the
 * avatar. Resume and pull-to-refresh both lead to loadUserData, which picks the layout from the
 * stored session id and then fires encrypted service calls whose callbacks fill in balance and
 * profile. Changing the avatar is a chain of activity results: camera (request 5) or gallery
 * (request 2) feeds cropImage (request 3), whose output is decoded, uploaded and then registered
 * by a second call. Scroll position sets a shared alpha that fades in the navigation bar, and a
 * local broadcast or a three-minute interval schedules a background check for new messages.
 */
package com.quavavo.o2o.index.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsavex.image.ImageLoader;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.quavavo.o2o.BaseFragment;
import com.quavavo.o2o.CrashApplication;
import com.quavavo.o2o.R;
import com.quavavo.o2o.analytics.AnalyticsTracker;
import com.quavavo.o2o.common.ApiClientHolder;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.AppConfig;
import com.quavavo.o2o.common.Settings2;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.common.util.DipUtil;
import com.quavavo.o2o.common.util.NetworkUtil;
import com.quavavo.o2o.index.message.MsgMenuActivity;
import com.quavavo.o2o.index.message.helper.MsgBoxHelper;
import com.quavavo.o2o.index.message.bgtask.CheckNewMsgTask;
import com.quavavo.o2o.link.UrlRouter;
import com.quavavo.o2o.model.ErrorCode;
import com.quavavo.o2o.model.FileImage;
import com.quavavo.o2o.model.LoginInfo;
import com.quavavo.o2o.model.UserInfo;
import com.quavavo.o2o.skin.NavManager;
import com.quavavo.o2o.net.ResponseListener;
import com.quavavo.o2o.net.StringCallback;
import com.quavavo.o2o.popup.PhotoPickerPopup;
import com.quavavo.o2o.service.BackgroundTaskService;
import com.quavavo.o2o.swipe.LayoutWithMain;
import com.quavavo.o2o.swipe.SwipeRefreshLayout;
import com.quavavo.o2o.ui.common.webview.QJWebView;
import com.quavavo.o2o.ui.login.SignInActivity;
import com.quavavo.o2o.ui.me.MyMoreActivity;
import com.quavavo.o2o.ui.me.UserInfoActivity;
import com.quavavo.o2o.upload.UploadHelper;
import com.quavavo.o2o.util.StatusBarUtil;
import com.quavavo.o2o.util2.StreamUtil;
import com.quavavo.o2o.widget.BadgeView;
import com.quavavo.o2o.widget.GoTopScrollView;
import com.quavavo.o2o.widget.RoundAngleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click, refresh and scroll listener, so onClick, onRefresh and
 * onScrollChanged are the callbacks that its views drive.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.RefreshListener, GoTopScrollView.ScrollListener {

    public static final String TAG = MeFragment.class.getName();

    /**
     * Exactly one of loggedLayout and unloggedLayout is visible at a time; updateLoginView swaps
     * them together with uMenus.
     */
    private View loggedLayout;
    private View unloggedLayout;
    RoundAngleImageView userIcon;
    TextView userMobile;
    TextView walletText;
    private TextView evaluateText;
    private View openCameraView;

    private ImageView navMoreButton;
    /**
     * Kept across view recreation: onCreateView builds it only when null and otherwise moves the
     * same instance into the new layout, so the loaded page survives.
     */
    QJWebView webView;
    /**
     * Target of the current avatar flow; set before the camera starts or from the gallery result,
     * then passed to the crop step and decoded once the crop finishes.
     */
    Uri imageUri;
    private ViewGroup contentLayout;
    private ImageView msgBoxButton;
    /**
     * 信息盒子上是否该显示新消息的小红点
     */
    private View newMsgDot;
    /**
     * 显示新消息的数量
     */
    private TextView newMsgCount;
    /**
     * Background alpha of the nav bar and status bar, kept between 0 and 255 by onScrollChanged
     * and applied by updateNavAlpha.
     */
    private int alpha = 0;
    private GoTopScrollView scrollView;
    private View uMenus;
    /**
     * Avatar edge in pixels, derived from 60 dip in onCreate and passed as both width and height
     * whenever the avatar image is loaded.
     */
    int avatarSize;

    private SwipeRefreshLayout swipeRefresh;
    /**
     * Holds the parsed upload response; only its first entry is read.
     */
    ArrayList<FileImage> fileImages = null;

    private View statusBarView;
    private View navLayout;

    /**
     * Runs the delayed page-measure scripts; cleared when a new page starts and in onDestroy so no
     * stale measure fires.
     */
    Handler handler = new Handler();
    /**
     * Badge on the fourth navigation tab, or null when the lookup in onCreateView fails;
     * loadUserData hides it for signed-out users.
     */
    BadgeView navBadge = null;

    /**
     * Time in milliseconds of the last scheduled message check; starting at 0 makes the first
     * onResume always schedule one.
     */
    long lastCheckTime = 0;

    /**
     * Registers with the API client and the local broadcast receiver; onDestroy undoes both, so
     * the two calls must stay paired.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        avatarSize = DipUtil.dipToPixels(getActivity(), 60);

        ApiClientHolder.getClient().register(this);

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(messageReceiver,
                new IntentFilter("com.quavavo.o2o.pro.action.new_message"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.my, container, false);
        contentLayout = (ViewGroup) view.findViewById(R.id.layout_my);

        // Any failure in the badge lookup is swallowed and leaves navBadge null, which every later
        // use checks for.
        try {
            navBadge = (BadgeView) NavManager.getInstance().getBadgeViews().get("nav-4");
        } catch (Throwable t) {
        }

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(this);
        // Only pull-to-refresh is used here; loading more at the bottom is turned off.
        swipeRefresh.setCanLoading(false);

        msgBoxButton = (ImageView) view.findViewById(R.id.msgBoxBtn);
        newMsgDot = view.findViewById(R.id.newMsgDot);
        newMsgCount = (TextView) view.findViewById(R.id.newMsgCount);

        msgBoxButton.setOnClickListener(MeFragment.this);

        statusBarView = view.findViewById(R.id.status_bar_view);
        navLayout = view.findViewById(R.id.nav_layout);
        // The nav bar and status bar start with the current alpha, which is 0 on first creation,
        // so the header begins fully transparent over the content.
        StatusBarUtil.customStatusBar(getActivity().getWindow(), statusBarView, false);
        navLayout.getBackground().setAlpha(alpha);
        statusBarView.getBackground().setAlpha(alpha);

        scrollView = (GoTopScrollView) view.findViewById(R.id.scrollView);
        scrollView.setListener(this);
        // The wrapper is told which view scrolls so it can coordinate its pull gesture with the
        // scroll view.
        LayoutWithMain wrap = (LayoutWithMain) view.findViewById(R.id.layout_wrap);
        wrap.setTargetView(scrollView);

        uMenus = view.findViewById(R.id.u_menus);
        loggedLayout = view.findViewById(R.id.logged_layout);
        unloggedLayout = view.findViewById(R.id.unlogged_layout);
        loggedLayout.setOnClickListener(this);
        unloggedLayout.setOnClickListener(this);
        navMoreButton = (ImageView) view.findViewById(R.id.nav_more);
        navMoreButton.setOnClickListener(this);
        userIcon = (RoundAngleImageView) view.findViewById(R.id.user_icon);
        userMobile = (TextView) view.findViewById(R.id.user_mobile);
        walletText = (TextView) view.findViewById(R.id.my_wallet);
        evaluateText = (TextView) view.findViewById(R.id.my_evaluate);

        TextView loginRegister = (TextView) view.findViewById(R.id.login_register);
        loginRegister.setOnClickListener(this);

        openCameraView = view.findViewById(R.id.open_camera);
        openCameraView.setOnClickListener(this);

        View settingsButton = view.findViewById(R.id.settings);
        // The settings entry and the address entry below both open the same user-info screen.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
            }
        });

        View addressManager = view.findViewById(R.id.addressManager);
        addressManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
            }
        });

        // A view can have only one parent, so a reused web view must be detached from the old
        // layout before addView below, or adding it would throw.
        if (webView == null) {
            webView = new QJWebView(getActivity());
            webView.setFocusable(false);
            // Starts one pixel high; onPageFinished resizes it, either to half the screen on an
            // error page or from the height measured by script.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            webView.setLayoutParams(params);
            webView.loadUrl("https://h5.m.store.example/i");

            webView.setWebViewClient(new WebViewClient() {

                // Always returns true, so the web view never follows a link by itself; every link
                // either goes to the app router, to the phone or map handling below, or nowhere.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // isLoggedIn is called for its side effect as well: a signed-out user is sent
                    // to the sign-in screen and the link is dropped; for a signed-in user the
                    // router gets first chance and the code below runs only if it declines.
                    if (isLoggedIn() && !UrlRouter.open(getActivity(), url)) {
                        //handle tel://
                        final Uri uri = Uri.parse(url);
                        // A URL with no scheme would make getScheme return null, so this assumes
                        // the page only produces absolute links.
                        if (uri.getScheme().equalsIgnoreCase("tel")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            TextView phoneTx = new TextView(getActivity());
                            ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                            // Drops the four-character scheme prefix, so "tel:12345" shows "12345"
                            // in the dialog.
                            phoneTx.setText(url.substring(4));
                            phoneTx.setPadding(0, DipUtil.dipToPixels(getActivity(), 10), 0, 0);
                            phoneTx.setLayoutParams(margin);
                            phoneTx.setTextSize(TypedValue.COMPLEX_UNIT_PX, DipUtil.dipToPixels(getActivity(), 10));
                            phoneTx.setGravity(Gravity.CENTER);
                            builder.setView(phoneTx);
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Tries to place the call directly and, if starting that
                                    // intent throws, falls back to opening the dialer with the
                                    // number filled in; a second failure is only logged.
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_CALL, uri);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        Logger.errorWithCause(TAG, e.getMessage(), e);
                                        try {
                                            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                                            startActivity(intent);
                                        } catch (Exception e2) {
                                            Logger.errorWithCause(TAG, e2.getMessage(), e2);
                                        }
                                    }

                                }
                            });
                            builder.setNegativeButton("取消", null);
                            AlertDialog alertDialog = builder.create();
                            // The title feature has to be requested before show, since window
                            // features cannot be changed once the dialog's content exists.
                            alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                            alertDialog.show();

                        } else {
                            //处理地图
                            if (uri.getQueryParameter("location") != null &&
                                    uri.getQueryParameter("location").matches("-?\\d+\\.\\d+,-?\\d+\\.\\d+")) {
                                // Only a location parameter shaped like two signed decimals, such
                                // as "31.5,-120.25", opens the map screen, with the raw text
                                // passed as the target; any other link is ignored.
                                Intent intent = new Intent("com.quavavo.o2o.pro.action.map");
                                intent.putExtra("targetLatLng",uri.getQueryParameter("location"));
                                startActivity(intent);
                            }

                        }
                    }
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // A new page load cancels every pending measure runnable from the previous
                    // page.
                    handler.removeCallbacksAndMessages(null);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // On an error page the height is fixed to half the screen, for example 960 px
                    // on a 1920 px tall display, so the error content is visible without a
                    // measurement.
                    if (webView.isErrorPage(url) || webView.isErrorPage(null)) {
                        ViewGroup.LayoutParams parentParams = webView.getLayoutParams();
                        parentParams.height = getActivity().getResources().getDisplayMetrics().heightPixels / 2;
                        webView.setLayoutParams(parentParams);
                    } else {
                        // Asks the page to report its body width and scroll height through the
                        // injected bridge; the page's size handler is expected to resize the view.
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                webView.invokeJs("try{window.injectCore.onJsMeasure(document.body.offsetWidth,document.body.scrollHeight);}catch(e){console.log(e);}");
                            }
                        };
                        // The same measurement is repeated at 300, 900 and 1000 ms so late layout
                        // changes in the page are still picked up.
                        handler.postDelayed(r, 300);
                        handler.postDelayed(r, 900);
                        handler.postDelayed(r, 1000);
                    }
                    // Ends a pull-to-refresh on every finished load, error or not, which also
                    // unlocks scrolling.
                    finishRefresh();
                }

            });
        } else {
            if (webView.getParent() != null) {
                ViewGroup group = (ViewGroup) webView.getParent();
                group.removeView(webView);
            }
        }
        contentLayout.addView(webView);

        return view;
    }

    /**
     * Arguments must have been set on this fragment, since they are read without a null check.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.info(TAG, "onActivityCreated");

        Bundle arguments = getArguments();
        Logger.debug(TAG, "xxx:" + arguments.getString("xxx"));

        // The upload result list is created here, after the view, and replaced by each successful
        // upload parse.
        fileImages = new ArrayList<>();
    }

    @Override
    public void onClick(View view) {
        // Enter and exit trace calls bracket the whole switch so every click is recorded with its
        // duration.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.msgBoxBtn:
                getActivity().startActivity(new Intent(getActivity(), MsgMenuActivity.class));

                HashMap<String, String> params = new HashMap<>();
                params.put("button_id", "message");
                AnalyticsTracker.trackEventWithParams(
                        "msgBox_service_click_me", params);

                break;
            case R.id.login_register:
                // The result is ignored; the call is used only to open the sign-in screen when no
                // session exists.
                isLoggedIn();
                break;
            case R.id.logged_layout:
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
                break;
            case R.id.open_camera:
                // The popup reports the user's choice through the callback: onResult means take a
                // photo, onFailure means pick from the gallery.
                PhotoPickerPopup p = new PhotoPickerPopup(getActivity(), view, new StringCallback() {
                    @Override
                    public void onResult(String result) {
                        super.onResult(result);
                        // The temp file name is built from the current time, for example
                        // 1700000000000.jpg, and saved so the camera result handler can find the
                        // same file again after the activity returns.
                        String tempName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                        HashMap<String, String> params = new HashMap<>();
                        params.put("tempName", tempName);
                        appCache.saveParams(params);

                        Uri getuir = Uri.fromFile(new File(appCache.getImageDir(), tempName));
                        imageUri = getuir;

                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (imageUri == null) {
                            System.out.println("image uri can't be null");
                        }

                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                getuir);
                        // Request code 5 is handled in onActivityResult as a camera shot and read
                        // back from the saved temp name, not from the returned intent.
                        startActivityForResult(intent, 5);
                    }

                    @Override
                    public void onFailure(String error) {
                        super.onFailure(error);
                        // Request code 2 is handled in onActivityResult as a gallery pick.
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, 2);
                    }
                });
                break;
            case R.id.nav_more:
                startActivity(new Intent(getActivity(), MyMoreActivity.class));
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Switches the header between the signed-in and signed-out layouts and resets wallet, coin and
     * avatar views; loadUserData calls this first and then overwrites parts of it from server
     * replies.
     */
    private void updateLoginView(boolean show) {
        if (show) {
            unloggedLayout.setVisibility(View.GONE);
            loggedLayout.setVisibility(View.VISIBLE);
            uMenus.setVisibility(View.VISIBLE);
        } else {
            loggedLayout.setVisibility(View.GONE);
            unloggedLayout.setVisibility(View.VISIBLE);
            uMenus.setVisibility(View.GONE);
        }

        // The wallet line is written but left invisible; only a successful balance reply in
        // loadUserData makes it visible with the real amount.
        final StringBuffer buffer = new StringBuffer();
        buffer.append("钱包余额 ");

        buffer.append("￥1000");
        int length = buffer.length();
        walletText.setText(buffer.toString());
        walletText.setVisibility(View.INVISIBLE);
        AppCache.setBoldPrefix(walletText, buffer.toString(), length);

        final StringBuffer coinBuffer = new StringBuffer();
        coinBuffer.append("商城币 ");
        coinBuffer.append("2000个");

        // The coin line is formatted but kept hidden.
        evaluateText.setVisibility(View.GONE);
        AppCache.setBoldPrefix(evaluateText, coinBuffer.toString(), coinBuffer.length());

        // The nickname and avatar come from cached values so the header fills instantly before the
        // profile request returns; the literal text "null" is treated like an empty URL.
        if (appCache.isLoggedIn()) {
            userMobile.setText(appCache.getValue("savedNickName") + "");
            String imgUrl = appCache.getSecureValue("face_image");
            if (!TextUtils.isEmpty(imgUrl) && !"null".equals(imgUrl))
                ImageLoader.displayWithOptions(getActivity(), imgUrl, userIcon, 0, 0, avatarSize, avatarSize, null);
            else
                userIcon.setImageResource(R.drawable.ic_user_title);
        } else {
            userMobile.setText("");
            userIcon.setImageResource(R.drawable.ic_title_default);
        }
    }

    /**
     * Returns false and opens the sign-in screen when the stored session id is the empty string;
     * callers rely on that side effect.
     */
    final boolean isLoggedIn() {
        boolean isCurrentNew = true;
        String currentID = appCache.getSecureValue("sessionid");

        if ("".equals(currentID)) {
            startActivity(new Intent(getActivity(), SignInActivity.class));
            isCurrentNew = false;
        }
        return isCurrentNew;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume");

        // A positive unread count wins over the dot: above 99 it shows "99+", so 150 shows "99+"
        // and 7 shows "7"; otherwise a flag string containing "1" shows only the dot, and anything
        // else hides both.
        Integer unreadCount = 0;
        String msgType = null;
        if (TextUtils.isEmpty(msgType)) {
            msgType = MsgBoxHelper.getShowFlags();
        }

        // Both badge views come from the inflated layout, so this block does nothing before
        // onCreateView has run.
        if (null != newMsgCount && null != newMsgDot) {
            if (null != unreadCount && unreadCount > 0) {
                this.unreadCount = unreadCount;
                String unreadText;
                if (this.unreadCount > 99) {
                    unreadText = "99+";
                } else {
                    unreadText = String.valueOf(this.unreadCount);
                }
                newMsgCount.setText(unreadText);

                newMsgCount.setVisibility(View.VISIBLE);
                newMsgDot.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(msgType) && msgType.contains("1")) {
                newMsgCount.setVisibility(View.GONE);
                newMsgDot.setVisibility(View.VISIBLE);
            } else {
                newMsgDot.setVisibility(View.GONE);
                newMsgCount.setVisibility(View.GONE);
            }
        }

        //超过3分钟，检查一次消息
        if (System.currentTimeMillis() - lastCheckTime > 3 * 60 * 1000) {
            // Three minutes is 180000 ms; the stamp is updated before scheduling so repeated
            // resumes within that window do not queue more checks.
            lastCheckTime = System.currentTimeMillis();
            Logger.debug(TAG, "检查所有的消息");
            sendPushBroadcast();
        }

        // Reapplies the stored alpha, since icons and backgrounds may have been reset while the
        // screen was away.
        updateNavAlpha();

        // A one-shot flag: it is cleared here at once, so the third-party info request below runs
        // at most once per time the flag is set elsewhere.
        if (AppConfig.enabled == true) {
            Logger.debug("MF"," "+AppConfig.enabled);
            AppConfig.enabled = false;
            AppConfig.cachedValue = null;
            // With a pending request body, the method returns early and defers loadUserData to the
            // response or error callback, so the stored session reflects the reply before the
            // header is drawn; the page reload at the end is skipped in that case.
            if (!TextUtils.isEmpty(AppConfig.logBuffer)) {
                final StringBuffer logBuffer = AppConfig.logBuffer;
                try {
                    UploadHelper.callEncryptedService(getActivity(), "user/third/info", logBuffer.toString(), new ResponseListener() {
                        @Override
                        public void onJsonResult(JSONObject json) {
                            super.onJsonResult(json);
                            // 响应里带有会话标识，不记录原文
                            Logger.debug("validate", "user/third/info response received");
                            JSONObject jsonObj = null;
                            try {
                                // A non-200 status or an empty or "null" result leaves the stored
                                // session untouched and just shows the user data as it is.
                                jsonObj = json.getJSONObject("msg_encrypted");
                                int code = jsonObj.getInt("statusCode");
                                if (code != 200) {
                                    loadUserData();
                                    return;
                                }
                                JSONObject result = jsonObj.getJSONObject("result");
                                if (result == null || result.toString().length() <= 0 || "null".equalsIgnoreCase(result.toString())) {
                                    loadUserData();
                                    return;
                                }
                                // The typed fields come from the fastjson parse while the session
                                // id comes from the separate auth_info object at the top level of
                                // the reply.
                                LoginInfo info = JSON.parseObject(result.toString(), LoginInfo.class);
                                JSONObject auth_info = json.getJSONObject("auth_info");
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("id", info.getId());
                                map.put("mobile", info.getMobile());
                                map.put("login_name", info.getLogin_name());
                                map.put("face_image", "" + info.getAbsolute_face_image_url());
                                String sessionIdString = auth_info.getString("sessionid");
                                int mobileStatus = result.getInt("mobile_status");
                                // Only mobile status 1 stores the returned session id; 0, 2 and
                                // any other value store an empty id, which makes loadUserData show
                                // the signed-out layout.
                                switch (mobileStatus) {
                                    case 1:
                                        map.put("sessionid", sessionIdString);
                                        break;
                                    case 0:
                                    case 2:
                                        map.put("sessionid", "");
                                        break;
                                    default:
                                        map.put("sessionid", "");
                                        Logger.error("SigninService", "未知手机状态 " + mobileStatus);
                                        break;
                                }
                                // Saved before loadUserData runs so its session check sees the new
                                // values.
                                appCache.saveParams(map);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Also reached after a JSON parse error, so the screen is refreshed
                            // even when the reply cannot be read.
                            loadUserData();
                        }

                        @Override
                        public void onError(ErrorCode errorCode) {
                            super.onError(errorCode);
                            loadUserData();
                        }
                    }, true);
                } catch (Throwable t) {
                    // Any failure while starting the request still refreshes the screen from the
                    // cached state.
                    loadUserData();
                }
                return;
            }
        }
        loadUserData();
        webView.loadUrl("https://h5.m.store.example/i");

    }

    /**
     * 显示用户数据
     */
    final void loadUserData() {
        // A non-empty session id means signed in; null and empty both lead to the signed-out
        // branch.
        String currentID = appCache.getSecureValue("sessionid");

        if (currentID != null && currentID.length() > 0) {
            updateLoginView(true);

            // The balance request needs the stored user id; without it the balance line stays
            // hidden.
            JSONObject balanceParam = new JSONObject();
            String id = appCache.getSecureValue("id");

            if (!TextUtils.isEmpty(id)) {
                try {
                    balanceParam.put("memberType", "1");
                    balanceParam.put("identity_no", id);
                    balanceParam.put("identity_type", "UID");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //余额
                try {
                    // Both service calls here run in parallel and their callbacks update different
                    // views, so their order of arrival does not matter.
                    UploadHelper.callEncryptedService(getActivity(), "v2/pay/query_balance", NBSJSONObjectInstrumentation.toString(balanceParam), new ResponseListener() {
                        @Override
                        public void onJsonResult(JSONObject json) {
                            super.onJsonResult(json);
                            try {
                                // Response code "000" means the request went through; the inner
                                // status then decides: "0" shows the balance, ACCOUNT_NOT_EXIST
                                // leaves the line hidden, and other statuses change nothing.
                                String response_code = json.getString("response_code");
                                if ("000".equals(response_code)) {
                                    JSONObject msgJ = json.getJSONObject("msg_encrypted");
                                    String status = msgJ.getString("status");
                                    if ("ACCOUNT_NOT_EXIST".equals(status)) {
                                        // 钱包账户不存在
                                    } else if ("0".equals(status)) {
                                        // For an available balance of 12.50 the line reads "钱包余额
                                        // ￥12.50" and becomes visible.
                                        String balance = msgJ.getJSONObject("wallet_result").getString("available_balance");
                                        final StringBuffer buffer = new StringBuffer();
                                        buffer.append("钱包余额 ");
                                        buffer.append("￥");
                                        buffer.append(balance);
                                        int length = buffer.length();
                                        walletText.setText(buffer.toString());
                                        walletText.setVisibility(View.VISIBLE);
                                        AppCache.setBoldPrefix(walletText, buffer.toString(), length);
                                    }
                                } else {
                                    // The toast includes the response code so failed replies can
                                    // be told apart.
                                    Toaster.show("请求失败 (" + response_code + ")");
                                }
                            } catch (JSONException e) {
                            }
                        }

                        @Override
                        public void onError(ErrorCode errorCode) {
                            super.onError(errorCode);
                        }
                    }, false);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            // The profile request refreshes nickname and avatar; a missing user id is logged and
            // skips it.
            JSONObject jsonData = new JSONObject();
            try {
                String userId = appCache.getSecureValue("id");
                if (TextUtils.isEmpty(userId)) {
                    Logger.error("Me", "userId is null.");
                } else {
                    jsonData.put("id", userId);
                    UploadHelper.callEncryptedService(getActivity(), "user/getUserInfo", NBSJSONObjectInstrumentation.toString(jsonData), new ResponseListener() {
                        @Override
                        public void onJsonResult(JSONObject json) {
                            super.onJsonResult(json);
                            JSONObject jsonObj = null;
                            try {
                                // Only status 200 updates the screen; other statuses leave the
                                // cached header from updateLoginView in place.
                                jsonObj = json.getJSONObject("msg_encrypted");
                                int code = jsonObj.getInt("statusCode");
                                if (code == 200) {
                                    JSONObject result = jsonObj.getJSONObject("result");
                                    UserInfo userInfo = JSON.parseObject(NBSJSONObjectInstrumentation.toString(result), UserInfo.class);

                                    // The cached avatar URL is replaced only when the server
                                    // returns a non-blank one that differs from it, so an empty
                                    // server value never clears a known avatar.
                                    String urlString = appCache.getSecureValue("face_image");
                                    if (!TextUtils.isEmpty(userInfo.getAbsolute_face_image_url())
                                            && (userInfo.getAbsolute_face_image_url().trim()).length() > 0
                                            && userInfo.getAbsolute_face_image_url() != null
                                            && userInfo.getAbsolute_face_image_url() != ""
                                            && !userInfo.getAbsolute_face_image_url().equals(urlString)) {
                                        HashMap<String, String> params = new HashMap<>();
                                        params.put("face_image", userInfo.getAbsolute_face_image_url());
                                        appCache.saveParams(params);
                                        urlString = userInfo.getAbsolute_face_image_url();
                                    }

                                    // A nickname made only of spaces counts as absent; the header
                                    // then shows the mobile number and an empty nickname is
                                    // cached.
                                    String nickName = null;

                                    if (userInfo.getNick_name() != null &&
                                            (userInfo.getNick_name().trim()).length() > 0) {
                                        nickName = userInfo.getNick_name();
                                    } else {
                                        nickName = "";
                                    }
                                    userMobile.setText(TextUtils.isEmpty(nickName) ? userInfo.getMobile() : nickName);
                                    appCache.saveValue("savedNickName", nickName);

                                    // Nickname and login name are also stored in encrypted
                                    // settings, kept apart from the session cache.
                                    Settings2.putEncrypted("NICK_NAME", userInfo.getNick_name());
                                    Settings2.putEncrypted("LOGIN_NAME", userInfo.getLogin_name());
                                    getActivity().getApplicationContext();
                                    getActivity();
                                    CrashApplication.getInstance().setLogoXN();

                                    // urlString is either the cached URL or the new one just
                                    // saved, so the avatar is reloaded from the freshest known
                                    // value.
                                    if (!TextUtils.isEmpty(urlString) && !"null".equals(urlString))
                                        ImageLoader.displayWithOptions(getActivity(), urlString, userIcon, 0, 0, avatarSize, avatarSize, null);
                                    else
                                        userIcon.setImageResource(R.drawable.ic_user_title);
                                }
                            } catch (JSONException e) {
                                Logger.errorWithCause("ME", "" + e.getMessage(), e);
                            }
                        }

                        @Override
                        public void onError(ErrorCode errorCode) {
                            super.onError(errorCode);
                        }
                    }, false);
                }
            } catch (Throwable t) {
                Logger.errorWithCause("ME", "" + t.getMessage(), t);
            }
        } else {
            // A signed-out user sees no badge on the fourth navigation tab.
            updateLoginView(false);

            if (navBadge != null) {
                navBadge.hide();
            }
        }
        // The pending third-party request body is used up after every load, whether signed in or
        // not, so onResume cannot send it twice.
        if (AppConfig.logBuffer != null && AppConfig.logBuffer.length() > 0) {
            AppConfig.logBuffer.setLength(0);
            AppConfig.logBuffer = null;
        }
    }

    @Override
    public void onDestroy() {
        // Reverses both registrations made in onCreate.
        if (messageReceiver != null) {
            ApiClientHolder.getClient().unregister(this);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageReceiver);
        }

        // Drops pending measure runnables so none touches the web view after the fragment is gone.
        handler.removeCallbacksAndMessages(null);

        super.onDestroy();
        Logger.info(TAG, "onDestroy");
    }

    /**
     * Results arrive in this order: 2 or 5 starts a crop, 3 ends the crop and starts the upload;
     * cancelled results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            String path;

            Bitmap bitmap = null;
            switch (requestCode) {
                // Gallery pick: the chosen image is copied into the app's image folder so the crop
                // writes into that copy rather than into the original.
                case 2://相册中选择
                    System.out.println("CHOOSE_PICTURE: data = " + data);
                    if (data != null) {
                        imageUri = data.getData();
                        System.out.println("imageUri = " + imageUri.getPath());
                    } else {
                        // Without returned data, the URI built from the saved temp name is not
                        // used, and imageUri keeps its earlier value.
                        File file = appCache.getImageDir();
                        String tempName = appCache.getSecureValue("tempName");
                        Uri getuir = Uri.fromFile(new File(file, tempName));
                    }
                    // Looks up the file path behind the content URI through the MediaStore data
                    // column; a null cursor or null path is raised as FileNotFoundException, which
                    // the catch below handles like any other IO failure.
                    try {
                        File dir = appCache.getImageDir();
                        String tempName = System.currentTimeMillis() + ".jpg";
                        File target = new File(dir, tempName);
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getActivity().managedQuery(imageUri, proj, null, null, null);
                        if (cursor == null) {
                            throw new FileNotFoundException(String.valueOf(imageUri));
                        }
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        String img_path = cursor.getString(column_index);
                        if (img_path == null) {
                            throw new FileNotFoundException(String.valueOf(imageUri));
                        }
                        // Copies the picked file byte for byte into a new time-named file in the
                        // image folder.
                        StreamUtil.copyStream(new FileInputStream(img_path), new FileOutputStream(target));

                        // From here on the flow works on the copy, so the crop's output overwrites
                        // the copy.
                        imageUri = Uri.fromFile(target);
                    } catch (IOException e) {
                        // If copying fails, the crop is applied to the URI the gallery returned.
                        imageUri = data.getData();
                    }

                    cropImage(imageUri);
                    break;
                case 5://相机中拍摄
                    // Camera shot: the photo was written to the file named by the saved temp name,
                    // so that path is rebuilt rather than read from the returned intent.
                    path = appCache.getSecureValue("tempName");
                    File file = appCache.getImageDir();
                    Uri getuir = Uri.fromFile(new File(file, path));

                    cropImage(getuir);
                    break;
                // Crop finished: the cropped image is read first from imageUri, where cropImage
                // asked it to be written, and only then from a bitmap in the result extras.
                case 3://裁剪完毕
                    System.out.println("CROP_PICTURE: data = " + data);
                    System.out.println("CROP_PICTURE: imageUri = " + imageUri);

                    if (data == null) {
                        System.out.println("null data = " + data);
                    }
                    if (imageUri != null) {
                        bitmap = decodeUri(imageUri);
                    }

                    if (bitmap == null && data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            bitmap = (Bitmap) extras.get("data");
                        }
                    }
                    // With no bitmap from either source the upload is skipped without a message.
                    if (bitmap == null) {
                        break;
                    }

                    // The bitmap is saved to a new time-named file and sent under the form key
                    // "title" with the upload file name "title.jpg".
                    HashMap<String, File> fileParams = new HashMap<>();
                    File imageDir = appCache.getImageDir();
                    String tempName = System.currentTimeMillis() + ".jpg";
                    File uploadFile = new File(imageDir, tempName);
                    AppCache.saveBitmap(bitmap, uploadFile);
                    fileParams.put("title", uploadFile);

                    UploadHelper.uploadLegacy(getActivity(), fileParams, "sys/upload", "title.jpg", new ResponseListener() {
                        @Override
                        public void onResult(String result) {
                            super.onResult(result);
                            try {
                                // The upload reply holds a JSON array in its "result" field as
                                // text; only the first entry's status and URL are used.
                                String resultString = NBSJSONObjectInstrumentation.init(result).getString("result");
                                if (resultString != null && !resultString.equals("null")) {
                                    fileImages = (ArrayList<FileImage>) JSON.parseArray(resultString, FileImage.class);
                                    // A status of 200 on the first uploaded file moves on to
                                    // registering its URL as the user's face image; any other
                                    // status is shown in a toast.
                                    if (fileImages.get(0).getStatusCode() == 200) {
                                        final String faceUrl = fileImages.get(0).getFileUrl();

                                        try {
                                            JSONObject jsonObject = new JSONObject();
                                            // Request body for registering the new avatar: the app
                                            // id, the stored user id and the uploaded file URL.
                                            jsonObject.put("app_id", 800);
                                            jsonObject.put("user_id", appCache.getSecureValue("id"));
                                            jsonObject.put("face_image_url", faceUrl);

                                            UploadHelper.callEncryptedService(getActivity(), "user/updateFaceImg", NBSJSONObjectInstrumentation.toString(jsonObject),
                                                    new ResponseListener() {

                                                        @Override
                                                        public void onJsonResult(JSONObject json) {
                                                            super.onJsonResult(json);
                                                            try {
                                                                JSONObject msgJson = json.getJSONObject("msg_encrypted");
                                                                int statusCode = msgJson.getInt("statusCode");
                                                                // On success the new URL is cached under face_image
                                                                // and drawn with the avatar size, so the next
                                                                // loadUserData sees it as unchanged.
                                                                if (statusCode == 200) {
                                                                    ImageLoader.display(getActivity(), faceUrl, userIcon, 0);
                                                                    AppCache.showMessageLegacy("头像更换成功");

                                                                    HashMap<String, String> params = new HashMap<>();
                                                                    params.put("face_image", faceUrl);
                                                                    appCache.saveParams(params);

                                                                    if (!TextUtils.isEmpty(faceUrl) && !"null".equals(faceUrl))
                                                                        ImageLoader.displayWithOptions(getActivity(), faceUrl, userIcon, 0, 0, avatarSize, avatarSize, null);
                                                                    else
                                                                        userIcon.setImageResource(R.drawable.ic_default);
                                                                } else {
                                                                    // The toast shows the service's status code.
                                                                    Toaster.showWithNumber("头像更换失败", statusCode);
                                                                }
                                                            } catch (JSONException e) {
                                                                // Codes used in this flow: -100 for unreadable JSON
                                                                // or failures while building the request, -101 for
                                                                // an empty result or other errors, -102 when the
                                                                // error callback gets no error code.
                                                                Toaster.showWithNumber("头像更换失败", -100);
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(ErrorCode errorCode) {
                                                            super.onError(errorCode);
                                                            // Network or service errors pass their own error
                                                            // code to the toast when one is given.
                                                            if (errorCode != null) {
                                                                Toaster.showWithNumber("头像更换失败", errorCode.getErrorCode());
                                                            } else {
                                                                Toaster.showWithNumber("头像更换失败", -102);
                                                            }
                                                        }
                                                    }, true);
                                        } catch (Throwable t) {
                                            Toaster.showWithNumber("头像更换失败", -100);
                                        }
                                    } else {
                                        // The upload itself succeeded but the first file reports a
                                        // non-200 status.
                                        Toaster.showWithNumber("文件上传失败", fileImages.get(0).getStatusCode());
                                    }
                                } else {
                                    Toaster.showWithNumber("文件上传失败", -101);
                                }
                            } catch (Throwable e) {
                                // A JSON parse failure gives -100 and any other failure, such as
                                // an empty list or a failed cast, gives -101.
                                if (e instanceof JSONException) {
                                    Toaster.showWithNumber("文件上传失败", -100);
                                } else {
                                    Toaster.showWithNumber("文件上传失败", -101);
                                }
                            }

                        }

                        @Override
                        public void onError(ErrorCode errorCode) {
                            super.onError(errorCode);
                            // Upload errors use the same code scheme as the face-image call above.
                            if (errorCode != null) {
                                Toaster.showWithNumber("文件上传失败", errorCode.getErrorCode());
                            } else {
                                Toaster.showWithNumber("文件上传失败", -102);
                            }
                        }
                    });
                    break;
            }
        }
    }

    /**
     * 调用系统裁剪图片，结果写回同一地址
     *
     * @param imageUri 待裁剪的图片地址
     */
    private void cropImage(Uri imageUri) {
        // Square crop at 500 by 500 pixels in JPEG, written to the same URI it reads from, with
        // return-data false so the result comes from that file and not from the intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        //裁剪框比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //输出图片大小
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        intent.putExtra("scale", true);
        // Because output and input are the same URI, request 3 in onActivityResult can decode
        // imageUri to get the cropped picture.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // Request code 3 is handled in onActivityResult as the end of the crop.
        startActivityForResult(intent, 3);
    }

    /**
     * 将URI图片解码为Bitmap
     *
     * @param uri 图片地址
     * @return 解码后的Bitmap
     */
    private Bitmap decodeUri(Uri uri) {
        // Returns null when the URI cannot be opened and also when the stream cannot be decoded as
        // an image; the stream is always closed, and a close failure is ignored.
        try {
            ContentResolver resolver = getActivity().getContentResolver();
            InputStream in = resolver.openInputStream(uri);
            try {
                return NBSBitmapFactoryInstrumentation.decodeStream(in);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Listens on the local new-message action registered in onCreate; a push extra of "true"
     * schedules the same background check as the three-minute timer in onResume.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the registered action is handled; any other action falls through the switch
            // with no effect.
            switch (action) {
                //收到更新个人中心消息红点的广播
                case "com.quavavo.o2o.pro.action.new_message":
                    Logger.debug(TAG, "收到更新红点的广播");

                    String push = intent.getStringExtra("push");
                    if ("true".equals(push)) {
                        sendPushBroadcast();
                    }

                    break;
            }
        }
    };

    /**
     * Last unread count shown on the badge; onResume writes it only when its local count is
     * positive.
     */
    Integer unreadCount = 0;

    /**
     * Maps scroll offset to alpha with a 200 px dead zone: top 150 gives 0, top 350 gives 150, top
     * 455 gives 255, and anything beyond stays at 255.
     */
    @Override
    public final void onScrollChanged(int top) {
        if (top - 200 < 0) {
            alpha = 0;
        } else if (top - 200 <= 255) {
            alpha = top - 200;
        } else {
            alpha = 255;
        }

        updateNavAlpha();
    }

    /**
     * Applies the stored alpha to both bar backgrounds and picks icon colours, skipped while a
     * refresh is running.
     */
    private void updateNavAlpha() {
        if (swipeRefresh.isRefreshing()) {//在进行刷新数据时不进行修改
            return;
        }
        navLayout.getBackground().setAlpha(alpha);

        statusBarView.getBackground().setAlpha(alpha);
        // At alpha 200 or more, reached at scroll offset 400, the bar is opaque enough that the
        // grey icons replace the white ones.
        if (alpha >= 200) {
            navMoreButton.setImageResource(R.drawable.ic_set_msg_box);
            msgBoxButton.setImageResource(R.drawable.nav_message_grey);
        } else {
            navMoreButton.setImageResource(R.drawable.ic_nav_set_nol);
            msgBoxButton.setImageResource(R.drawable.nav_message_white_nor);
        }
    }

    /**
     * The check runs as a background task carrying a push-broadcast action in its parameters, so
     * results reach the UI through broadcasts and not through this fragment.
     */
    private void sendPushBroadcast() {
        Bundle params = new Bundle();
        params.putString("action", "com.quavavo.o2o.pro.action.push_broadcast");
        BackgroundTaskService.scheduleTask(getActivity(), CheckNewMsgTask.class, params);
    }

    /**
     * Without a network the refresh is ended at once; otherwise scrolling is locked and both the
     * user data and the page reload, and onPageFinished ends the refresh and unlocks scrolling.
     */
    @Override
    public final void onRefresh() {
        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            finishRefresh();
        } else {
            scrollView.setCanScroll(false);
            loadUserData();
            webView.loadUrl("https://h5.m.store.example/i");
        }
    }

    /**
     * Safe to call from onPageFinished at any time: the indicator is only cleared if it is
     * showing, but scrolling is always re-enabled.
     */
    final void finishRefresh() {
        if (swipeRefresh != null && swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);
        scrollView.setCanScroll(true);
    }

}
