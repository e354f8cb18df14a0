/*
 * Binds the tab layout, pager, back icon and floating button of the community tabs layout onto the
 * activity's fields. It also wires the left_head_btn click to back through a debouncing listener.
 * unbind clears the fields and the listener and can run only once; a second call throws
 * IllegalStateException.
 */
package com.selsavex.zixun.ui.community;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.selsavex.zixun.R;
import com.selsavex.zixun.widget.JiaFloatActionButton;

public class CommunityTabsActivity_ViewBinding implements Unbinder {
  private CommunityTabsActivity target;

  /**
   * Kept only so unbind can remove its listener, which captures the activity; the activity has no
   * field for this view.
   */
  private View viewLeftHeadBtn;

  public CommunityTabsActivity_ViewBinding(final CommunityTabsActivity target, View source) {
    this.target = target;

    View view;
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.backIcon = Utils.findRequiredViewAsType(source, R.id.nav_icon, "field 'backIcon'", ImageView.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.float_btn, "field 'fab'", JiaFloatActionButton.class);
    view = Utils.findRequiredView(source, R.id.left_head_btn, "method 'back'");
    viewLeftHeadBtn = view;
    // Debouncing ignores a second tap that arrives before the first one's reset, so back runs once
    // per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    CommunityTabsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.backIcon = null;
    target.fab = null;

    viewLeftHeadBtn.setOnClickListener(null);
    viewLeftHeadBtn = null;
  }
}
