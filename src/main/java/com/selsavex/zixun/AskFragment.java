/*
 * Shows one fixed web page through BaseWebFragment: newInstance stores the page address under the
 * "extra_url" argument key, and the overrides supply the layout and the page name to the base
 * class.
 */
package com.selsavex.zixun;

import android.os.Bundle;
import android.text.TextUtils;

import com.selsavex.zixun.ui.base.BaseWebFragment;

public class AskFragment extends BaseWebFragment {

    public static AskFragment newInstance() {
        final Bundle bundle = new Bundle();
        bundle.putString("extra_url", "http://news.m.decorhome.example/wenda/");
        AskFragment fragment = new AskFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onEventReceived(Object message) {
        // After a LoginEvent2 the page at mUrl is loaded again; this is skipped when the web view
        // is null or mUrl is empty.
        if (message instanceof LoginEvent2) {
            if (mWebView != null && !TextUtils.isEmpty(mUrl)) {
                mWebView.loadUrl(mUrl);
            }
        }
    }

    @Override
    protected String getPageName() {
        return "index_ask";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_public_webview;
    }
}
