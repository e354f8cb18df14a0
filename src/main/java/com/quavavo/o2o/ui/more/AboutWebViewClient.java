/*
 * Drives the about screen's WebView. tel: and mailto: links open through an ACTION_VIEW intent,
 * and every other link loads in the same view. The activity's loading view shows while a page
 * loads and hides when it finishes. A load error swaps in a bundled error page, arms a single tap
 * on the WebView to reload the initial URL, and shows a message.
 */
package com.quavavo.o2o.ui.more;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavavo.o2o.common.AppCache;

/**
 * Description : 关于页面-自定义的webView客户端
 */
final class AboutWebViewClient extends WebViewClient {

    /*
     * activity引用
     */
    private final AboutAcitivity activity;
    /*
     * 初始页url
     */
    private final String          initialUrl;

    AboutWebViewClient(final AboutAcitivity activity, final String initialUrl) {
        this.activity = activity;
        this.initialUrl = initialUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Returning true in both branches means the WebView never loads a URL by itself; this
        // method makes every choice.
        if (url.startsWith("tel:") || url.startsWith("mailto:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } else {
            view.loadUrl(url);
        }
        return true;
    }

    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        activity.loadingView.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        activity.loadingView.setVisibility(View.GONE);
        activity.killwait();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        view.loadUrl("file:///android_asset/quavavo/error-page/error.html");
        // 错误页面添加可点击事件，点击后重新加载初始页
        activity.webView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the listener before reloading keeps later taps on the reloaded page
                // from restarting the initial load.
                activity.webView.setOnClickListener(null);
                activity.webView.loadUrl(initialUrl);
            }
        });
        activity.killwait();
        AppCache.getInstanceLegacy();
        AboutAcitivity.class.getName();
        AppCache.showMessage("\u94fe\u63a5\u9519\u8bef");
    }
}
