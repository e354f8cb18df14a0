package com.selsavex.zixun.ui.home.community;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.selsavex.zixun.R;
import com.selsavex.zixun.widget.viewpager.JiaViewPager;

public class CommunityFragment_ViewBinding implements Unbinder {
  private CommunityFragment target;

  private View jumpSearchView;

  private View notificationView;

  public CommunityFragment_ViewBinding(final CommunityFragment target, View source) {
    this.target = target;

    View view;
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", JiaViewPager.class);
    target.mTvUnreadCount = Utils.findRequiredViewAsType(source, R.id.unread_count, "field 'mTvUnreadCount'", TextView.class);
    view = Utils.findRequiredView(source, com.quavavo.o2o.pro.R.id.image_view, "method 'jumpToSearchPage'");
    jumpSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.jumpToSearchPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_notification, "method 'clickToToolbarNotification'");
    notificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickToToolbarNotification();
      }
    });
  }

  @Override
  public void unbind() {
    CommunityFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.mTvUnreadCount = null;

    jumpSearchView.setOnClickListener(null);
    jumpSearchView = null;
    notificationView.setOnClickListener(null);
    notificationView = null;
  }
}
