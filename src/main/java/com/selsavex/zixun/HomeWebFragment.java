/*
 * Shows one home-tab page in a nested-scroll web view inside a pull-to-refresh host. The URL and
 * tab name arrive through setArguments, and loading happens once both the URL and the view exist.
 * Link clicks pass through shouldOverrideUrlLoading, which keeps some links in the page, routes
 * app-scheme and tel links, and opens the rest externally. Several touch and lifecycle flags
 * decide whether the page is reloaded on resume. Refresh requests from HomeFragment reload the
 * page, and the loading listener reports the finish back to the stored holder.
 */
package com.selsavex.zixun;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.welvilio.sdk.agent.engine.external.WebViewInstrumentation;
import com.selsavex.zixun.ui.home.HomeFragment;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.JiaNestedScrollWebView;
import com.selsavex.zixun.widget.ZXWebView;

/**
 * h5页面
 *
 */
public class HomeWebFragment extends BaseWebFragment2 implements View.OnTouchListener, HomeFragment.RefreshCallback {

    /**
     * Restored from the "HttpUrl" argument key in setArguments(). loadHomeUrl does nothing while it is
     * empty.
     */
    protected String homeUrl;
    /**
     * Cleared in onPageStarted; resumeWebView reloads the page while it is true.
     */
    protected boolean needsReload = false;
    protected View errorView;
    /**
     * True until the first showProgress, so the loading view is shown only for the first load;
     * after that, hideProgress reports refresh completion.
     */
    private boolean progressPending = true;
    protected JiaLoadingView loadingView;
    protected JiaNestedScrollWebView webView;
    /**
     * Set on ACTION_DOWN and reset after each overridden navigation, so it marks whether a touch
     * preceded that navigation.
     */
    private boolean userTouched = false;
    /**
     * Set in shouldOverrideUrlLoading and cleared in onResume on a resume that did not follow a
     * pause.
     */
    private boolean pendingReload = false;
    /**
     * Set on every pause and never cleared here, so from the first pause on, onResume always takes
     * the fromBackground branch.
     */
    private boolean fromBackground = false;
    /**
     * True when the last user-initiated navigation went to the sign URL. onResume() reloads homeUrl for
     * it.
     */
    private boolean isSignPage;
    /**
     * Kept across view recreations, so the page and its loaded state survive when the fragment's
     * view is destroyed and created again.
     */
    private View rootView;

    /**
     * 加载首页地址
     */
    private void loadHomeUrl() {
        // Loads only when both the view and a URL exist and the page is not already showing that
        // URL. So the calls from onCreateView and setArguments() do not load it twice.
        if (webView != null && !TextUtils.isEmpty(homeUrl)) {
            // Comparing with the current URL avoids reloading a page that is already showing, such
            // as after a view is reused.
            if (!homeUrl.equals(webView.getUrl())) {
                AppLogger2.log(className, "-->>>--\t" + homeUrl);
                webView.loadUrl(homeUrl);
            }
        }
    }

    /**
     * 恢复webview
     */
    @Override
    protected void resumeWebView() {
        super.resumeWebView();
        if (webView != null) {
            try {
                // Tells the page it is visible again; a page without onPageResume simply ignores
                // the call.
                webView.loadUrl("javascript:onPageResume()");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (needsReload) {
                webView.reload();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates; later calls reuse the view and detach it from its old parent,
        // since a view with a parent cannot be added to a new container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_web, null);
            initViews(rootView);
        } else {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }
        loadHomeUrl();
        return rootView;
    }

    /**
     * 创建加载状态监听
     */
    protected ZXWebView.OnLoadingStateListener createLoadingStateListener() {
        return new ZXWebView.OnLoadingStateListener() {
            @Override
            public void showProgress() {
                // Only the first progress signal makes the loader visible, since the flag is
                // cleared here and never set again.
                if (progressPending) {
                    loadingView.setVisibility(View.VISIBLE);
                    progressPending = false;
                }
            }

            @Override
            public void hideProgress() {
                if (loadingView.getVisibility() == View.VISIBLE) {
                    // Hiding is delayed by one second after the load signals completion.
                    loadingView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.setVisibility(View.GONE);
                        }
                    }, 1000);
                }
                // A finished load after the first one ends a pending pull-to-refresh, if a holder
                // was registered through onRefreshComplete.
                if (!progressPending && null != loadListener) {
                    loadListener.finishRefresh();
                }
            }
        };
    }

    /**
     * 初始化视图
     */
    protected void initViews(View rootView) {
        loadingView = rootView.findViewById(R.id.loading_view);
        webView = rootView.findViewById(R.id.webView);
        webView.setOnLoadingStateListener(createLoadingStateListener());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // The instrumentation hook is called before the default handling so that it
                // records every progress step.
                WebViewInstrumentation.setProgressChanged(webView, newProgress);
                super.onProgressChanged(webView, newProgress);
            }
        });
        // The client is installed through the instrumentation wrapper rather than directly on the
        // view.
        WebViewInstrumentation.setsetWebViewClient(webView, createWebViewClient());
        // This field hides the base class's private one; registering it here lets the base class
        // forward lifecycle calls to it.
        setWebView(webView);
        errorView = rootView.findViewById(R.id.layout_load_error);
        errorView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, HomeWebFragment.class);
                // The retry button reloads whatever page the view currently holds, not necessarily
                // homeUrl.
                webView.reload();
                MethodInfo.onClickEventEnd();
            }
        });
        webView.setOnWebViewLodingListener(new ZXWebView.OnWebViewLodingListener() {
            @Override
            public void onLodingState(ZXWebView webView, int progress, boolean failingUrl, boolean url) {
                updateErrorView(webView, progress, failingUrl, url);
            }
        });
        webView.setOnScrollChanged(onScrollChangedListener);
        // onTouch returns false, so the web view still receives every touch.
        webView.setOnTouchListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            if (fromBackground) {
                // After any pause, homeUrl is reloaded only when the last user navigation went to
                // the sign URL.
                if (isSignPage) {
                    webView.loadUrl(homeUrl);
                }
            } else {
                if (pendingReload) {
                    pendingReload = false;
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        fromBackground = true;
    }

    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {

            @Override
            public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
                super.onReceivedLoginRequest(view, realm, account, args);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                WebViewInstrumentation.onReceivedError(webView, errorCode, description, failingUrl);
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // The older error callback also shows the error layout; the newer overloads below
                // only report to instrumentation.
                showErrorView(true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AppLogger.log("homeweb: shouldOverrideUrlLoading: " + url);
                // Navigation to homeUrl itself falls through to default handling; any other URL is
                // handled here and the web view is told not to load it.
                if (!homeUrl.equals(url)) {
                    WebView.HitTestResult result = view.getHitTestResult();
                    // An unknown, anchor or image-anchor hit type counts as a user click; for
                    // example, a tapped link gives SRC_ANCHOR_TYPE.
                    boolean fromUser = result != null && (result.getType() == WebView.HitTestResult.UNKNOWN_TYPE
                            || result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE
                            || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE);
                    if (fromUser) {
                        isSignPage = "zixun://zixun_app/sign".equals(url);
                        // A click-type hit with no preceding touch, such as a script-driven
                        // anchor, sets pendingReload to true; a touched click sets it to false.
                        pendingReload = !userTouched;
                        MyApp.debugMode = pendingReload;
                    } else if (!userTouched) {
                        pendingReload = true;
                        MyApp.debugMode = pendingReload;
                    }
                    userTouched = false;

                    // An http(s) URL that contains target=self is loaded in this same view. Every
                    // other URL goes to the app router, then the tel handler, and finally external
                    // opening.
                    if (!TextUtils.isEmpty(url) && url.startsWith("http") && url.contains("target=self")) {
                        webView.loadUrl(url);
                    } else if (!handleZixunUrl(url)) {
                        if (!UrlRouter.handleTel(getContext(), url)) {
                            openExternalUrl(url);
                        }
                    }
                    return true;
                }
                // Passes the fragment's own view instead of the callback's view; both refer to the
                // view this client was installed on.
                return super.shouldOverrideUrlLoading(HomeWebFragment.this.webView, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Any page start, including a reload, clears the reload-on-resume request.
                needsReload = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                WebViewInstrumentation.webViewPageFinished(view, url);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                WebViewInstrumentation.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                WebViewInstrumentation.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                WebViewInstrumentation.onReceivedSslError(view, handler, error);
            }
        };
    }

    protected void openExternalUrl(String url) {
        UrlRouter2.open(getContext(), url);
    }

    /**
     * 处理zixun链接跳转
     */
    protected boolean handleZixunUrl(String zxUrl) {
        Log.d(className, "handlerZixunUrl() called with: zxUrl = [" + zxUrl + "]");
        return UrlRouter.route(zxUrl, this);
    }

    /**
     * 更新失败视图
     */
    protected void updateErrorView(ZXWebView zxWebView, int progress, boolean isError, boolean isFinished) {
        // An unfinished load leaves the error layout as it is; only a finished load shows or hides
        // it.
        if (isFinished && isError) {
            errorView.setVisibility(View.VISIBLE);
        } else if (isFinished && !isError) {
            errorView.setVisibility(View.GONE);
        }
    }

    public void showErrorView(final boolean visible) {
        // Posted to the UI thread so that callers on any thread can change the view.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                errorView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void setArguments(Bundle savedInstanceState) {
        super.setArguments(savedInstanceState);
        if (savedInstanceState != null) {
            // Only a non-empty URL replaces homeUrl, so a missing or empty key keeps the previous
            // value.
            if (savedInstanceState.containsKey("HttpUrl") && !TextUtils.isEmpty(savedInstanceState.getString("HttpUrl"))) {
                homeUrl = (savedInstanceState.getString("HttpUrl"));
            }
            if (savedInstanceState.containsKey("TagName")) {
                // A present key always overwrites tagName, even with a null value.
                tagName = savedInstanceState.getString("TagName");
            }
        }
        // Before onCreateView the view is null and nothing loads; onCreateView then loads the URL.
        loadHomeUrl();
    }

    private String tagName;

    @Override
    protected String getPageName() {
        // Only five known tab names map to page names; any other or empty tag gives "", which is
        // then sent to the tracker as the page name.
        if (!TextUtils.isEmpty(tagName)) {
            if ("品牌馆".equals(tagName)) {
                return "index_brand";
            } else if ("视频".equals(tagName)) {
                return "index_video";
            } else if ("选材".equals(tagName)) {
                return "index_xuancai";
            } else if ("风水".equals(tagName)) {
                return "index_fengshui";
            } else if ("房产".equals(tagName)) {
                return "index_fangchan";
            }
        }
        return "";
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            userTouched = true;
        }

        return false;
    }

    @Override
    protected void onBusEvent(Object object) {
        if (object instanceof ScrollToTopEvent) {
            System.out.println("require go2top");
            if (null != webView) {
                // Posted so the scroll runs on the view's thread after any pending layout.
                webView.post(() -> scrollToTop());
            }
        } else {
            super.onBusEvent(object);
        }
    }

    private ZXWebView.OnScrollChanged onScrollChangedListener;

    private void scrollToTop() {
        System.out.println("scroll to top");
        // The large upward fling stops any scroll already in motion, and scrollTo then pins the
        // view to the exact top.
        webView.flingScroll(0, -Integer.MAX_VALUE);
        webView.scrollTo(0, 0);
    }

    /**
     * Set by onRefreshComplete and used by hideProgress to end the pull-to-refresh once the reload
     * finishes.
     */
    private HomeFragment.RefreshHolder loadListener;

    @Override
    public boolean canRefresh() {
        // Refresh is allowed only when the web view exists and is already scrolled to its top.
        return null != webView && !PtrDefaultHandler.canChildScrollUp(webView);
    }

    @Override
    public void onRefreshComplete(final HomeFragment.RefreshHolder refreshView) {
        // The holder is stored before reloading so that the load's hideProgress can call
        // finishRefresh on it.
        loadListener = refreshView;
        if (null != webView) {
            webView.reload();
        }
    }

}
