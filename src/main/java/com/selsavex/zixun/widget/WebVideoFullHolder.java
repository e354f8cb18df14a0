/*
 * Keeps at most one full-screen container. showCustomView wraps the page's video view in a black
 * frame over the decor view, saves the callback, hides the status bar and forces landscape;
 * hideCustomView removes the frame, tells the page through the saved callback, clears the
 * full-screen flag, forces portrait and shows the web view. The container field links the two
 * calls, and both must get the same activity.
 */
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
 * Shows a web page's full-screen video: its view goes over the whole window in landscape, and
 * going back hides it, tells the page and restores the window.
 */
public class WebVideoFullHolder {
    private FrameLayout fullScreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;

    public void showCustomView(Activity activity, View view, WebChromeClient.CustomViewCallback callback) {
        // A second show while one is up is refused at once through its own callback, leaving the
        // current video in place.
        if (fullScreenContainer != null) {
            callback.onCustomViewHidden();
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        fullScreenContainer = new FrameLayout(activity);
        fullScreenContainer.setBackgroundColor(Color.BLACK);
        fullScreenContainer.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        decor.addView(fullScreenContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Kept so hideCustomView can tell the page that its full-screen view was closed.
        customViewCallback = callback;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void hideCustomView(Activity activity, WebView webView) {
        // With nothing shown there is nothing to undo, so a repeated call or one before any show
        // does nothing.
        if (fullScreenContainer == null) {
            return;
        }
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(fullScreenContainer);
        fullScreenContainer = null;
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        webView.setVisibility(View.VISIBLE);
    }
}
