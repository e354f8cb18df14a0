/*
 * Extends WebView so that the app's pages load with app request headers, cached or rewritten
 * resources, and a bundled error page. The setup runs once from each constructor: it enables
 * script and storage, installs wrapping view and chrome clients, and binds script bridges. Bridge
 * calls from page script arrive off the UI thread, so they become numbered messages on a
 * main-looper Handler that resizes the view, finishes loading, posts results or shows the error
 * page. Each page start resets the injection flag, image blocking and the last error, and only
 * main-page failures replace the content with the error page.
 */
package com.quavavo.o2o.ui.common.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.xiaoneng.uiapi.Ntalker;

import com.quavavo.o2o.R;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.ApiClientHolder;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.common.UrlProvider;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.common.util.DateUtil;
import com.quavavo.o2o.common.util.DipUtil;
import com.quavavo.o2o.controller.HandleUtil;
import com.quavavo.o2o.link.LinkConfig;
import com.quavavo.o2o.ui.common.cache.ResCache;
import com.quavavo.o2o.ui.common.webview.api.DeviceInfo;
import com.quavavo.o2o.ui.common.webview.api.NativeApi;
import com.quavavo.o2o.util.AppUtil;
import com.quavavo.o2o.util.DownloadUtil;
import com.quavavo.o2o.util2.ScreenInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class QJWebView extends WebView implements Handler.Callback, MenuItem.OnMenuItemClickListener {

    // 本应用页面的域名（链接的可信域名之外）：我的页面、绑定手机页与图库
    private static final List<String> OWN_PAGE_HOSTS = Arrays.asList("h5.m.store.example", "h5.m.example");

    /**
     * Set false in onPageStarted and true once the helper script is injected on the first progress
     * above zero, so the script goes in once per page load.
     */
    private AtomicBoolean jsAttached = new AtomicBoolean(false);
    /**
     * Installed with super.setWebViewClient in init; the overridden setWebViewClient hands outside
     * clients to this wrapper instead of replacing it.
     */
    private QJWebViewClient clientWrapper;
    private QJWebChromeClient chromeClientWrapper;
    private OnScrollListener onScrollListener;
    private ResCache resCache;
    private DataManager dataManager;
    /**
     * Filled by messages 6 and 7, cleared in onPageStarted, and read by loadErrorPage for the
     * target URL of the error page.
     */
    private WebError lastError;
    /**
     * Bound to the main looper, so every message below is handled on the UI thread even when sent
     * from a bridge thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);

    /**
     * Registered for "exitLogin" in init and unregistered in destroy; the weak reference lets the
     * receiver skip its work once the view has been collected.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        WeakReference<QJWebView> webViewRef = new WeakReference<>(QJWebView.this);

        @Override
        public void onReceive(Context context, Intent intent) {
            QJWebView webView = webViewRef.get();
            if (webView != null) {
                Log.d("QJWV", intent.getAction());
                if ("exitLogin".equals(intent.getAction())) {
                    // Reloads the current page, or the error page's target, so the page is
                    // requested again with the current login headers.
                    QJWebView.this.refresh();
                }
            }
        }
    };

    public QJWebView(Context context) {
        super(context);
        init(context);
    }

    public QJWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QJWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Dispatches the codes sent by the script bridge and the error callbacks: 1 dom ready, 2 dom
     * error, 3 measured size, 4 script finished, 5 keyed script result, 6 and 7 main-page errors.
     * Returning false does not change the handling already done here.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Undoes the image blocking set in onPageStarted as soon as the DOM is ready,
                // without waiting for page finished.
                getSettings().setBlockNetworkImage(false);
                clientWrapper.onDomContentLoaded(this, getUrl());
                break;
            case 2:
                clientWrapper.onDomError(this, getUrl(), (String) msg.obj);
                break;
            case 3:
                try {
                    // arg2 carries the page's scroll height from onJsMeasure. It is raised to at
                    // least the suggested minimum and then converted with DipUtil; for example,
                    // 300 with a minimum of 0 stays 300 before conversion.
                    int heightNew = msg.arg2;
                    int superMinHeight = getSuggestedMinimumHeight();
                    if (heightNew < superMinHeight) {
                        heightNew = superMinHeight;
                    }
                    ViewGroup.LayoutParams params = getLayoutParams();
                    params.height = DipUtil.dipToPixels(getContext(), heightNew);
                    setLayoutParams(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                clientWrapper.onPageFinished(this, getUrl());
                break;
            case 5:
                // The JsResultEvent built in onJsResult is posted on the shared client, for
                // whatever listens to that event type.
                ApiClientHolder.getClient().post(msg.obj);
                break;
            case 6:
            case 7:
                lastError = (WebError) msg.obj;
                loadErrorPage();
                break;
        }
        return false;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the image item added in onCreateContextMenu has this title; any other item falls
        // through and returns false.
        if ("保存到手机".equals(item.getTitle())) {
            // The name gets a 17-digit yyyyMMddHHmmssSSS timestamp, so saves made in different
            // milliseconds do not overwrite each other.
            final File disk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "quavavo_saved_" + DateUtil.formatTime(System.currentTimeMillis(), "yyyyMMddHHmmssSSS") + ".jpg");
            // The Pictures directory is created when it is missing; if it can neither be found nor
            // made, nothing downloads and the click is not consumed.
            if (disk.getParentFile().exists() || disk.getParentFile().mkdirs()) {
                WebView.HitTestResult result = getHitTestResult();
                // For an image hit, getExtra holds the image URL that is fetched to the file.
                new DownloadUtil().download2Disk(result.getExtra(), disk, new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onExecute(boolean success) {
                        if (success) {
                            // Scanning the new file makes it visible to the media store, so
                            // gallery apps can list it.
                            MediaScannerConnection.scanFile(getContext(), new String[]{disk.getAbsolutePath()}, new String[]{"*/*"}, null);
                            Toaster.show("图片已保存至:" + disk.getPath(), true);
                        } else {
                            Toaster.show("图片保存失败");
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        Log.e("QJWV", errorMsg + "");
                        Toaster.show(errorMsg + "(" + errorCode + ")");
                    }
                });
                return true;
            }
        }
        return false;
    }

    /**
     * The page replies through injectCore.onJsMeasure, which sends message 3 to resize this view
     * to the content height.
     */
    public void requestJSMeasure() {
        invokeJs("try{window.injectCore.onJsMeasure(document.body.offsetWidth,document.body.scrollHeight);}catch(e){console.log(e);}");
    }

    /**
     * The page replies through injectCore.onJsResult with the judge key and the body markup
     * length, which becomes message 5.
     */
    public void isEmpty(String judge) {
        invokeJs("try{window.injectCore.onJsResult(\"" + judge + "\",document.body.innerHTML.length);}catch(e){console.log(e);}");
    }

    public void invokeJs(String js) {
        if (!TextUtils.isEmpty(js)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //Android 4.4 以上使用evaluateJavascript方法
                try {
                    evaluateJavascript(js, null);
                } catch (Throwable e) {
                    Log.e("QJWV", e.getMessage(), e);
                    supperLoadUrl("javascript:" + js);
                }
            } else {
                supperLoadUrl("javascript:" + js);
            }
        }
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    /**
     * Pause and resume of the WebView base run only from Honeycomb on, and the page is then told
     * through app_resume and show_cart. The try wrappers mean pages without these functions only
     * log to the console.
     */
    @Override
    public void onResume() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            super.onResume();
        }
        invokeJs("try{app_resume();}catch(e){console.log(e);}");
        invokeJs("try{show_cart();}catch(e){console.log(e);}");
    }

    @Override
    public void onPause() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            super.onPause();
        }
        invokeJs("try{app_pause();}catch(e){console.log(e);}");
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
        WebView.HitTestResult result = getHitTestResult();
        if (result != null) {
            switch (result.getType()) {
                case HitTestResult.IMAGE_TYPE:
                    menu.add(0, getId(), 0, "保存到手机").setOnMenuItemClickListener(this);
                    break;
            }
        }
    }

    @Override
    public void destroy() {
        // Pairs with the registration in init; without it the local broadcast manager would keep
        // the receiver, and this view through it, alive after destroy.
        LocalBroadcastManager.getInstance(getContext().getApplicationContext()).unregisterReceiver(receiver);
        super.destroy();
    }

    public void refresh() {
        try {
            String curl = getUrl();
            if (!TextUtils.isEmpty(curl)) {
                if (curl.startsWith("file:///android_asset/quavavo/error-page/error.html")
                        || curl.startsWith("file:///android_asset/quavavo/error-page/404.html")) {
                    Uri uri = Uri.parse(curl);
                    String realUrl = uri.getQueryParameter("target");
                    loadUrl(realUrl);
                } else {
                    loadUrl(curl);
                }
            }
        } catch (Exception exp) {
            Log.e("QJWV", exp.getMessage(), exp);
        }
    }

    /** Whether the url (the page shown, when null) is the bundled error or not-found page. */
    public boolean isErrorPage(String url) {
        String u = url == null ? getUrl() : url;
        return u != null && (u.startsWith("file:///android_asset/quavavo/error-page/error.html")
                || u.startsWith("file:///android_asset/quavavo/error-page/404.html"));
    }

    /**
     * Gives the view a full screen height, clears the current body and stops loading before
     * showing the error page. The failed URL is encoded into the target parameter that refresh
     * reads back, and a null URL gives an empty target. The touch listener then turns the next tap
     * into a retry.
     */
    public void loadErrorPage() {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = ScreenInfo.getInstance().screenHeight;
        setLayoutParams(params);
        supperLoadUrl("javascript:document.body.innerHTML=\"\"");
        stopLoading();
        supperLoadUrl("file:///android_asset/quavavo/error-page/error.html?target=" + urlEncode(lastError.url));
        setOnTouchListener(onTouchListener);
    }

    @SuppressLint({"SetJavaScriptEnabled", "addJavascriptInterface"})
    private void setup() {
        // Appends the device id and an app marker to the user agent, so servers can tell the app's
        // requests apart from a plain browser.
        getSettings().setUseWideViewPort(true);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setDatabaseEnabled(true);
        getSettings().setAppCacheEnabled(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        getSettings().setUserAgentString(getSettings().getUserAgentString()
                + ";" + dataManager.getPhoneDeviceId() + ";QUAVAVO APP/2.7.9.1");
        Ntalker.getInstance().setH5WebView(getContext(), this, "齐家客服");

        // Binds three script objects, injectCore, Device and JiaApp. injectCore is the one that
        // feeds the handler messages above.
        addJavascriptInterface(new InjectedCore(), "injectCore");
        addJavascriptInterface(new DeviceInfo(getContext()), "Device");
        addJavascriptInterface(new NativeApi(this), "JiaApp");
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }
    }

    private void init(Context context) {
        // In the layout editor nothing is set up, which leaves the client wrappers and dataManager
        // null.
        if (!isInEditMode()) {
            dataManager = DataManager.getInstance();
            setup();
            resCache = ResCache.getInstance(context);
            LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(receiver, new IntentFilter("exitLogin"));
            super.setWebViewClient(clientWrapper = new QJWebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.d("QW", url + "");
                    // Any layout height fixed by a measurement or the error page goes back to
                    // MATCH_PARENT before a new navigation.
                    ViewGroup.LayoutParams params = getLayoutParams();
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    setLayoutParams(params);
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    jsAttached.set(false);
                    // Network images stay blocked from page start until the DOM-ready message or
                    // page finished.
                    getSettings().setBlockNetworkImage(true);
                    lastError = null;
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    getSettings().setBlockNetworkImage(false);
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    Log.e("QJWV", "ERROR:" + errorCode + "," + description + "," + failingUrl);
                    // Only failures of the URL the view is showing replace it with the error page,
                    // so failing subresources leave the page as it is.
                    if (QJWebView.this.isMainPage(failingUrl, view)) {
                        handler.sendMessage(handler.obtainMessage(6, new WebError(errorCode, description, failingUrl)));
                    }
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    Log.e("QJWV", "ERROR:" + request.isForMainFrame() + "," + errorResponse.getStatusCode() + "," + errorResponse.getReasonPhrase() + "," + request.getUrl());
                    // HTTP errors need all three conditions (main frame, current URL, GET) before
                    // the error page is shown.
                    if (request.isForMainFrame() && isMainPage(request.getUrl().toString(), view) && "GET".equals(request.getMethod())) {
                        handler.sendMessage(handler.obtainMessage(7, new WebError(errorResponse.getStatusCode(), errorResponse.getReasonPhrase(), request.getUrl().toString())));
                    }
                    super.onReceivedHttpError(view, request, errorResponse);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    Log.e("QJWV", "ssl error:" + error.getPrimaryError() + "," + error.getCertificate().toString());
                    // Any SSL error cancels that load, and the failure is logged with its
                    // certificate.
                    handler.cancel();
                }

                @SuppressWarnings("deprecation")
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    // A cached response is tried first; otherwise the URL is passed through
                    // UrlProvider.translateUrl and handed to the wrapper's default handling.
                    WebResourceResponse response = resCache.loadWithCache(view, url, null);
                    if (response == null) {
                        response = super.shouldInterceptRequest(view, UrlProvider.translateUrl(url));
                    }
                    return response;
                }

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    WebResourceResponse response = resCache.loadWithCache(view, request, null);
                    if (response == null) {
                        response = super.shouldInterceptRequest(view, translateWebRequest(request));
                    }
                    return response;
                }
            });
            super.setWebChromeClient(chromeClientWrapper = new QJWebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Injects the DOM helper script on the first progress step of each page, and
                    // the flag keeps later progress events from injecting it again.
                    if (newProgress > 0 && !jsAttached.get()) {
                        invokeJs(LocalResourceProvider.getDomHelpJs());
                        jsAttached.set(true);
                    }
                    super.onProgressChanged(view, newProgress);
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    // A not-found title from the engine is passed on as an empty title.
                    super.onReceivedTitle(view, "找不到网页".equals(title) ? "" : title);
                }

                @Override
                public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                    // The wrapper gets the first chance at the alert, and the custom dialog is
                    // shown only when it declines. Returning true keeps the WebView's own alert
                    // from appearing.
                    if (!super.onJsAlert(view, url, message, result)) {
                        // 使用自定义的 AlertDialog
                        showAlertDialog(message, result);
                    }
                    return true;
                }

                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    Log.d("QJWV", consoleMessage.messageLevel() + ":" + consoleMessage.message());
                    return super.onConsoleMessage(consoleMessage);
                }
            });
        }
    }

    /**
     * 弹出 AlertDialog
     */
    private void showAlertDialog(String message, final JsResult result) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle("提示");
        dialog.setMessage(message);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });
        dialog.show();
    }

    /**
     * A plain string match against the view's current URL, so a redirected or differently encoded
     * URL does not count as the main page.
     */
    private boolean isMainPage(String url, WebView view) {
        return TextUtils.equals(url, view.getUrl());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private WebResourceRequest translateWebRequest(final WebResourceRequest request) {
        if ("GET".equals(request.getMethod())) {
            return new WebResourceRequest() {
                private WebResourceRequest innerRequest = request;

                @Override
                public Uri getUrl() {
                    String target = UrlProvider.translateUrl(innerRequest.getUrl().toString());
                    return Uri.parse(target);
                }

                @Override
                public boolean isForMainFrame() {
                    return innerRequest.isForMainFrame();
                }

                @TargetApi(Build.VERSION_CODES.N)
                @Override
                public boolean isRedirect() {
                    return innerRequest.isRedirect();
                }

                @Override
                public boolean hasGesture() {
                    return innerRequest.hasGesture();
                }

                @Override
                public String getMethod() {
                    return innerRequest.getMethod();
                }

                @Override
                public Map<String, String> getRequestHeaders() {
                    return innerRequest.getRequestHeaders();
                }
            };
        } else {
            return request;
        }
    }

    /**
     * Installed by loadErrorPage. The first finger-up removes the listener and retries through
     * refresh, and returning true consumes every touch while the error page is shown.
     */
    private View.OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    setOnTouchListener(null);
                    refresh();
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        try {
            // Loading stops before detaching, and anything thrown while detaching is logged
            // instead of propagated.
            stopLoading();
            super.onDetachedFromWindow();
        } catch (Throwable exp) {
            Log.e("QJWV", exp.getMessage(), exp);
        }
    }

    public void supperLoadUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url) {
        // An empty URL shows about:blank. Otherwise @city is replaced by the encoded city tag, so
        // a tag of new york turns list?c=@city into list?c=new+york.
        if (TextUtils.isEmpty(url)) {
            super.loadUrl("about:blank");
        } else {
            loadUrl(url.replaceAll("@city", urlEncode(dataManager.readCityTag())), null);
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        Log.d("QJWV", "" + url);
        // Any load in progress stops first, and the caller's headers are copied into a new map
        // before the app headers are added.
        stopLoading();
        HashMap<String, String> headers = new HashMap<>();
        if (additionalHttpHeaders != null) {
            headers.putAll(additionalHttpHeaders);
        }
        createHeader(headers, url);
        super.loadUrl(url, headers);
    }

    private void createHeader(Map<String, String> headers, String url) {
        // from-app goes on every request; the user, session and device headers below are added
        // only when the host is in one of the three host checks.
        headers.put("from-app", "Y");
        // 应用的请求头（用户、会话与设备信息）只发给本应用的页面
        String host = Uri.parse(url).getHost();
        if (!LinkConfig.TrustedHostList.trustedHosts.contains(host) && !OWN_PAGE_HOSTS.contains(host) && !HandleUtil.checkWhitelist(host)) {
            return;
        }
        headers.put("userId", dataManager.getUserId());
        String sessionId;
        if (QOPENService.qpiKeyManager.getAuthInfo() != null) {
            sessionId = QOPENService.qpiKeyManager.getAuthInfo().sessionId;
        } else {
            sessionId = "";
        }
        // A missing auth info and an empty session id both send an empty sessionId header.
        headers.put("sessionId", TextUtils.isEmpty(sessionId) ? "" : sessionId);
        headers.put("appId", String.valueOf(310));
        headers.put("appVersion", "2.7.9.1");
        headers.put("app_channel", AppUtil.getAppChannel(getContext()));
        headers.put("devicePlatform", "Android/" + Build.VERSION.SDK_INT);
        headers.put("deviceId", dataManager.getPhoneDeviceId());
        headers.put("deviceIMEI", AppUtil.getIMEI(getContext()));
        headers.put("cityName", dataManager.readCityTag());
        headers.put("cityCode", dataManager.readCityCode());
        headers.put("TimeStamp", System.currentTimeMillis() + "");
        headers.put("appName", getContext().getString(R.string.app_name));
        headers.put("package", "com.quavavo.o2o.pro");
    }

    /**
     * Encodes UTF-8 form style, so a space becomes +; empty or null input and an encoding failure
     * all give an empty string.
     */
    private String urlEncode(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        } else {
            try {
                return URLEncoder.encode(str, "utf-8");
            } catch (UnsupportedEncodingException e) {
                Log.e("QJWV", e.getMessage(), e);
            }
        }
        return "";
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Keeps the wrapper installed, so the caching, error handling and header logic stay active
        // for any client that is set.
        clientWrapper.setWebClient(client);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        chromeClientWrapper.setChromeClient(client);
    }

    /**
     * Bridge methods are called by page script off the UI thread, so each one only logs and sends
     * a handler message that does the view work.
     */
    class InjectedCore {
        @JavascriptInterface
        public void domError(String msg) {
            Log.d("QJWV", "document error");
            handler.sendMessage(handler.obtainMessage(2, msg));
        }

        @JavascriptInterface
        public void domReady() {
            Log.d("QJWV", "document content loaded");
            handler.sendEmptyMessage(1);
        }

        @JavascriptInterface
        public void onJsMeasure(int width, int height) {
            Log.d("QJWV", "js measure:" + width + "," + height);
            handler.sendMessage(handler.obtainMessage(3, width, height, null));
        }

        @JavascriptInterface
        public void onJsFinish() {
            Log.d("QJWV", "js finish:");
            handler.sendEmptyMessage(4);
        }

        @JavascriptInterface
        public void onJsResult(String key, String result) {
            Log.d("QJWV", "js result:" + key + "=" + result);
            handler.sendMessage(handler.obtainMessage(5, new JsResultEvent(key, result)));
        }
    }

    public interface OnScrollListener {
        void onScroll(int l, int t, int oldl, int oldt);
    }

    /**
     * Holds the code, message and URL of a main-page failure; loadErrorPage reads only the URL.
     */
    class WebError {
        public final int code;
        public final String msg;
        public final String url;

        WebError(int code, String msg, String url) {
            this.code = code;
            this.msg = msg;
            this.url = url;
        }
    }
}
