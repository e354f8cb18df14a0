package com.selsavex.zixun.widget;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Plays a web page's video full screen: the page's custom view covers the window in landscape
 * until the page or the user leaves full screen.
 */
public class WebVideoFullHolder {

    private FrameLayout holder;
    private WebChromeClient.CustomViewCallback callback;

    public void showCustomView(Activity activity, View view, WebChromeClient.CustomViewCallback callback) {
        if (holder != null) {
            callback.onCustomViewHidden();
            return;
        }
        this.callback = callback;
        holder = new FrameLayout(activity);
        holder.setBackgroundColor(Color.BLACK);
        holder.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(holder,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void hideCustomView(Activity activity, WebView webView) {
        if (holder == null) {
            return;
        }
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(holder);
        holder = null;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (callback != null) {
            callback.onCustomViewHidden();
            callback = null;
        }
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
    }
}
