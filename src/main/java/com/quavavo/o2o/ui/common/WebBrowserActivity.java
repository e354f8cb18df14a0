/*
 * Hosts one WebBrowserFragment in a FrameLayout built in code, gives it a copy of the launch
 * intent's extras as arguments, and answers the fragment's WebBrowserInterface calls. Back first
 * walks the fragment's WebView history. backToUri jumps to the nearest earlier history entry with
 * an equal URL, or loads that URL as a new page.
 */
package com.quavavo.o2o.ui.common;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.quavavo.o2o.HeadActivity;

/**
 * The in-app browser (action com.quavavo.o2o.pro.action.webbrower): one {@link WebBrowserFragment}
 * with the intent's extras (quavavo_webview_url, quavavo_title, ...) as its arguments. Back goes
 * back in the page's history first.
 */
public class WebBrowserActivity extends HeadActivity implements WebBrowserInterface {

    private WebBrowserFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // A fixed id lets the fragment manager find the restored fragment by container id after
        // the activity is recreated.
        container.setId(android.R.id.content + 1);
        setContentView(container);
        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up instead of being added a second time.
        if (savedInstanceState == null) {
            fragment = new WebBrowserFragment();
            // The fragment gets a copy of the extras, or an empty bundle when the intent has no
            // extras.
            Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commit();
        } else {
            fragment = (WebBrowserFragment) getSupportFragmentManager().findFragmentById(container.getId());
        }
    }

    @Override
    public boolean showBack() {
        return true;
    }

    @Override
    public void back() {
        onBackPressed();
    }

    @Override
    public void backToUri(android.net.Uri uri) {
        if (fragment == null || fragment.getWebView() == null) return;
        android.webkit.WebBackForwardList history = fragment.getWebView().copyBackForwardList();
        // Searches backward from the entry just before the current one, so the closest earlier
        // match wins; current index 4 and a match at index 1 give a step of -3.
        for (int i = history.getCurrentIndex() - 1; i >= 0; i--) {
            if (uri.toString().equals(history.getItemAtIndex(i).getUrl())) {
                fragment.getWebView().goBackOrForward(i - history.getCurrentIndex());
                return;
            }
        }
        // No earlier entry matches, so the address opens as a new page.
        fragment.getWebView().loadUrl(uri.toString());
    }

    @Override
    public void onBackPressed() {
        if (fragment != null && fragment.getWebView() != null && fragment.getWebView().canGoBack()) {
            fragment.getWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }
}
