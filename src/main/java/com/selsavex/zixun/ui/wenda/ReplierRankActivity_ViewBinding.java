/*
 * Binds the rank screen's tab layout and view pager by id when constructed, and clears those
 * fields again in unbind.
 */
package com.selsavex.zixun.ui.wenda;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.selsavex.zixun.R;
import com.selsavex.zixun.widget.viewpager.JiaViewPager;

public class ReplierRankActivity_ViewBinding implements Unbinder {
    private ReplierRankActivity target;

    public ReplierRankActivity_ViewBinding(ReplierRankActivity target, View source) {
        this.target = target;

        // Both lookups are required: a missing view or one of the wrong type throws during
        // construction.
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", JiaViewPager.class);
    }

    @Override
    public void unbind() {
        ReplierRankActivity target = this.target;
        // A second unbind throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabLayout = null;
        target.mViewPager = null;
    }
}
