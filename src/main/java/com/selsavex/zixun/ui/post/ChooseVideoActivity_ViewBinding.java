/*
 * Binds ChooseVideoActivity's recycler view, back icon, title and title bar, and forwards clicks
 * on the back icon to onViewClicked(), which takes no view argument. Each lookup throws if the id
 * is missing or the view has a different type. unbind() nulls the four fields and removes the
 * icon's listener; it works once, and any later call throws IllegalStateException.
 */
package com.selsavex.zixun.ui.post;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavavo.o2o.pro.R;

public class ChooseVideoActivity_ViewBinding implements Unbinder {
    private ChooseVideoActivity activity;
    /**
     * Kept only so that unbind() can remove the back icon's click listener.
     */
    private View navIconView;

    public ChooseVideoActivity_ViewBinding(final ChooseVideoActivity chooseVideoActivity, View view) {
        this.activity = chooseVideoActivity;
        // recycler_view resolves through com.quavavo.o2o.pro.R, while nav_icon and title_bar use
        // com.selsavex.zixun.R, and the title uses the platform's android.R.id.title.
        chooseVideoActivity.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        // nav_icon is fetched as a raw View because it is both cast into mNavIcon and given the
        // click listener.
        View findRequiredView = Utils.findRequiredView(view, com.selsavex.zixun.R.id.nav_icon, "field 'mNavIcon' and method 'onViewClicked'");
        chooseVideoActivity.mNavIcon = Utils.castView(findRequiredView, com.selsavex.zixun.R.id.nav_icon, "field 'mNavIcon'", ImageView.class);
        this.navIconView = findRequiredView;
        // The debouncing listener ignores repeat taps in quick succession before they reach
        // onViewClicked.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                chooseVideoActivity.onViewClicked();
            }
        });
        chooseVideoActivity.mTitle = Utils.findRequiredViewAsType(view, android.R.id.title, "field 'mTitle'", TextView.class);
        chooseVideoActivity.mTitleBar = Utils.findRequiredViewAsType(view, com.selsavex.zixun.R.id.title_bar, "field 'mTitleBar'", RelativeLayout.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        ChooseVideoActivity chooseVideoActivity = this.activity;
        if (chooseVideoActivity != null) {
            this.activity = null;
            chooseVideoActivity.mRecyclerView = null;
            chooseVideoActivity.mNavIcon = null;
            chooseVideoActivity.mTitle = null;
            chooseVideoActivity.mTitleBar = null;
            // The listener is cleared after the fields, so the icon no longer reaches the activity
            // through it.
            this.navIconView.setOnClickListener(null);
            this.navIconView = null;
            return;
        }
        // Reached only on a second unbind(), when activity is already null.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
