/*
 * A WebView subclass that sets up its settings, a user agent carrying device and channel details,
 * and several JavaScript bridges, then keeps its own client wrappers installed for its whole life.
 * The wrapper callbacks write page state into shared fields (isError, isFinished, newProgress) and
 * report all three together to the loading listener after each change. Every load goes through the
 * two-argument loadUrl, which fills in identifying headers and may swap the host. JavaScript calls
 * from any thread are queued onto the main looper through invokeJs and handleMessage.
 */
package com.selsavex.zixun.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewConfiguration;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.xiaoneng.uiapi.Ntalker;

import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.AppLogger2;
import com.selsavex.zixun.DeviceIdHelper;
import com.selsavex.zixun.ChannelInfoHelper;
import com.selsavex.zixun.model.webView.DeviceInfo;
import com.selsavex.zixun.model.webView.Interactive;
import com.selsavex.zixun.model.webView.NativeApi;
import com.selsavex.zixun.model.webView.TJJApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZXWebView extends WebView implements Handler.Callback {

    private static final String DEPART_SEPARATOR = "/";
    /**
     * Holds the runtime class's simple name, so log lines from a subclass carry the subclass name.
     */
    private final String TAG = getClass().getSimpleName();
    private OnLoadingStateListener listener;
    /**
     * Both flags are cleared by onPageStarted; isError is set by onReceivedError and isFinished by
     * onPageFinished.
     */
    private boolean isError = false,
                    isFinished = false;
    /**
     * When false, onPageStarted skips listener.showProgress(); hideProgress is still called once
     * progress passes 50.
     */
    private boolean loding = true;
    private Context mContext;
    private WebViewClientWrapper clientWrapper;
    private WebChromeClientWrapper chromeClientWrapper;
    /**
     * Stays false until the first onStop, so onResume before any stop does not call into the page.
     */
    private boolean isPageResume = false;
    private OnWebViewLodingListener onWebViewLodingListener;
    private int newProgress;
    public static final int MW_INVOKE_JS = 1;
    /**
     * Bound to the main looper with this view as callback, so handleMessage always runs on the UI
     * thread whichever thread calls invokeJs.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);
    LogoutInterface mLogoutInterface;
    private JSFunctionChecker mJSFunctionChecker;

    private NativeApi mNativeApi;

    private DeviceInfo deviceInfo;

    public ZXWebView(Context context) {
        super(context);
        initWebView(context);
    }

    public ZXWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
    }

    public ZXWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebView(context);
    }

    public void setOnLoadingStateListener(OnLoadingStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPageResume) {
            try {
                // Goes through the overridden loadUrl, so the header map is built even for this
                // javascript: URL.
                loadUrl("javascript:" + "onPageResume()");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onStop() {
        isPageResume = true;
    }

    @SuppressLint({"ObsoleteSdkInt", "SetJavaScriptEnabled"})
    private void initWebView(Context mContext) {
        this.mContext = mContext;
        try {
            getSettings().setJavaScriptEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String userAgent = getSettings().getUserAgentString();
        // Builds the user agent by appending slash-separated parts to the default one: device id
        // if set, then height*width in pixels, channel name if set, device key if set, then app
        // tag, version and channel. A 2340 by 1080 screen adds "/2340*1080"; the height comes
        // first.
        StringBuilder builder = new StringBuilder(userAgent);
        if (!TextUtils.isEmpty(AppPrefs.getDeviceId())) {
            builder.append(DEPART_SEPARATOR).append(AppPrefs.getDeviceId());
        }
        builder.append(DEPART_SEPARATOR).append(mContext.getResources().getDisplayMetrics().heightPixels);
        builder.append("*").append(mContext.getResources().getDisplayMetrics().widthPixels);
        if (!TextUtils.isEmpty(ChannelInfoHelper.getChannelName(mContext))) {
            builder.append(DEPART_SEPARATOR).append(ChannelInfoHelper.getChannelName(mContext));
        }
        if (!TextUtils.isEmpty(AppPrefs.getDeviceKey())) {
            builder.append(DEPART_SEPARATOR).append(AppPrefs.getDeviceKey());
        }
        builder.append(DEPART_SEPARATOR).append("ZXTTAPP").append(DEPART_SEPARATOR).append("3.8.7")
                .append(DEPART_SEPARATOR).append(AppPrefs.getChannel(true));
        getSettings().setUserAgentString(builder.toString());
        getSettings().setUseWideViewPort(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setDatabaseEnabled(true);
        getSettings().setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // Each bridge object is exposed to page script as a global under the given name, so
        // renaming one breaks pages that call it.
        deviceInfo = new DeviceInfo(this);
        addJavascriptInterface(deviceInfo, "Device");
        mNativeApi = new NativeApi(this);
        addJavascriptInterface(mNativeApi, "JiaApp");
        addJavascriptInterface(new Interactive(this), "Touch");
        addJavascriptInterface(new TJJApi(), "TjjInfo");
        Ntalker.getInstance().setH5WebView(getContext(), this, "在线客服");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setWebContentsDebuggingEnabled(false);
        }
        // Wraps the page callbacks so state fields and listeners are updated before anything a
        // caller later plugs in through setWebViewClient.
        clientWrapper = new WebViewClientWrapper() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                isFinished = true;
                if (onWebViewLodingListener != null) {
                    onWebViewLodingListener.onLodingState((ZXWebView) view, newProgress, isError, isFinished);
                }
                // Sends the system touch slop to the page as a quoted string once loading ends, so
                // the page script must define initTouchSlop.
                int value = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                invokeJs("initTouchSlop('" + value + "')");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                isError = true;
                if (onWebViewLodingListener != null) {
                    onWebViewLodingListener.onLodingState((ZXWebView) view, newProgress, isError, isFinished);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Both flags reset here so a new load does not report the previous page's error or
                // finished state.
                isFinished = false;
                isError = false;
                if (onWebViewLodingListener != null) {
                    onWebViewLodingListener.onLodingState((ZXWebView) view, newProgress, isError, isFinished);
                }
                if (loding) {
                    if (listener != null) {
                        listener.showProgress();
                    }
                }
            }
        };
        // Calls super directly because this class's own setWebViewClient only forwards into the
        // wrapper.
        super.setWebViewClient(clientWrapper);
        chromeClientWrapper = new WebChromeClientWrapper() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                // If the wrapped client already handled the alert, no dialog is shown here.
                if (super.onJsAlert(view, url, message, result)) {
                    return true;
                }

                // Shows a native dialog whose button confirms and whose back-cancel cancels, so
                // the page's alert call returns either way; returning true keeps WebView from
                // showing its own.
                if (mContext != null) {
                    AlertDialog.Builder b = new AlertDialog.Builder(
                            mContext);
                    b.setTitle("提示");
                    b.setMessage(message);
                    b.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    result.confirm();
                                }
                            });
                    b.setOnCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
                    });
                    b.show();
                }
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgres) {
                super.onProgressChanged(view, newProgres);
                newProgress = newProgres;
                if (onWebViewLodingListener != null) {
                    onWebViewLodingListener.onLodingState((ZXWebView) view, newProgress, isError, isFinished);
                }
                // Hides the progress indicator once the page is past half loaded rather than
                // waiting for 100.
                if (newProgres > 50) {
                    if (listener != null) {
                        listener.hideProgress();
                    }
                }
            }
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,
                    final GeolocationPermissions.Callback callback) {
                // Allow grants and Deny or cancel refuse; the third argument false means the
                // choice is not remembered, so the prompt comes back on the next request.
                if (mContext != null) {
                    AlertDialog.Builder b = new AlertDialog.Builder(
                            mContext);
                    b.setTitle("提示");
                    b.setMessage(origin + " 请求获取您的位置信息");
                    b.setPositiveButton("允许",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    callback.invoke(origin, true, false);
                                }
                            });
                    b.setNegativeButton("拒绝",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    callback.invoke(origin, false, false);
                                }
                            });
                    b.setOnCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            callback.invoke(origin, false, false);
                        }
                    });
                    b.show();
                } else {
                    callback.invoke(origin, false, false);
                }
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }


        };
        super.setWebChromeClient(chromeClientWrapper);
    }

    @Override
    public void loadUrl(String url) {
        AppLogger2.log(TAG, " -->>>-- loadUrl:" + url);
        if (AppPrefs.isLoggedIn()) {
            CookieManager.getInstance().setCookie(".homeportal.example", "www_jia_user_id=" + AppPrefs.getId());
        }
        loadUrl(url, new HashMap<String, String>(10));
    }

    @Override
    public void reload() {
        // Reloading skips the header path, so the cookie is the only login data refreshed here.
        if (AppPrefs.isLoggedIn()) {
            CookieManager.getInstance().setCookie(".homeportal.example", "www_jia_user_id=" + AppPrefs.getId());
        }
        super.reload();
        AppLogger2.log(TAG, " -->>>-- loadUrl:" + getUrl());
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // The caller's map is filled in place; a null map throws here before any load.
        createHeader(additionalHttpHeaders);
        AppLogger2.log(TAG, "ORIGIN URL:" + url);
        try {
            List<String> source = new ArrayList<String>() {{
                add("m.homeportal.example");
                add("h5.m.homeportal.example");
            }};
            String amHost = "news.m.homeportal.example";
            if (source.contains(Uri.parse(url).getHost())) {
                Uri amUri = Uri.parse("http://" + amHost);
                url = Uri.parse(url).buildUpon().authority(Uri.parse(amUri.toString()).getAuthority()).build().toString();
            }
            AppLogger2.log(TAG, "FINAL URL:" + url);
            super.loadUrl(url, additionalHttpHeaders);
            AppLogger2.log(TAG, " -->>>-- loadUrl:" + url);
        } catch (Exception e) {
            // If parsing or rewriting throws, the URL is loaded as given with the headers already
            // added.
            super.loadUrl(url, additionalHttpHeaders);
        }
    }

    private void createHeader(Map<String, String> additionalHttpHeaders) {
        // TimeStamp is taken at call time, so each load carries its own value; the rest come from
        // stored preferences and the device.
        additionalHttpHeaders.put("from-app", "Y");
        additionalHttpHeaders.put("userId", AppPrefs.getId());
        additionalHttpHeaders.put("sessionId", AppPrefs.getSessionId());
        additionalHttpHeaders.put("appId", "802");
        additionalHttpHeaders.put("appVersion", "3.8.7");
        additionalHttpHeaders.put("appChannel", AppPrefs.getChannel(true));
        additionalHttpHeaders.put("devicePlatform", "Android/" + Build.VERSION.SDK_INT);
        additionalHttpHeaders.put("deviceId", AppPrefs.getDeviceId());
        additionalHttpHeaders.put("deviceIMEI", DeviceIdHelper.getDeviceImei(getContext()));
        additionalHttpHeaders.put("idfa", "");
        additionalHttpHeaders.put("oaid", AppPrefs.getOaid());
        additionalHttpHeaders.put("TimeStamp", System.currentTimeMillis() + "");
        additionalHttpHeaders.put("screenHeight", AppPrefs.getScreenHeight());
        additionalHttpHeaders.put("screenWidth", AppPrefs.getScreenWidth());
        additionalHttpHeaders.put("packageName", "com.quavavo.o2o.pro");
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MW_INVOKE_JS) {
            String js = (String) msg.obj;
            // evaluateJavascript exists from KitKat on; if it throws, or on older versions, the
            // script is run as a javascript: URL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    evaluateJavascript(js, null);
                } catch (Throwable t) {
                    AppLogger2.logError(TAG, t.getMessage(), t);
                    loadUrl("javascript:" + js);
                }
            } else {
                loadUrl("javascript:" + js);
            }
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing
        // here.
        return false;
    }


    public interface OnScrollChanged{
        void onScrollChanged(int x, int y);
    }
    private OnScrollChanged onScrollChanged;
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(onScrollChanged != null){
            // Treats the view as at the bottom when scaled content height and visible bottom
            // differ by under 3 pixels: content 1000 at scale 2.0 is 2000, height 800 plus scrollY
            // 1198 is 1998, a gap of 2.
            boolean scrollReachBottom = Math.abs(getContentHeight() * getScale() - (getHeight()+getScrollY())) < 3;
            boolean scrollReachTop = getScrollY() == 0;
            // At the top or bottom the vertical delta is sent as 1 in place of the real movement;
            // the horizontal delta is always passed through.
            if(scrollReachBottom || scrollReachTop){
                //x轴方向不处理，y轴方向认定为移动完成
                onScrollChanged.onScrollChanged(l-oldl, 1);
            }else{
                onScrollChanged.onScrollChanged(l-oldl , t-oldt);
            }
        }
    }

    public void setOnScrollChanged(OnScrollChanged onScrollChanged) {
        this.onScrollChanged = onScrollChanged;
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {//重写设置WebChromeClient，防止被赋值
        chromeClientWrapper.setChromeClient(client);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {//重写设置WebViewClient，防止被赋值
        clientWrapper.setWebClient(client);
    }

    public boolean isLoding() {
        return loding;
    }

    public void setLoding(boolean loding) {
        this.loding = loding;
    }

    public void setOnWebViewLodingListener(
            OnWebViewLodingListener onWebViewLodingListener) {
        this.onWebViewLodingListener = onWebViewLodingListener;
    }

    /**
     * Empty or null scripts are dropped; others are always posted, so even a main-thread call runs
     * later, not at once.
     */
    public void invokeJs(String js) {
        if (TextUtils.isEmpty(js)) {
            return;
        }
        handler.sendMessage(handler.obtainMessage(MW_INVOKE_JS, js));
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public interface OnLoadingStateListener {
        void showProgress();

        void hideProgress();
    }

    public interface OnWebViewLodingListener {
        void onLodingState(ZXWebView webView, int newProgress, boolean isError, boolean isFinished);
    }

    public void setLogoutInterface(LogoutInterface logoutInterface){
        mLogoutInterface = logoutInterface;
    }

    public LogoutInterface getLogoutInterface() {
        return mLogoutInterface;
    }

    public interface LogoutInterface{
        void closeActivity();
    }

    public void setJSFunctionChecker(JSFunctionChecker checker){
        this.mJSFunctionChecker = checker;
    }

    public JSFunctionChecker getJSFunctionChecker() {
        return mJSFunctionChecker;
    }

    public interface JSFunctionChecker{
        void filterCheck(boolean needLogin);
        void collectCheck(boolean needLogin);
        void shareCheck(boolean needLogin);
    }

    @Override
    public void destroy() {
        super.destroy();
        if(mNativeApi != null) {
            mNativeApi.destroy();
            mNativeApi = null;
        }
    }

    public Context getAttachContext() {
        return mContext;
    }

}
