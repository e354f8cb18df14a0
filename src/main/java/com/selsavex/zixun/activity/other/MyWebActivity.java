/*
 * Displays one web page in a ZXWebView with a themed header: the url, title and textColor intent
 * extras decide what loads and how the header looks, both at creation and when a new intent
 * reaches the running instance. A loading-state listener shows and hides the progress bar, and
 * each WebViewClient and WebChromeClient callback runs the default behaviour and then reports to
 * WebViewInstrumentation. Lifecycle callbacks are forwarded to the WebView, which is destroyed
 * with the activity.
 */
package com.selsavex.zixun.activity.other;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.welvilio.sdk.agent.engine.external.WebViewInstrumentation;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.activity.base.HeadActivity;
import com.selsavex.zixun.widget.ZXWebView;

public class MyWebActivity extends HeadActivity implements View.OnClickListener {
    private ProgressBar progressBar;
    private ZXWebView webView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        com.welvilio.sdk.agent.engine.external.ActivityInfo.startTraceActivity(this.getClass().getName());
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myweb);
        // initViews must precede initWebView, which uses leftImage, titleText and headLayout.
        initViews();
        initWebView();
        com.welvilio.sdk.agent.engine.external.ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    private void initWebView() {
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);

        progressBar = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.webView);


        webView.setOnLoadingStateListener(new ZXWebView.OnLoadingStateListener() {
            @Override
            public void showProgress() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void hideProgress() {
                progressBar.setVisibility(View.GONE);
            }
        });
        // Each override keeps the default behaviour by calling super, then hands the same
        // arguments to the instrumentation.
        WebViewClient client = new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                WebViewInstrumentation.webViewPageFinished(webView,url);
            }

            // Older platform releases deliver load errors through this overload and newer ones
            // through the request-based one below, so both are forwarded.
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                WebViewInstrumentation.onReceivedError(webView,errorCode,description,failingUrl);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
              WebViewInstrumentation.onReceivedError(webView,webResourceRequest,webResourceError);
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
               WebViewInstrumentation.onReceivedHttpError(webView,webResourceRequest,webResourceResponse);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // The default WebViewClient implementation cancels the request, so a page with a
                // certificate error does not load; the instrumentation only records the error.
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                WebViewInstrumentation.onReceivedSslError(webView,sslErrorHandler,sslError);
            }

            // Returning false lets the WebView load navigations itself, so links tapped
            // inside the page open.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        };
        // When webView is a WebView the client is attached through the instrumentation helper;
        // otherwise it is set directly.
        if (!(webView instanceof WebView)) {
            webView.setWebViewClient(client);
        } else {
            WebViewInstrumentation.setsetWebViewClient(webView,client);
        }

        //设置WebChromeClient类
        webView.setWebChromeClient(new WebChromeClient(){
            // Only calls super, so the page's own title never replaces the header text taken from
            // the intent.
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                WebViewInstrumentation.setProgressChanged(webView,i);
                super.onProgressChanged(webView, i);
            }
        });
        // Runs last so the first load is observed by the listener and clients attached above.
        handleIntent(getIntent());
    }

    /**
     * Example: textColor "white" gives a white title on a colored header with a white back icon;
     * any other value, including none, gives a dark title on white. A missing or empty title keeps
     * the header's existing text.
     */
    private void handleIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        String textColor = intent.getStringExtra("textColor");
        // Calling equals on the literal sends a missing extra to the else branch instead of
        // throwing.
        if ("white".equals(textColor)) {
            titleText.setTextColor(getResources().getColor(R.color.color_white));
            headLayout.setBackgroundColor(getResources().getColor(R.color.color_ee2d1b));
            leftImage.setVisibility(View.VISIBLE);
            leftImage.setImageResource(R.drawable.ic_back_white);
        } else {
            titleText.setTextColor(ResourceUtils
                    .getColor(this, R.color.color_text_black));
            headLayout.setBackgroundColor(ResourceUtils
                    .getColor(this, R.color.color_white));
            leftImage.setImageResource(R.drawable.ic_back_nav);
        }
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        webView.loadUrl(url);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent still returns the first intent; the new extras
        // reach only handleIntent, and attachSourceKey keeps reading the first intent's
        // source_key.
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onClick(View v) {
        com.welvilio.sdk.agent.engine.external.MethodInfo.onClickEventEnter(v,this);
        // Registered only on the back arrow; it goes through onBackPressed rather than finish, so
        // any back handling in the class hierarchy still applies.
        onBackPressed();
        com.welvilio.sdk.agent.engine.external.MethodInfo.onClickEventEnd();
    }

    @Override
    public void onResume() {
        com.welvilio.sdk.agent.engine.external.ActivityInfo.resumeActivity(this.getClass().getName());
        super.onResume();
        // Forwarding resume and pause lets the WebView suspend and restart its work along with the
        // activity's visibility.
        if (webView != null) {
            webView.onResume();
        }
        com.welvilio.sdk.agent.engine.external.ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    public void onPause() {
        com.welvilio.sdk.agent.engine.external.ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        com.welvilio.sdk.agent.engine.external.ActivityInfo.endPauseActivity(this.getClass().getName());
    }

    @Override
    public void onStop() {
        com.welvilio.sdk.agent.engine.external.ActivityInfo.stopActivity();
        super.onStop();
        if (webView != null) {
            webView.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Destroyed after super.onDestroy; the WebView must not be used after this call.
            webView.destroy();
        }
    }
}
