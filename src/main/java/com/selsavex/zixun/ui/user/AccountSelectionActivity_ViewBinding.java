/*
 * Looks up `AccountSelectionActivity`'s `SlidingTabLayout` and `JiaViewPager` by id in the source
 * view; `findRequiredViewAsType` throws if either is missing. `unbind` nulls both fields and the
 * target. A second call finds the target already null and throws `IllegalStateException`.
 */
package com.selsavex.zixun.ui.user;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.selsavex.zixun.R;
import com.selsavex.zixun.widget.viewpager.JiaViewPager;

public class AccountSelectionActivity_ViewBinding implements Unbinder {

  private AccountSelectionActivity target;

  public AccountSelectionActivity_ViewBinding(AccountSelectionActivity target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", JiaViewPager.class);
  }

  @Override
  public void unbind() {
    AccountSelectionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
