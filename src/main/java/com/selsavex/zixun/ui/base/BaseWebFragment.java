/*
 * Base fragment that hosts a nested-scroll web view. initView wires the listeners and a shared
 * WebViewClient, initData loads the url from the extra_url argument, and lifecycle events are
 * forwarded to the web view. mWebReady is set only when initView finds mWebView non-null. The
 * load, resume, pause, stop and destroy steps check it, so they do nothing until initView has run.
 * Links pass shouldHandleUrl, then are reloaded in place, routed by UrlRouter with this fragment
 * as action listener, or opened as a new web page.
 */
package com.selsavex.zixun.ui.base;

import android.app.Activity;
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

import butterknife.BindView;

import com.welvilio.sdk.agent.engine.external.WebViewInstrumentation;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.BaseContainerFragment;
import com.selsavex.zixun.BasePresenter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.UrlActionListener;
import com.selsavex.zixun.UrlRouter;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.JiaNestedScrollWebView;
import com.selsavex.zixun.widget.JiaNetWorkErrorView;
import com.selsavex.zixun.widget.ZXWebView;

public abstract class BaseWebFragment<P extends BasePresenter> extends BaseContainerFragment<P>
        implements UrlActionListener, JiaNetWorkErrorView.OnRefreshClickListener, ZXWebView.OnLoadingStateListener, ZXWebView.OnWebViewLodingListener {
    @BindView(R.id.web_view)
    protected JiaNestedScrollWebView mWebView;
    @BindView(R.id.loading_view)
    protected JiaLoadingView mLoadingView;

    @BindView(R.id.error_view)
    protected JiaNetWorkErrorView mErrorView;

    protected String mUrl;
    private boolean mWebReady=false;

    @Override
    public void initView() {
        if (mWebView != null) {
            mWebReady=true;
            // mErrorView is used without a null check, so a layout that binds the web view must
            // also bind the error view.
            mErrorView.setOnRefreshClickListener(this);
            mWebView.setOnLoadingStateListener(this);
            mWebView.setOnWebViewLodingListener(this);
            WebViewClient wvc=mWebViewClient;
            JiaNestedScrollWebView webView=mWebView;
            if(!(webView instanceof WebView)){
                webView.setWebViewClient(wvc);
            }else{
                WebViewInstrumentation.setsetWebViewClient((WebView) webView,wvc);
            }
        }
    }

    @Override
    public void initData() {
        // initData relies on initView having run first; otherwise nothing loads. getArguments must
        // be non-null at this point.
        if(mWebReady) {
            mUrl = getArguments().getString("extra_url");
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike onPause and onStop, this also checks mWebView, since mWebReady is never reset
        // once set.
        if(mWebReady && mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mWebReady) {
            mWebView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(mWebReady) {
            mWebView.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mWebReady stays true after unbind, so the inner null check is what protects a destroy
        // that comes after the fields are cleared.
        if(mWebReady) {
            if (mWebView != null) {
                if (mWebView.getParent() != null) {
                    ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                }
                mWebView.setFocusable(true);
                mWebView.removeAllViews();
                mWebView.clearHistory();
                mWebView.destroy();
            }
        }
    }

    /**
     * Only the first showProgress shows the loading view. The flag is protected, so a subclass can
     * set it back to true to show the view again.
     */
    protected boolean mFirstProgress = true;

    @Override
    public void showProgress() {
        if (mFirstProgress) {
            mLoadingView.setVisibility(View.VISIBLE);
            mFirstProgress = false;
        }
    }

    @Override
    public void hideProgress() {
        if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
            // Unlike BaseWebActivity, the loading view is hidden at once, with no delay.
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLodingState(ZXWebView webView, int newProgress, boolean statusEnabled, boolean isStatusEnabledChanged) {
        if (isStatusEnabledChanged && mErrorView != null) {
            mErrorView.setVisibility(statusEnabled ? View.VISIBLE : View.GONE);
        }
    }

    private final WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (shouldHandleUrl(url)) {
                // For a url that passes shouldHandleUrl: if it equals mUrl, it is reloaded in this
                // view and route is never called. Otherwise UrlRouter.route is tried with this
                // fragment as listener, and if route returns false the url opens via
                // UrlRouter2.startWebPage.
                if (url.equals(mUrl) || UrlRouter.route(url, BaseWebFragment.this)) {
                    if (url.equals(mUrl)) {
                        webView.loadUrl(url);
                    }
                } else {
                    Activity activity = getActivity();
                    UrlRouter2.startWebPage(activity, null, url, -1, null);
                }
            }
            // true is returned in every case, so the web view never follows a link on its own.
            // Links that shouldHandleUrl rejects are dropped.
            return true;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            WebViewInstrumentation.webViewPageFinished(webView, url);
        }

        @Override
        public void onReceivedError(WebView webView, int i, String errorCode, String description) {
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


    @Override
    public void onCollects() {

    }

    @Override
    public void onSign() {
        // Unlike the activity's listener, which refreshes data, a sign action here opens the phone
        // login screen.
        startActivity(LoginByPhoneActivity.createIntent(getContext()));
    }

    @Override
    public void onUpload() {

    }

    @Override
    public void onLogout() {
        // Logs out with no LogoutInterface callback; the cast on null only selects that overload
        // of AppPrefs.logout.
        AppPrefs.logout((ZXWebView.LogoutInterface) null);
    }

    @Override
    public void onGoBack() {
        // getActivity returns null once the fragment is detached, so this must only run while it
        // is attached.
        getActivity().onBackPressed();
    }

    /**
     * Called by the error view's refresh button. mWebView and mLoadingView are used unchecked, so
     * both must be bound.
     */
    public void refreshClick() {
        mWebView.reload();
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void reloadUrl() {
        // Loads the original url again. It does nothing if no url was read or the web view is
        // gone.
        if (mWebView != null && !TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    /**
     * Hook for subclasses, returning true for every url by default. Returning false makes
     * shouldOverrideUrlLoading drop the link, since it still returns true.
     */
    protected boolean shouldHandleUrl(String url) {
        return true;
    }
}
