/*
 * Builds its screen in code: a top bar with a back label and a one-line title from the
 * "quavavo_title" extra, over a WebView inside a disabled SwipeRefreshLayout. The page at
 * "quavavo_webview_url" is loaded if that extra is given. The "target_intent" PendingIntent is
 * kept in the package-visible payHandler field, and the web and chrome clients are built with this
 * activity. The back key walks the page history before it leaves, and the WebView is destroyed
 * together with the activity.
 */
package com.quavavo.o2o.ui.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.common.util.DipUtil;

/**
 * The payment browser (action com.quavavo.o2o.pro.action.aio_web_browser): a plain web view for
 * the cashier pages. Its client hands wxpay links to the WeChat pay launcher with the
 * "target_intent" PendingIntent (the order page) as payHandler.
 */
public class AIOWebBrowserActivity extends HeadActivity {

    final String logTag = AIOWebBrowserActivity.class.getSimpleName();
    PendingIntent payHandler;
    SwipeRefreshLayout refreshLayout;
    TextView titleView;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the caller passed no "target_intent" extra.
        payHandler = getIntent().getParcelableExtra("target_intent");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // 10 dp of padding, converted to pixels, for the back label.
        int pad = DipUtil.dipToPixels(this, 10F);
        TextView back = new TextView(this);
        back.setText("\u8FD4\u56DE");
        back.setPadding(pad, pad, pad, pad);
        back.setOnClickListener(new BackClickListener(this));
        titleView = new TextView(this);
        titleView.setSingleLine(true);
        titleView.setText(getIntent().getStringExtra("quavavo_title"));
        bar.addView(back);
        // Zero width with weight 1 gives the title all the bar's width left after the back label.
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);

        refreshLayout = new SwipeRefreshLayout(this);
        // Disabled, so a pull-down on the page does not start a refresh gesture.
        refreshLayout.setEnabled(false);
        webView = new WebView(this);
        // JavaScript and DOM storage are turned on for the loaded pages.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new ActivityWebViewClient(this));
        webView.setWebChromeClient(new ActivityChromeClient(this));
        refreshLayout.addView(webView);
        // Zero height with weight 1 gives the web area all the vertical space under the bar.
        root.addView(refreshLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        String url = getIntent().getStringExtra("quavavo_webview_url");
        // Without a URL extra the WebView stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    Activity getCurrentActivity() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // Goes back one page while the WebView has history; otherwise the activity closes
        // normally.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity itself is torn down.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
