/*
 * Binds HomeFragment's views on top of the base fragment's bindings, which the super constructor
 * sets up first. The location text, title bar, app bar, refresh layout and bonus icon are then
 * looked up under the source view and stored in the fragment. Location clicks go to switchCity and
 * bonus icon clicks to getBonus. unbind clears these fields and listeners before handing off to
 * the base class.
 */
package com.selsavex.zixun.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.selsavex.common.pullrefresh.PullToRefreshLayoutCommon;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ui.base.BaseHomeMsgFragment_ViewBinding;

public class HomeFragment_ViewBinding extends BaseHomeMsgFragment_ViewBinding {
  private HomeFragment target;

  private View locationView;

  private View bonusIconView;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws if its id is missing from the layout, so a layout change must
    // keep every id.
    view = Utils.findRequiredView(source, R.id.tv_location, "field 'tvLocation' and method 'switchCity'");
    target.tvLocation = Utils.castView(view, R.id.tv_location, "field 'tvLocation'", TextView.class);
    locationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchCity();
      }
    });
    target.titleBar = Utils.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.appbarLayout = Utils.findRequiredViewAsType(source, R.id.appbarLayout, "field 'appbarLayout'", AppBarLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh_view, "field 'mRefreshLayout'", PullToRefreshLayoutCommon.class);
    view = Utils.findRequiredView(source, R.id.bonus_icon, "field 'bonusIcon' and method 'getBonus'");
    target.bonusIcon = Utils.castView(view, R.id.bonus_icon, "field 'bonusIcon'", ImageView.class);
    // Kept separately so unbind can remove the listener after the fragment's bonusIcon field is
    // nulled.
    bonusIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getBonus();
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // target is cleared before any field, so a second unbind always fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLocation = null;
    target.titleBar = null;
    target.appbarLayout = null;
    target.mRefreshLayout = null;
    target.bonusIcon = null;

    locationView.setOnClickListener(null);
    locationView = null;
    bonusIconView.setOnClickListener(null);
    bonusIconView = null;

    // Base bindings are released last, reversing the constructor's order.
    super.unbind();
  }
}
