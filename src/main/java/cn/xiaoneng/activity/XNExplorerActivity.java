/*
 * Opens the link passed in the "urlintextmsg" extra in a WebView with JavaScript enabled. The
 * close, back and forward buttons and page loading are handled by separate classes that are given
 * this activity, which is why webView is public.
 */
package cn.xiaoneng.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.chat.sdk.R;

/** The chat's own browser for a link tapped in a message (extra "urlintextmsg"). */
public class XNExplorerActivity extends Activity {
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xn_activity_explorer);
        webView = (WebView) findViewById(R.id.xn_explorer_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ExplorerWebViewClient(this));
        findViewById(R.id.xn_explorer_close).setOnClickListener(new ExplorerCloseClickListener(this));
        findViewById(R.id.xn_explorer_back).setOnClickListener(new ExplorerBackClickListener(this));
        findViewById(R.id.xn_explorer_forward).setOnClickListener(new ExplorerForwardClickListener(this));
        String url = getIntent().getStringExtra("urlintextmsg");
        // Without the extra, nothing is loaded and the page stays blank.
        if (url != null) {
            webView.loadUrl(url.startsWith("http") ? url : "http://" + url);
        }
    }
}
