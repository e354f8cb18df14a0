/*
 * Binds views and click handlers into a HomeTopicFragment from its inflated view, and clears them
 * again. The constructor looks up each required id in source, casts it to the field's type and
 * assigns it. It gives the two radio buttons and the filter layout debouncing click listeners that
 * forward to filterClick and clickFilter. The clicked views are kept so unbind can detach their
 * listeners. unbind works once; a second call throws.
 */
package com.selsavex.zixun.ui.home.topic.home;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.JiaNetWorkErrorView;

public class HomeTopicFragment_ViewBinding implements Unbinder {
    private HomeTopicFragment target;

    private View hotBtnView;
    private View timeBtnView;
    private View filterLayoutView;

    public HomeTopicFragment_ViewBinding(final HomeTopicFragment target, View source) {
        this.target = target;

        View view;
        target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'mRadioGroup'", RadioGroup.class);
        // One lookup serves both the field and the click listener, so the error text names both.
        view = Utils.findRequiredView(source, R.id.radio_btn1, "field 'mHotBtn' and method 'filterClick'");
        target.mHotBtn = Utils.castView(view, R.id.radio_btn1, "field 'mHotBtn'", RadioButton.class);
        // Kept only so unbind can remove the listener later.
        hotBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.filterClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.radio_btn2, "field 'mTimeBtn' and method 'filterClick'");
        target.mTimeBtn = Utils.castView(view, R.id.radio_btn2, "field 'mTimeBtn'", RadioButton.class);
        timeBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.filterClick(v);
            }
        });
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", JiaLoadingView.class);
        target.mErrorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'mErrorView'", JiaNetWorkErrorView.class);
        target.mTvFilterCount = Utils.findRequiredViewAsType(source, R.id.tv_filter_count, "field 'mTvFilterCount'", TextView.class);
        // layout_filter has no field in the fragment; it is looked up only to attach the click.
        view = Utils.findRequiredView(source, R.id.layout_filter, "method 'clickFilter'");
        filterLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickFilter();
            }
        });
    }

    @Override
    public void unbind() {
        HomeTopicFragment target = this.target;
        // target is nulled on the first unbind, so any later call lands here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRadioGroup = null;
        target.mHotBtn = null;
        target.mTimeBtn = null;
        target.mLoadingView = null;
        target.mErrorView = null;
        target.mTvFilterCount = null;

        // Detaching the listeners drops their anonymous classes' hold on the fragment.
        hotBtnView.setOnClickListener(null);
        hotBtnView = null;
        timeBtnView.setOnClickListener(null);
        timeBtnView = null;
        filterLayoutView.setOnClickListener(null);
        filterLayoutView = null;
    }
}
