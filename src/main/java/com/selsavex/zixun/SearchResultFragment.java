/*
 * Shows search results in a ZXWebView and reloads them for each keyword passed to addItem, which
 * serves as this fragment's StringListStore entry point. The result URL is one of two forms,
 * chosen by searchTopics, with the keyword and appType percent-encoded. Each link tapped inside
 * the page is intercepted and handed to UrlRouter, and UrlRouter2 opens it when UrlRouter does not
 * route it. Lifecycle calls are forwarded to the WebView until onDestroy releases it, and onResume
 * either reloads the current page or loads the URL for the stored keyword.
 */
package com.selsavex.zixun;

import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.welvilio.sdk.agent.engine.external.WebViewInstrumentation;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.ZXWebView;

import java.util.List;

/**
 * 搜索结果列表
 */
public class SearchResultFragment extends Fragment implements StringListStore {

    private ZXWebView webView;
    private JiaLoadingView loadingView;
    /**
     * The last keyword from addItem; onResume builds its fallback URL from it.
     */
    private String keyword;
    /**
     * Selects the topics search page instead of the news list. Set it before addItem or onResume
     * to affect the next URL.
     */
    private boolean searchTopics;
    /**
     * Query value for apptype on the news list URL; it defaults to "1" and can be changed with
     * setAppType.
     */
    private String appType = "1";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_result, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        webView = (ZXWebView) view.findViewById(R.id.web_view);
        loadingView = (JiaLoadingView) view.findViewById(R.id.loading_view);
        initWebView();
    }

    /**
     * Left empty because the result page keeps no keyword list.
     */
    @Override
    public void setItems(List<String> items) {
    }

    @Override
    public List<String> getItems() {
        return null;
    }

    @Override
    public void addItem(String item) {
        // The page loads only when the WebView exists and isAdded() is true, but the keyword is always
        // stored so K can rebuild the URL later. For example, "a b" gives
        // .../search_list/a%20b/?apptype=1.
        if(webView != null && isAdded()){
            // Uri.encode percent-encodes the keyword. For example, "a b" on the topics page gives
            // search_topics=a%20b.
            final String url;
            if (searchTopics) {
                url = String.format("http://m.portal.example/page/searchtopics.html?search_topics=%s", Uri.encode(item));
            } else {
                url = String.format("http://news.m.portal.example/news/search_list/%s", Uri.encode(item)+"/?apptype="+Uri.encode(appType));
            }
            webView.loadUrl(url);
        }
        this.keyword = item;
    }

    private void initWebView() {
        // The loading view follows the WebView's own progress events and shows only while a page
        // is loading.
        webView.setOnLoadingStateListener(new ZXWebView.OnLoadingStateListener() {
            @Override
            public void showProgress() {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void hideProgress() {
                loadingView.setVisibility(View.GONE);
            }
        });
        ZXWebView currentWebView = webView;
        WebViewClient client = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AppLogger.debug("SearchResult: shouldOverrideUrlLoading: " + url);
                // Returning true below means the WebView never navigates by itself. The login
                // listener is passed so a sign-in action can open phone login.
                if (!UrlRouter.route(url, loginListener)) {
                    UrlRouter2.open(getActivity(), url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                WebViewInstrumentation.webViewPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                WebViewInstrumentation.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                WebViewInstrumentation.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
                super.onReceivedHttpError(view, request, response);
                WebViewInstrumentation.onReceivedHttpError(view, request, response);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                WebViewInstrumentation.onReceivedSslError(view, handler, error);
            }
        };
        // A plain WebView gets its client through WebViewInstrumentation.setsetWebViewClient so
        // page events are tracked; anything else gets the client set directly.
        if (!(currentWebView instanceof WebView)) {
            currentWebView.setWebViewClient(client);
        } else {
            WebViewInstrumentation.setsetWebViewClient((WebView) currentWebView, client);
        }
    }

    public void setAppType(String type){
        appType = type;
    }
    /**
     * Handles the sign-in action raised while routing a tapped URL by starting the phone login
     * screen from the host activity.
     */
    private final DefaultUrlActionListener loginListener = new DefaultUrlActionListener() {
        @Override
        public void onSign() {
            getActivity().startActivity(LoginByPhoneActivity.createIntent(getActivity()));
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Null after onDestroy() has run.
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        // The URL is rebuilt from the stored keyword every time, the same way addItem builds it,
        // but it is used only when no network page is loaded yet.
        final String url;
        if (searchTopics) {
            url = String.format("http://m.portal.example/page/searchtopics.html?search_topics=%s", Uri.encode(keyword));
        } else {
            url = String.format("http://news.m.portal.example/news/search_list/%s", Uri.encode(keyword)+"/?apptype="+Uri.encode(appType));
        }
        String currentUrl = webView.getUrl();
        // If the WebView already shows an http or https page, it is reloaded in place. Otherwise,
        // for example on the first resume after a keyword was stored while no view existed, the
        // keyword URL is loaded.
        if (!TextUtils.isEmpty(currentUrl) && URLUtil.isNetworkUrl(currentUrl)) {
            webView.reload();
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (webView != null) {
            webView.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Clearing the reference after destroy makes the null checks in onPause and onStop
            // skip the released WebView.
            webView.destroy();
            webView = null;
        }
    }

    public void setSearchTopics(boolean searchTopics) {
        this.searchTopics = searchTopics;
    }
}
