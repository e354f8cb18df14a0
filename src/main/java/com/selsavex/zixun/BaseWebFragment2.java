/*
 * Forwards the fragment's pause, resume, stop and destroy events to a ZXWebView that a subclass
 * registers through setWebView. Until a view is registered, every forward is skipped.
 */
package com.selsavex.zixun;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.selsavex.zixun.widget.ZXWebView;

public class BaseWebFragment2 extends BaseHeaderFragment {
    private ZXWebView webView;

    public BaseWebFragment2() {
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }

    }
    /**
     * A hook run from onResume, so subclasses can add their own work after the view resumes.
     */
    protected void resumeWebView() {
        if (webView != null) {
            webView.onResume();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        this.resumeWebView();
    }


    protected void stopWebView() {
        if (webView != null) {
            webView.onStop();
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        this.stopWebView();
    }


    @Override
    public void onDestroy() {
        // The view is detached from its parent and destroyed before super.onDestroy() runs.
        if (webView != null) {
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.setFocusable(true);
            // Child views and history are cleared while the view is still usable, because
            // destroy() must be the last call on it.
            webView.removeAllViews();
            webView.clearHistory();
            webView.destroy();
        }
        super.onDestroy();
    }


    /**
     * Replaces the reference without destroying any view registered earlier.
     */
    public void setWebView(ZXWebView webView) {
        this.webView=webView;
    }
}
