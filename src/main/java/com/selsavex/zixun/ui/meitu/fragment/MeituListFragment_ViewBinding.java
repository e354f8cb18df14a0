/*
 * Connects MeituListFragment's annotated fields to views found in the given root and routes clicks
 * on the calendar and collect buttons to dailyRecommend and toMyFavorite. The constructor does
 * every lookup at once and fails when a required view is absent; unbind reverses it, nulling the
 * fields and detaching both listeners. Unbind works once per binding, since it clears target and
 * throws if called again.
 */
package com.selsavex.zixun.ui.meitu.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.selsavex.zixun.R;
import com.selsavex.zixun.widget.viewpager.JiaViewPager;

public class MeituListFragment_ViewBinding implements Unbinder {
  private MeituListFragment target;

  /**
   * Kept only so unbind can detach the listener set on it.
   */
  private View calenderBtnView;

  private View collectBtnView;

  public MeituListFragment_ViewBinding(final MeituListFragment target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", JiaViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.calender_btn, "field 'mCalenderBtn' and method 'dailyRecommend'");
    target.mCalenderBtn = Utils.castView(view, R.id.calender_btn, "field 'mCalenderBtn'", FrameLayout.class);
    calenderBtnView = view;
    // The debouncing listener drops a repeat tap that arrives before the first is handled, so a
    // quick double tap opens the recommend screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dailyRecommend();
      }
    });
    target.mDatTv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'mDatTv'", TextView.class);
    target.mRedPoint = Utils.findRequiredView(source, R.id.red_point, "field 'mRedPoint'");
    // collect_btn has no field, only the click method, so the view is kept solely for unbinding.
    view = Utils.findRequiredView(source, R.id.collect_btn, "method 'toMyFavorite'");
    collectBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toMyFavorite();
      }
    });
  }

  @Override
  public void unbind() {
    MeituListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.mCalenderBtn = null;
    target.mDatTv = null;
    target.mRedPoint = null;

    calenderBtnView.setOnClickListener(null);
    calenderBtnView = null;
    collectBtnView.setOnClickListener(null);
    collectBtnView = null;
  }
}
