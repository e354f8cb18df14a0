/*
 * Looks up the required JiaLoadingView in the activity layout and assigns it to mLoadingView;
 * unbind() clears that field and refuses to run twice.
 */
package com.selsavex.zixun.ui.task;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;
import com.selsavex.zixun.widget.JiaLoadingView;

public class AuthenticationActivity_ViewBinding implements Unbinder {
    private AuthenticationActivity target;

    public AuthenticationActivity_ViewBinding(AuthenticationActivity target, View source) {
        this.target = target;

        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", JiaLoadingView.class);
    }

    @Override
    public void unbind() {
        AuthenticationActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the field lets a repeated unbind() hit the guard above and throw.
        this.target = null;

        target.mLoadingView = null;
    }
}
