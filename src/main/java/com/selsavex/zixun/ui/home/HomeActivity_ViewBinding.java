/*
 * Binds HomeActivity's views for ButterKnife's Unbinder contract. The constructor looks up the
 * view pager, tab layout, floating frame, web view and close icon under the source view and stores
 * them in the activity's fields. It also sends the close icon's clicks to closeWindow. unbind
 * undoes this once by clearing those fields and the listener; a second call throws.
 */
package com.selsavex.zixun.ui.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.selsavex.zixun.R;
import com.selsavex.zixun.widget.JiaWebView;
import com.selsavex.zixun.widget.viewpager.JiaViewPager;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  private View closeIconView;

  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", JiaViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mFloatingWindow = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'mFloatingWindow'", FrameLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", JiaWebView.class);
    // findRequiredView throws if the layout lacks this id. The same view is kept in closeIconView
    // so unbind can still detach the listener after the activity's own field is nulled.
    view = Utils.findRequiredView(source, R.id.close_icon, "field 'mCloseIcon' and method 'closeWindow'");
    target.mCloseIcon = Utils.castView(view, R.id.close_icon, "field 'mCloseIcon'", ImageView.class);
    closeIconView = view;
    // The debouncing listener drops a click that follows another before the next frame, so a burst
    // of taps calls closeWindow once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeWindow();
      }
    });
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // target is cleared before any field, so a repeated unbind fails here instead of touching
    // nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabLayout = null;
    target.mFloatingWindow = null;
    target.mWebView = null;
    target.mCloseIcon = null;

    closeIconView.setOnClickListener(null);
    closeIconView = null;
  }
}
