/*
 * Binds BaseWebActivity's web view, loading view, error view and collect icon from the source
 * view, and clears all four on unbind. Each is a required lookup that throws if the id is missing
 * or the view has another type. Any layout used with BaseWebActivity must therefore contain
 * web_view, loading_view, error_view and right_icon1.
 */
package com.selsavex.zixun.ui.base;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.JiaNetWorkErrorView;
import com.selsavex.zixun.widget.ZXWebView;

public class BaseWebActivity_ViewBinding implements Unbinder {
    private BaseWebActivity target;

    public BaseWebActivity_ViewBinding(BaseWebActivity target, View source) {
        this.target = target;

        target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", ZXWebView.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", JiaLoadingView.class);
        target.mErrorView =  Utils.findRequiredViewAsType(source, R.id.error_view, "field 'mErrorView'", JiaNetWorkErrorView.class);
        target.mCollectedView =  Utils.findRequiredViewAsType(source, R.id.right_icon1, "field 'mCollectedView'", ImageView.class);
    }

    @Override
    public void unbind() {
        BaseWebActivity target = this.target;
        // Calling unbind twice throws here. After unbind, the activity's null checks on mWebView
        // and mLoadingView skip their work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWebView = null;
        target.mLoadingView = null;
        target.mErrorView = null;
        target.mCollectedView = null;
    }
}
