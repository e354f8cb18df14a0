/*
 * Base screen that hosts a ZXWebView. It reads the page address from the extra_url intent extra,
 * loads it, and sends every link the page tries to follow through handleUrl instead of loading it
 * in place. ZXWebView calls back to report whether the page supports sharing and collecting, and
 * to report loading progress and error state. These callbacks drive the share icon, collect icon,
 * loading view and error view. Header clicks run page script, and lifecycle events are forwarded
 * to the web view, which is detached and destroyed in onDestroy.
 */
package com.selsavex.zixun.ui.base;

import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.BindView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.welvilio.sdk.agent.engine.external.WebViewInstrumentation;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.DefaultUrlActionListener;
import com.selsavex.zixun.LoginEvent2;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.UrlRouter;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.JiaNetWorkErrorView;
import com.selsavex.zixun.widget.ZXWebView;

@SuppressWarnings("deprecation")
public abstract class BaseWebActivity extends BaseActivity
        implements View.OnClickListener, JiaNetWorkErrorView.OnRefreshClickListener,
        ZXWebView.JSFunctionChecker,
        ZXWebView.OnLoadingStateListener,
        ZXWebView.OnWebViewLodingListener {
    protected String mUrl;
    @BindView(R.id.web_view)
    public ZXWebView mWebView;
    @BindView(R.id.loading_view)
    JiaLoadingView mLoadingView;
    @BindView(R.id.error_view)
    JiaNetWorkErrorView mErrorView;
    @BindView(R.id.right_icon1)
    protected ImageView mCollectedView;
    /**
     * Only the first showProgress shows the loading view; later page loads run without it unless
     * refreshClick shows it again.
     */
    private boolean mFirstLoad = true;
    /**
     * Set by shareCheck; a click on the right header button shares only while this is true.
     */
    private boolean mShareEnabled = false;
    /**
     * The collect state last reported through collectCheck; it picks which script toggleCollect
     * runs.
     */
    private boolean mCollected = false;

    @Override
    public void onStop() {
        super.onStop();
        if(mWebView != null) {
            mWebView.onStop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The web view is detached from its parent, emptied and its history cleared before
            // destroy, because a WebView must not be used after destroy.
            if (mWebView.getParent() != null) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.setFocusable(true);
            mWebView.removeAllViews();
            mWebView.clearHistory();
            mWebView.destroy();
        }
    }

    @Override
    public void initGestureDetector() {
        setTitleBarColor(R.color.color_white);
        setNavIcon(ResourceUtils.getDrawable(this, R.drawable.ic_back_nav));
        setTitleTextColor(R.color.color_333333);
        setLeftClickListener(this);
        setRightClickListener(this);
        // The collect icon has its own id (right_icon1), so onClick tells it apart from the header
        // buttons by view id.
        mCollectedView.setOnClickListener(this);
        initWebView();
    }

    @Override
    protected void initData() {
        // mUrl is kept so that handleEvent can load the same page again after a login.
        mUrl = getIntent().getStringExtra("extra_url");
        mWebView.loadUrl(mUrl);
    }

    private void initWebView() {
        mErrorView.setOnRefreshClickListener(this);
        mWebView.setJSFunctionChecker(this);
        mWebView.setOnLoadingStateListener(this);
        mWebView.setOnWebViewLodingListener(this);
        ZXWebView webView = mWebView;
        WebViewClient wvc = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView web, String url) {
                // Returning true stops the WebView from navigating by itself. Each link is either
                // routed inside the app by UrlRouter or opened by UrlRouter2 through handleUrl.
                handleUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView web, String url) {
                WebViewInstrumentation.webViewPageFinished(web, url);
                super.onPageFinished(web, url);
                // Guards against mWebView having been nulled by unbind. The script is appended
                // again on every finished page, reloads included.
                if(mWebView != null) {
                    // inject the share script into the loaded page
                    mWebView.invokeJs("elScript=document.createElement(\"script\");elScript.src=\"https://static.example/js/mobile/app_handle/share_inject.js\";elScript.type=\"text/javascript\";document.head.appendChild(elScript);");
                }
            }

            @Override
            public void onReceivedError(WebView webView, int i, String errorCode, String description) {
                // The error callbacks only pass through to the base class and the instrumentation;
                // the error view is driven by onLodingState instead.
                super.onReceivedError(webView, i, errorCode, description);
                WebViewInstrumentation.onReceivedError(webView, i, errorCode, description);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                WebViewInstrumentation.onReceivedError(webView, webResourceRequest, webResourceError);
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                WebViewInstrumentation.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                WebViewInstrumentation.onReceivedSslError(webView, sslErrorHandler, sslError);
            }
        };
        // A ZXWebView that is a WebView gets its client through WebViewInstrumentation; anything
        // else gets it through its own setWebViewClient.
        if(!(webView instanceof WebView)){
            webView.setWebViewClient(wvc);
        }else{
            WebViewInstrumentation.setsetWebViewClient((WebView) webView,wvc);
        }
    }

    protected abstract void refreshData();

    /**
     * Handed to UrlRouter.route; when routing triggers onSign, the subclass's refreshData runs.
     */
    protected final DefaultUrlActionListener mRefreshListener = new DefaultUrlActionListener() {
        @Override
        public void onSign() {
            refreshData();
        }
    };

    /**
     * Returns true when UrlRouter.route returned false and the url was opened with UrlRouter2, and
     * false when UrlRouter handled it. Example: a link the router rejects is passed to openUrl,
     * and the result is true.
     */
    public boolean handleUrl(String url) {
        if (!UrlRouter.route(url, mRefreshListener)) {
            UrlRouter2.openUrl(getContext2(), url);
            return true;
        }
        return false;
    }

    @Override
    public void handleEvent(Object event) {
        // After a LoginEvent2 the original url is loaded again. This is skipped if no url was read
        // or the web view has been unbound.
        if (event instanceof LoginEvent2) {
            if (!TextUtils.isEmpty(mUrl) && mWebView != null) {
                mWebView.loadUrl(mUrl);
            }
        }
    }

    /**
     * Called by the error view's refresh button. It reloads the current page and shows the loading
     * view, which hideProgress later hides.
     */
    public void refreshClick() {
        mWebView.reload();
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void collectCheck(boolean collected) {
        mCollected = collected;
        if (mCollectedView != null) {
            // View changes go through runOnUiThread, so this callback can be reported from any
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The first report sets the drawable and shows the icon. Later reports only
                    // change the selected state, which picks the drawable's state.
                    if (mCollectedView.getVisibility() == View.GONE) {
                        mCollectedView.setImageResource(R.drawable.bg_collect_drawable);
                        mCollectedView.setVisibility(View.VISIBLE);
                    }
                    mCollectedView.setSelected(collected);
                }
            });
        }
    }

    @Override
    public void shareCheck(final boolean enabled) {
        mShareEnabled = enabled;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The share drawable is set on every report; the icon is visible only while
                // enabled is true.
                setRightIcon(ResourceUtils.getDrawable(getContext2(), R.drawable.ic_share));
                setRightIconVisibility(enabled ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void filterCheck(boolean enabled) {

    }

    @Override
    public void showProgress() {
        if (mFirstLoad) {
            mLoadingView.setVisibility(View.VISIBLE);
            mFirstLoad = false;
        }
    }

    @Override
    public void hideProgress() {
        // hideProgress can arrive after unbind, so a null loading view is ignored.
        if (mLoadingView == null) {
            return;
        }

        if (mLoadingView.getVisibility() == View.VISIBLE) {
            // The loading view is hidden 1000 ms later, not at once. The inner null check covers
            // the field being cleared during that delay.
            mLoadingView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mLoadingView != null) {
                        mLoadingView.setVisibility(View.GONE);
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onLodingState(ZXWebView webView, int newProgress, boolean statusEnabled, boolean isStatusEnabledChanged) {
        // The error view changes only when ZXWebView reports that statusEnabled changed;
        // newProgress is not used here.
        if (isStatusEnabledChanged && mErrorView != null) {
            mErrorView.setVisibility(statusEnabled ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, BaseWebActivity.class);
        int id = view.getId();
        switch (id) {
            case R.id.left_head_btn:
                if (mWebView != null) {
                    onBackPressed();
                }
                break;
            case R.id.right_head_btn:
                // Clicks on the share button do nothing until shareCheck(true) has been received.
                if (mShareEnabled) {
                    shareWeb();
                }
                break;
            case R.id.right_icon1:
                toggleCollect();
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    private void shareWeb() {
        try {
            // Exceptions from the script call are printed and swallowed, so a failed share leaves
            // the screen unchanged.
            mWebView.invokeJs("appShareFn()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toggleCollect() {
        if (mWebView != null) {
            // Runs missCo when the page is collected and saveCo otherwise. The icon flips locally
            // only when logged in. Example: with mCollected false and the user logged in, saveCo
            // runs and collectCheck(true) selects the icon. When logged out, saveCo still runs but
            // the icon stays unselected.
            mWebView.invokeJs(mCollected ? "missCo()" : "saveCo()");
        }
        if (AppPrefs.isLoggedIn()) {
            collectCheck(!mCollected);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_public;
    }
}
