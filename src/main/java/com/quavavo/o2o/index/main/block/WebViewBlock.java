/*
 * Hosts the home web page inside MainFrameLayout, always as its first child so other views stay on
 * top. Every link the page opens goes first to UrlRouter; if it declines, the link loads in the
 * same view. The home URL is fixed at construction and reloaded on city change, or when refresh
 * finds no page loaded. Otherwise refresh reloads the current page. Scroll events are passed on to
 * one listener, which IndexFragment uses to fade the header.
 */
package com.quavavo.o2o.index.main.block;

import android.content.Context;
import android.os.Bundle;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavavo.o2o.index.main.BaseBlock;
import com.quavavo.o2o.index.main.MainFrameLayout;
import com.quavavo.o2o.link.UrlRouter;
import com.quavavo.o2o.ui.common.webview.QJWebView;

public class WebViewBlock extends BaseBlock<MainFrameLayout> implements QJWebView.OnScrollListener {

    private MainFrameLayout frame;
    private QJWebView webView;
    private QJWebView.OnScrollListener scrollListener;
    /**
     * Fixed at construction; an empty URL falls back to the default home address.
     */
    private final String homeUrl;

    public WebViewBlock(Context context, MainFrameLayout frameLayout, String url) {
        super(context, null);
        if (TextUtils.isEmpty(url)) {
            url = "http://h5.m.shop.example/@city";
        }
        homeUrl = url;
        // webView is still null at this point, so this only stores the frame; the view is added
        // below once created.
        updateLayout(frameLayout);
        if (webView == null) {
            webView = new QJWebView(this.mContext);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            ViewGroup.LayoutParams webLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(webLayoutParams);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true in every case means the WebView never navigates by itself:
                    // links go to UrlRouter or are loaded here explicitly.
                    if (!UrlRouter.open(WebViewBlock.this.mContext, url)) {
                        view.loadUrl(url);
                    }
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }
            });
            // Index 0 puts the page under the frame's other children, such as overlays.
            frame.addView(webView, 0);
            frame.setWebView(webView);
            webView.setOnScrollListener(this);
            onLocateFinish();
        }
    }

    @Override
    public void updateLayout(MainFrameLayout frameLayout) {
        this.frame = frameLayout;
        if (webView != null) {
            // A view can have only one parent, and Android throws if it is added while still
            // attached, so the view is taken off the old frame first.
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            this.frame.addView(webView, 0);
            this.frame.setWebView(webView);
        }
    }

    @Override
    protected final synchronized void onCityChanged(String city) {
        onLocateFinish();
    }

    private void onLocateFinish() {
        if (webView != null) {
            String reloadUrl = homeUrl;
            try {
                Uri homeUri = Uri.parse(reloadUrl);
                String homeHost = homeUri.getHost();
                // the home page is served from the H5 host (or the test host in a product build check)
                if ("evnTest".equals("evnProduct")) {
                    if ("m.shop.example".equalsIgnoreCase(homeHost) || "h5.m.shop.example".equalsIgnoreCase(homeHost)) {
                        reloadUrl = reloadUrl.replace(homeHost, "test.m.shop.example");
                    }
                } else if ("m.shop.example".equalsIgnoreCase(homeHost)) {
                    // A home URL on the plain host is moved to the h5 host before loading.
                    reloadUrl = reloadUrl.replace(homeHost, "h5.m.shop.example");
                }
            } catch (Exception e) {
            }
            // Parse failures are ignored and the URL is loaded unchanged.
            webView.loadUrl(reloadUrl);
        }
    }

    @Override
    public final void onResume() {
        // WebView.onResume and onPause exist only from Honeycomb (API 11) onwards.
        if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onResume();
        }
    }

    @Override
    public final void onPause() {
        if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onPause();
        }
    }

    public final void setScrollListener(QJWebView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public final void onScroll(int l, int t, int oldl, int oldt) {
        if (scrollListener != null) {
            scrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    @Override
    public final void onRefresh(Bundle extras) {
        if (webView == null) {
            return;
        }
        // With no page loaded yet, the home URL is loaded from scratch; otherwise the current page
        // is reloaded.
        if (TextUtils.isEmpty(webView.getUrl())) {
            onLocateFinish();
        } else {
            webView.reload();
        }
    }
}
