/*
 * Binds MeituListActivity's views and click handlers. It keeps the three clicked views so unbind
 * can detach their listeners. The calendar view is both a field and a click target. This class
 * implements Unbinder itself and has no base binding to call.
 */
package com.selsavex.zixun.ui.meitu;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.selsavex.zixun.R;
import com.selsavex.zixun.widget.viewpager.JiaViewPager;

public class MeituListActivity_ViewBinding implements Unbinder {
    private MeituListActivity target;
    private View calenderBtnView;
    private View backView;
    private View favoriteView;

    public MeituListActivity_ViewBinding(MeituListActivity target, View source) {
        this.target = target;
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", SlidingTabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", JiaViewPager.class);
        View calenderBtn = Utils.findRequiredView(source, R.id.calender_btn, "field 'mCalenderBtn' and method 'dailyRecommend'");
        target.mCalenderBtn = Utils.castView(calenderBtn, R.id.calender_btn, "field 'mCalenderBtn'", FrameLayout.class);
        calenderBtnView = calenderBtn;
        // Each click goes through DebouncingOnClickListener, which drops a click that follows
        // another too soon.
        calenderBtn.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.dailyRecommend();
            }
        });
        target.mDatTv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'mDatTv'", TextView.class);
        target.mRedPoint = Utils.findRequiredView(source, R.id.red_point, "field 'mRedPoint'");
        View view = Utils.findRequiredView(source, R.id.click_container, "method 'back'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.back();
            }
        });
        view = Utils.findRequiredView(source, R.id.collect_btn, "method 'toMyFavorite'");
        favoriteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.toMyFavorite();
            }
        });
    }

    @Override
    public void unbind() {
        MeituListActivity target = this.target;
        // A second unbind throws. Fields are nulled and listeners removed so the views no longer
        // point to the activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mTabLayout = null;
        target.mViewPager = null;
        target.mCalenderBtn = null;
        target.mDatTv = null;
        target.mRedPoint = null;
        calenderBtnView.setOnClickListener(null);
        calenderBtnView = null;
        backView.setOnClickListener(null);
        backView = null;
        favoriteView.setOnClickListener(null);
        favoriteView = null;
    }
}
