/*
 * Web page screen that lets embedded HTML5 video go full screen. Its chrome client passes the
 * full-screen view to WebVideoFullHolder when the page asks to show it, and restores the WebView
 * when the page asks to hide it. Progress changes are also reported to instrumentation. A refresh
 * opens phone login instead of reloading the page.
 */
package com.selsavex.zixun.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.welvilio.sdk.agent.engine.external.WebViewInstrumentation;
import com.selsavex.zixun.ui.base.BaseWebActivity;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;
import com.selsavex.zixun.widget.WebVideoFullHolder;

public class VideoWebActivity extends BaseWebActivity {

    /**
     * A single holder lives as long as the activity, so show and hide work on the same state.
     */
    private final WebVideoFullHolder videoFullHolder = new WebVideoFullHolder();

    public static Intent createIntent(Context context, String url) {
        final Intent intent = new Intent(context, VideoWebActivity.class);
        intent.putExtra("extra_url", url);
        return intent;
    }

    @Override public void initGestureDetector() {
        super.initGestureDetector();

        // Set after the base setup, so this client replaces any earlier one.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override public void onShowCustomView(View view, CustomViewCallback callback) {
                videoFullHolder.showCustomView(VideoWebActivity.this, view, callback);
                super.onShowCustomView(view, callback);
            }

            @Override public void onHideCustomView() {
                videoFullHolder.hideCustomView(VideoWebActivity.this, mWebView);
                super.onHideCustomView();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                WebViewInstrumentation.setProgressChanged(view,newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    public void refreshData() {
        // A refresh request opens the phone login screen.
        startActivity(LoginByPhoneActivity.createIntent(getContext2()));
    }
}
