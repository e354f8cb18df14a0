/*
 * Fills BaseTitleBarFragment's eight title bar fields from the source view, and nulls them all on
 * unbind. Each lookup is required: if any id is absent, or its view is not the declared class, the
 * constructor throws. Every layout used with this fragment must therefore contain title_bar, the
 * title, right_text, both header buttons, nav_icon, logo and right_icon.
 */
package com.selsavex.zixun.ui.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class BaseTitleBarFragment_ViewBinding implements Unbinder {
    private BaseTitleBarFragment target;

    public BaseTitleBarFragment_ViewBinding(BaseTitleBarFragment target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", RelativeLayout.class);
        // The title uses the platform id android.R.id.title, so the layout must declare it as the
        // android title id, not as an app id.
        target.mTitle = Utils.findRequiredViewAsType(source, android.R.id.title, "field 'mTitle'", TextView.class);
        target.mRightText = Utils.findRequiredViewAsType(source, R.id.right_text, "field 'mRightText'", TextView.class);
        target.mLeftBtn =  Utils.findRequiredViewAsType(source, R.id.left_head_btn, "field 'mLeftBtn'", FrameLayout.class);
        target.mRightBtn =  Utils.findRequiredViewAsType(source, R.id.right_head_btn, "field 'mRightBtn'", FrameLayout.class);
        target.mNavIcon = Utils.findRequiredViewAsType(source, R.id.nav_icon, "field 'mNavIcon'", ImageView.class);
        target.mLogo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'mLogo'", ImageView.class);
        target.mRightIcon = Utils.findRequiredViewAsType(source, R.id.right_icon, "field 'mRightIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
        BaseTitleBarFragment target = this.target;
        // A second unbind fails here. target is cleared before the fields, so the binding keeps no
        // reference to the fragment afterwards.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.mTitle = null;
        target.mRightText = null;
        target.mLeftBtn = null;
        target.mRightBtn = null;
        target.mNavIcon = null;
        target.mLogo = null;
        target.mRightIcon = null;
    }
}
