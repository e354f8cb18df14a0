/*
 * Finds the tab layout and view pager in the inflated root and writes them into
 * ForumIndexFragment's fields; unbind nulls both and may run only once for each binding.
 */
package com.selsavex.zixun.ui.home.quanzi;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.selsavex.zixun.R;

/** Binds ForumIndexFragment's tab strip and pager. */
public class ForumIndexFragment_ViewBinding implements Unbinder {
  private ForumIndexFragment target;

  public ForumIndexFragment_ViewBinding(ForumIndexFragment target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ForumIndexFragment target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
