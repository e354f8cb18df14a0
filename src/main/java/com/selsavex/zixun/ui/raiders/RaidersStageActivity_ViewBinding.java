/*
 * Binds the activity's eight view fields and wires four click targets: the title and the arrow
 * both call clickCenterTitle, and the search and back areas call their own methods. Click targets
 * are kept in fields so unbind can remove their listeners. unbind also nulls every field and
 * throws if run a second time. Each lookup throws when its id is missing from the layout, naming
 * the field or method in the message.
 */
package com.selsavex.zixun.ui.raiders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.JiaNetWorkErrorView;
import com.selsavex.zixun.widget.slidingtab.JiaTabLayout;

public class RaidersStageActivity_ViewBinding implements Unbinder {
  private RaidersStageActivity target;

  private View mTitleClickView;
  private View mArrowClickView;
  private View mSearchView;
  private View mBackView;

  public RaidersStageActivity_ViewBinding(final RaidersStageActivity target, View source) {
    this.target = target;

    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", JiaLoadingView.class);
    target.mNetWorkErrorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'mNetWorkErrorView'", JiaNetWorkErrorView.class);
    target.mIvToolbarBack = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_back, "field 'mIvToolbarBack'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_toolbar_center_title, "field 'mTvToolbarCenterTitle' and method 'clickCenterTitle'");
    target.mTvToolbarCenterTitle = Utils.castView(view, R.id.tv_toolbar_center_title, "field 'mTvToolbarCenterTitle'", TextView.class);
    mTitleClickView = view;
    // DebouncingOnClickListener ignores a quick repeat click, so a double tap on the title opens
    // the popup once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickCenterTitle();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_toolbar_arrow, "field 'mIvToolbarCenterArrow' and method 'clickCenterTitle'");
    target.mIvToolbarCenterArrow = Utils.castView(view, R.id.iv_toolbar_arrow, "field 'mIvToolbarCenterArrow'", ImageView.class);
    mArrowClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickCenterTitle();
      }
    });
    // The toolbar container is bound as a plain View with no cast; the popup drops down from it.
    target.mLayoutToolbar = Utils.findRequiredView(source, R.id.layout_toolbar, "field 'mLayoutToolbar'");
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", JiaTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    // The search and back areas have no field; they are looked up only to attach a click listener
    // and are kept for unbind.
    view = Utils.findRequiredView(source, R.id.layout_toolbar_search, "method 'clickToolbarSearch'");
    mSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickToolbarSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_toolbar_back, "method 'clickToolbarBack'");
    mBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickToolbarBack();
      }
    });
  }

  @Override
  public void unbind() {
    RaidersStageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingView = null;
    target.mNetWorkErrorView = null;
    target.mIvToolbarBack = null;
    target.mTvToolbarCenterTitle = null;
    target.mIvToolbarCenterArrow = null;
    target.mLayoutToolbar = null;
    target.mTabLayout = null;
    target.mViewPager = null;

    // Each listener captures the target, so removing them stops the bound views from holding the
    // activity after unbind.
    mTitleClickView.setOnClickListener(null);
    mTitleClickView = null;
    mArrowClickView.setOnClickListener(null);
    mArrowClickView = null;
    mSearchView.setOnClickListener(null);
    mSearchView = null;
    mBackView.setOnClickListener(null);
    mBackView = null;
  }
}
