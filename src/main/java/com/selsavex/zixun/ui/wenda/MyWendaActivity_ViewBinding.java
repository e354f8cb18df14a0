/*
 * Binds the profile screen's nine views to the activity's fields, and routes photo and
 * search-button clicks to toUserHomePage and doSearch. The two clickable views are kept so that
 * unbind can remove their listeners after nulling every field.
 */
package com.selsavex.zixun.ui.wenda;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.widget.JiaLoadingView;

public class MyWendaActivity_ViewBinding implements Unbinder {
  private MyWendaActivity target;

  /**
   * Held only so unbind can detach the click listeners set in the constructor.
   */
  private View portraitView;
  private View searchBtnView;

  public MyWendaActivity_ViewBinding(MyWendaActivity target, View source) {
    this.target = target;

    View view;
    // A view with both a field and a click method is found untyped first and then cast, so the
    // same instance can get the listener.
    view = Utils.findRequiredView(source, R.id.portrait, "field 'mPortrait' and method 'toUserHomePage'");
    target.mPortrait = Utils.castView(view, R.id.portrait, "field 'mPortrait'", JiaSimpleDraweeView.class);
    portraitView = view;
    // The debouncing listener ignores clicks that follow before the main thread resets it, so a
    // quick double tap calls the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toUserHomePage();
      }
    });
    target.mLvIcon = Utils.findRequiredViewAsType(source, R.id.icon_right, "field 'mLvIcon'", ImageView.class);
    target.mNickTv = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'mNickTv'", TextView.class);
    target.mTv1 = Utils.findRequiredViewAsType(source, R.id.text_view1, "field 'mTv1'", TextView.class);
    target.mTv2 = Utils.findRequiredViewAsType(source, R.id.text_view2, "field 'mTv2'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.bottom_btn, "field 'mSearchBtn' and method 'doSearch'");
    target.mSearchBtn = Utils.castView(view, R.id.bottom_btn, "field 'mSearchBtn'", TextView.class);
    searchBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doSearch();
      }
    });
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", JiaLoadingView.class);
  }

  @Override
  public void unbind() {
    MyWendaActivity target = this.target;
    // A second unbind throws here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPortrait = null;
    target.mLvIcon = null;
    target.mNickTv = null;
    target.mTv1 = null;
    target.mTv2 = null;
    target.mViewPager = null;
    target.mTabLayout = null;
    target.mSearchBtn = null;
    target.mLoadingView = null;

    // Removing the listeners drops their reference to the activity.
    portraitView.setOnClickListener(null);
    portraitView = null;
    searchBtnView.setOnClickListener(null);
    searchBtnView = null;
  }
}
