/*
 * Connects VideoPlayActivity's fields and click handler to views found under a source view, and
 * later disconnects them. The constructor looks up nav_icon, right_text and title_bar, stores them
 * in the target's fields and routes clicks on the first two to onViewClicked. unbind clears those
 * fields and listeners.
 */
package com.selsavex.zixun.ui.post.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class VideoPlayActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a second unbind throws IllegalStateException.
     */
    private VideoPlayActivity target;

    /**
     * Kept separately so unbind can detach click listeners after the target's fields are cleared.
     */
    private View navIconView;
    private View rightTextView;

    public VideoPlayActivity_ViewBinding(final VideoPlayActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the layout lacks this id; the quoted text names the field and method for that
        // error message.
        view = Utils.findRequiredView(source, R.id.nav_icon, "field 'mNavIcon' and method 'onViewClicked'");
        target.mNavIcon = Utils.castView(view, R.id.nav_icon, "field 'mNavIcon'", ImageView.class);
        navIconView = view;
        // A debouncing listener, so rapid repeat taps are filtered out before they reach
        // onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.right_text, "field 'mRightText' and method 'onViewClicked'");
        target.mRightText = Utils.castView(view, R.id.right_text, "field 'mRightText'", TextView.class);
        rightTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        VideoPlayActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNavIcon = null;
        target.mRightText = null;
        target.mTitleBar = null;

        navIconView.setOnClickListener(null);
        navIconView = null;
        rightTextView.setOnClickListener(null);
        rightTextView = null;
    }
}
