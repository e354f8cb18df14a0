/*
 * Home fragment base that hosts a web view with loading and error views, and a refresh control
 * that reloads the page. The fragment forwards onStop to the web view, and on each resume it calls
 * the page's JavaScript onPageResume function, reloading as well when reloadOnResume is set.
 */
package com.selsavex.zixun.ui.base;

import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.selsavex.zixun.R;
import com.selsavex.zixun.UrlActionListener;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.ZXWebView;

public abstract class BaseHomeWebFragment extends BaseHomeMsgFragment implements UrlActionListener {
    @BindView(R.id.webView)
    protected ZXWebView mWebView;
    @BindView(R.id.loading_view)
    protected JiaLoadingView mLoadingView;
    @BindView(R.id.layout_load_error)
    protected View mErrorLayout;

    private boolean reloadOnResume;

    @OnClick(R.id.refresh)
    void refreshPage() {
        mWebView.reload();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The view can be null here once the bindings have been cleared.
        if (mWebView != null) {
            mWebView.onStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            try {
                // Exceptions from the JavaScript call are printed, so the reload check below still
                // runs.
                mWebView.loadUrl("javascript:onPageResume()");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (reloadOnResume) {
                mWebView.reload();
            }
        }
    }
}
