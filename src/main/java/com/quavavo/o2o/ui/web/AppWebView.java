/*
 * Hosts a shop's mobile pages in a WebView that tags each page load with an app header and routes
 * resource requests through a cache or a host rewrite. It wraps the page clients in delegates so
 * that callers can still plug in their own clients. A page load starts two timers in
 * onPageStarted. onProgressChanged sets the two flags the timers read, and onPageFinished cancels
 * both timers. When a timer fires before its progress mark, or the client reports an error, the
 * view replaces the page with a bundled error page and resizes itself. Lifecycle calls are passed
 * on to script hooks in the page, and a local logout broadcast reloads the page.
 */
package com.quavavo.o2o.ui.web;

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
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavavo.o2o.R;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.common.util.DateUtil;
import com.quavavo.o2o.ui.common.cache.ResCache;
import com.quavavo.o2o.ui.common.webview.WebChromeClientDelegate;
import com.quavavo.o2o.ui.common.webview.WebViewClientDelegate;
import com.quavavo.o2o.util.DownloadUtil;
import com.quavavo.o2o.util2.ScreenInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AppWebView extends WebView {
    /**
     * Header name added to every request made through the two-argument loadUrl, always with the
     * value "Y".
     */
    private static final String FROM_APP_TAG = "from-app";
    private static final String EVT_TEST = "evnTest";
    private WebViewClientDelegate webViewClient;
    private WebChromeClientDelegate webChromeClient;
    private AppCache config;
    /**
     * Both flags are rewritten on each progress event: contentVisible once progress reaches 10,
     * contentLoaded once it reaches 50; the two timer tasks read them.
     */
    private boolean contentVisible;
    private boolean contentLoaded;
    private boolean showingError = false;
    private ResCache resourceInterceptor;
    private ScrollListener scrollListener;
    private LoadParams loadParams;
    /**
     * Posted 9 seconds after a page starts; if progress has not yet reached 10 by then, loading is
     * stopped and the 404 asset is shown.
     */
    private Runnable pageTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!contentVisible) {
                stopLoading();
                showNotFoundPage();
            }
        }
    };
    /**
     * Posted 50 seconds after a page starts; if progress has not reached 50 by then, the general
     * error page is shown without stopping first, as showErrorPage stops the load itself.
     */
    private Runnable slowLoadTask = new Runnable() {
        @Override
        public void run() {
            if (!contentLoaded) {
                showErrorPage();
            }
        }
    };

    public static interface ScrollListener {
    }

    public AppWebView(Context context) {
        super(context);
        setup(context);
    }

    public AppWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public AppWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    /**
     * Uses evaluateJavascript from KitKat on and falls back to a javascript: URL if that call
     * throws or the platform is older; any result is discarded.
     */
    private void evaluateScript(String script) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                evaluateJavascript(script, null);
            } catch (Throwable e) {
                Logger.errorWithCause("QJWV", e.getMessage(), e);
                super.loadUrl("javascript:" + script);
            }
        } else {
            super.loadUrl("javascript:" + script);
        }
    }

    public void setOnScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * The page hooks are wrapped in try/catch so a page lacking app_resume or show_cart only logs
     * to its console instead of raising a script error.
     */
    @Override
    public void onResume() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            super.onResume();
        }
        evaluateScript("try{app_resume();}"
            + "catch(e){console.log(e);}");
        evaluateScript("try{show_cart();}"
            + "catch(e){console.log(e);}");
    }

    /**
     * Pauses the WebView first, then asks the page to run its app_pause hook, which is guarded the
     * same way as the resume hooks.
     */
    @Override
    public void onPause() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            super.onPause();
        }
        evaluateScript("try{app_pause();}"
            + "catch(e){console.log(e);}");
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Only long-presses on images get the extra menu item; any failure while building it is
     * swallowed so the default menu still appears.
     */
    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
        final HitTestResult hitTestResult = this.getHitTestResult();
        if (hitTestResult != null) {
            try {
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                    menu
                        .add(0, this.getId(), 0, "保存到手机")
                        .setOnMenuItemClickListener(
                            new MenuItem.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    // The item is recognised by its title ("save to phone"), so
                                    // the string here must match the one given to add.
                                    if ("保存到手机".equals(item.getTitle())) {
                                        // The name carries a millisecond timestamp, so two saves
                                        // within the same millisecond would target the same file.
                                        final File file = new File(Environment.getExternalStoragePublicDirectory(
                                            Environment.DIRECTORY_PICTURES).getPath(), "homely_saved_"
                                            + DateUtil.formatTime(System.currentTimeMillis(), "yyyyMMddHHmmssSSS")
                                            + ".jpg");
                                        // A failure to create the directory is ignored here.
                                        // DownloadUtil then reports it through its callbacks.
                                        try {
                                            if (!file.getParentFile().exists()) {
                                                file.getParentFile().mkdirs();
                                            }
                                        } catch (Throwable e) {
                                        }
                                        // For an image hit, getExtra supplies the image URL, which
                                        // is downloaded straight into the file chosen above.
                                        new DownloadUtil().download2Disk(hitTestResult.getExtra(), file,
                                            new DownloadUtil.OnDownloadListener() {
                                                @Override
                                                public void onExecute(boolean success) {
                                                    if (success) {
                                                        // Scanning the new file makes it visible to gallery
                                                        // apps; the toast then shows the saved path.
                                                        MediaScannerConnection.scanFile(getContext(),
                                                            new String[] { file.getAbsolutePath() },
                                                            new String[] { "*/*" }, null);
                                                        Toaster.showWithDuration("图片已保存至:" + file.getPath(), true);
                                                    } else {
                                                        Toaster.show("图片保存失败");
                                                    }
                                                }

                                                @Override
                                                public void onError(int errorCode, String msg) {
                                                    Logger.error("QJWV", msg);
                                                    Toaster.show(msg + "(-10000)");
                                                }
                                            });
                                        return true;
                                    }
                                    return false;
                                }
                            });
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Listens on the app-wide local broadcast manager for the "exitLogin" action and reloads the
     * current page so it reflects the logged-out state.
     */
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        WeakReference<AppWebView> viewRef = new WeakReference<AppWebView>(AppWebView.this);

        @Override
        public void onReceive(Context context, Intent intent) {
            AppWebView cached = viewRef.get();
            if (cached != null) {
                Logger.debug("QJWV", intent.getAction());
                if ("exitLogin".equals(intent.getAction())) {
                    AppWebView.this.reload();
                }
            }
        }
    };

    /**
     * Unregisters from the same application-context broadcast manager used in setup before the
     * WebView is torn down.
     */
    @Override
    public void destroy() {
        LocalBroadcastManager.getInstance(getContext().getApplicationContext()).unregisterReceiver(loginReceiver);
        super.destroy();
    }

    /**
     * Stretches the view to the full screen height so the bundled 404 page fills the screen.
     */
    public final void showNotFoundPage() {
        final ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        layoutParams.height = ScreenInfo.getInstance().screenHeight;
        this.setLayoutParams(layoutParams);
        // The body is emptied and the load stopped before the asset is loaded, so the failed
        // page's content does not stay visible while the asset loads.
        super.loadUrl("javascript:document.body.innerHTML=\"\"");
        super.stopLoading();
        super.loadUrl("file:///android_asset/homely/error-page/404.html");
        showingError = true;
    }

    /**
     * Sizes the view to the space below the status bar and header before loading the bundled error
     * page.
     */
    public final void showErrorPage() {
        final ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        try {
            // For example, a 1920 px screen with a 72 px status bar and a 144 px header gives a
            // height of 1704 px.
            layoutParams.height = ScreenInfo.getInstance().screenHeight
                - ScreenInfo.getInstance().statusBarHeight
                - (int) this.getContext().getResources().getDimension(R.dimen.header_height);
        } catch (Throwable e) {
            // If the header dimension cannot be read, 100 px stands in for the header height.
            layoutParams.height = ScreenInfo.getInstance().screenHeight
                - ScreenInfo.getInstance().statusBarHeight - 100;
        }
        this.setLayoutParams(layoutParams);
        super.loadUrl("javascript:document.body.innerHTML=\"\"");
        super.stopLoading();
        super.loadUrl("file:///android_asset/homely/error-page/error.html");
        showingError = true;
    }

    /**
     * Skipped in layout-editor previews; everything else, including the delegating clients that
     * the setter overrides rely on, is installed only here.
     */
    private void setup(Context context) {
        if (isInEditMode()) {
            return;
        }
        config = AppCache.getInstanceLegacy();
        getSettings().setUseWideViewPort(true);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setDatabaseEnabled(true);
        getSettings().setAppCacheEnabled(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // Appends an app marker to the stock user agent so pages can tell they run inside the app.
        getSettings().setUserAgentString(getSettings().getUserAgentString() + ";HOMELY APP/2.7.6");

        this.setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        showingError = false;
        resourceInterceptor = ResCache.getInstance(context);
        // Registered with the application context so the receiver does not depend on the hosting
        // activity; destroy must be called to unregister it.
        LocalBroadcastManager.getInstance(context.getApplicationContext())
            .registerReceiver(loginReceiver, new IntentFilter("exitLogin"));
        // The internal client is installed through super so that the overridden setWebViewClient,
        // which only swaps the delegate, cannot replace it.
        super.setWebViewClient(webViewClient = new WebViewClientDelegate() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.debug("QW", url);
                // An empty URL falls back to the view's current URL when choosing the height.
                final String uu = TextUtils.isEmpty(url) ? AppWebView.this.getUrl() : url;
                if ("file:///android_asset/homely/error-page/error.html".equals(uu)
                    || "file:///android_asset/homely/error-page/404.html".equals(uu)) {
                    final ViewGroup.LayoutParams layoutParams = AppWebView.this.getLayoutParams();
                    layoutParams.height = ScreenInfo.getInstance().screenHeight;
                    AppWebView.this.setLayoutParams(layoutParams);
                } else {
                    final ViewGroup.LayoutParams layoutParams = AppWebView.this.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    AppWebView.this.setLayoutParams(layoutParams);
                }
                // The decision to override is left to whatever client was set as delegate.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Both flags are cleared and both timers armed for this load; onPageFinished
                // removes them.
                contentVisible = false;
                contentLoaded = false;
                AppWebView.this.postDelayed(pageTimeoutTask, 9000L);
                AppWebView.this.postDelayed(slowLoadTask, 50000L);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Lifts the image block set by the two-argument loadUrl, so network images only
                // download once the page has finished.
                getSettings().setBlockNetworkImage(false);
                AppWebView.this.removeCallbacks(pageTimeoutTask);
                AppWebView.this.removeCallbacks(slowLoadTask);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                Logger.error("QJWV", "ERROR:" + errorCode + "," + description + "," + failingUrl);
                // Every reported load error, whatever its code, replaces the page with the general
                // error page.
                showErrorPage();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Logger.error("QJWV", "ssl error:" + error.getPrimaryError() + ","
                    + error.getCertificate().toString());
                // Certificate errors are logged and the load is always cancelled, never allowed to
                // proceed.
                handler.cancel();
            }

            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Deprecated
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // The resource cache is tried first; only on a miss does the delegate see the
                // request, with its host rewritten.
                WebResourceResponse r = resourceInterceptor.loadWithCache(view, url, null);
                if (r == null) {
                    r = super.shouldInterceptRequest(view, rewriteHost(url));
                }
                return r;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, final WebResourceRequest request) {
                WebResourceResponse r = resourceInterceptor.loadWithCache(view, request, null);
                if (r == null) {
                    // GET requests are wrapped so that their host is rewritten
                    r = super.shouldInterceptRequest(view, "GET".equals(request.getMethod()) ? new WebResourceRequest() {
                        private WebResourceRequest original = request;

                        @Override
                        public Uri getUrl() {
                            return Uri.parse(rewriteHost(original.getUrl().toString()));
                        }

                        @Override
                        public boolean isForMainFrame() {
                            return original.isForMainFrame();
                        }

                        @Override
                        public boolean isRedirect() {
                            // The wrapper always reports that the request is not a redirect,
                            // whatever the original said.
                            return false;
                        }

                        @Override
                        public boolean hasGesture() {
                            return original.hasGesture();
                        }

                        @Override
                        public String getMethod() {
                            return original.getMethod();
                        }

                        @Override
                        public Map<String, String> getRequestHeaders() {
                            return original.getRequestHeaders();
                        }
                    } : request);
                }
                return r;
            }
        });

        // Also installed through super, so later calls to setWebChromeClient only change the
        // delegate.
        super.setWebChromeClient(webChromeClient = new WebChromeClientDelegate() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Reset before each check so the flags reflect only the latest progress value; at
                // 30, for example, contentVisible is true and contentLoaded false.
                contentVisible = false;
                contentLoaded = false;
                if (newProgress >= 10) {
                    contentVisible = true;
                }
                if (newProgress >= 50) {
                    contentLoaded = true;
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A page-not-found title ("找不到网页") is passed on as empty, so it never reaches the
                // delegate's title handling.
                super.onReceivedTitle(view, "找不到网页".equals(title) ? "" : title);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                Logger.debug("QJWV", "JSAlert:" + message);
                // The native dialog is used only when the delegate does not handle the alert; OK
                // confirms the result and cancelling cancels it.
                if (!super.onJsAlert(view, url, message, result)) {
                    AlertDialog.Builder b = new AlertDialog.Builder(getContext());
                    b.setTitle("提示");
                    b.setMessage(message);
                    b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
                    b.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
                    });
                    b.show();
                }
                // Always reports the alert as handled, so the WebView never shows its own default
                // dialog.
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Logger.debug("QJWV", consoleMessage.messageLevel() + ":" + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
        });
    }

    /**
     * Swaps a known shop host in a URL for the host the app should use; URLs with other hosts come
     * back unchanged.
     */
    public static String rewriteHost(String url) {
        try {
            final Uri uri = Uri.parse(url);
            if (EVT_TEST.equals("evnProduct")) {
                if ("m.shop.example".equalsIgnoreCase(uri.getHost())
                    || "h5.m.shop.example".equalsIgnoreCase(uri.getHost())) {
                    url = url.replace(uri.getHost(), "test.m.shop.example");
                }
            } else {
                if ("m.shop.example".equalsIgnoreCase(uri.getHost())) {
                    // A URL whose host is the plain mobile shop host is returned with the h5 host
                    // instead; String.replace substitutes every occurrence of that host text
                    // anywhere in the URL, not just in the host part.
                    url = url.replace(uri.getHost(), "h5.m.shop.example");
                }
            }
        } catch (RuntimeException e) {
            // A parse failure is only logged, and the URL is returned as given.
            Logger.warnWithCause("QJWV", e.getMessage(), e);
        }
        return url;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping the load and removing both timers first keeps a late timeout from loading an
        // error page into a detached view; any failure is logged rather than thrown.
        try {
            super.stopLoading();
            super.removeCallbacks(pageTimeoutTask);
            super.removeCallbacks(slowLoadTask);
            super.onDetachedFromWindow();
        } catch (Throwable e) {
            Logger.errorWithCause("QJWV", e.getMessage(), e);
        }
    }

    /** Told when the page offers sharing (the title bar's share button). */
    public interface AppWebListener {
        void shareEnable(boolean show);
    }

    private AppWebListener appWebListener;

    /**
     * Only stores the listener; nothing in this class calls it.
     */
    public void setAppWebListener(AppWebListener listener) {
        appWebListener = listener;
    }

    /**
     * Runs a script via a javascript: URL, bypassing the header and image blocking of the
     * overridden loadUrl.
     */
    public void invokeJs(String js) {
        loadUrlDirect("javascript:" + js);
    }

    public void supperLoadUrl(String url) {
        loadUrlDirect(url);
    }

    /**
     * Goes straight to the platform loader, so no app header is added, loading is not stopped
     * first and images are not blocked.
     */
    public final void loadUrlDirect(String rawUrl) {
        super.loadUrl(rawUrl);
    }

    @Override
    public void loadUrl(String url) {
        // Non-empty URLs are recorded in loadParams and forwarded to the header-adding overload
        // with a fresh map.
        final AppCache config = AppCache.getInstanceLegacy();
        if (TextUtils.isEmpty(url)) {
            // An empty or null URL is handed to the platform as an empty string, skipping the app
            // header and image blocking.
            super.loadUrl("");
        } else {
            loadParams = new LoadParams(url, config);
            loadParams.baseUrl = url;
            Logger.debug("QJWV", "BASE URL3:" + loadParams.baseUrl);
            loadUrl(loadParams.baseUrl, new HashMap<String, String>());
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        Logger.debug("QJWV", url);
        // Stopping first ends any load in progress before the new URL starts.
        stopLoading();
        if (additionalHttpHeaders == null) {
            additionalHttpHeaders = new HashMap<String, String>();
        }
        // The caller's map is modified in place, and a caller-supplied from-app value is
        // overwritten.
        additionalHttpHeaders.put(FROM_APP_TAG, "Y");
        // Network images stay blocked until onPageFinished lifts the block.
        getSettings().setBlockNetworkImage(true);
        super.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * Holds the URL and cache instance of the most recent non-empty loadUrl call; names and args
     * always start out null.
     */
    final class LoadParams {
        public String baseUrl;
        public String requestUrl;
        public String[] names;
        public Object[] args;
        public AppCache config;

        public LoadParams(String url, AppCache appCache) {
            requestUrl = url;
            config = appCache;
            names = null;
            args = null;
        }
    }

    /**
     * Swaps only the delegate behind the internal client, so the timers, error pages and request
     * rewriting stay in place for any client a caller sets.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        webViewClient.setDelegate(client);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        webChromeClient.setDelegate(client);
    }
}
