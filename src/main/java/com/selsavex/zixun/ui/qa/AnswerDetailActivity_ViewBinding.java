/*
 * Binds the activity's view_pager to mViewPager and throws if the layout lacks it or it is not a
 * BounceViewPager. unbind clears the field, and a second unbind throws IllegalStateException.
 */
package com.selsavex.zixun.ui.qa;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsavex.common.viewpager.BounceViewPager;
import com.selsavex.zixun.R;

public class AnswerDetailActivity_ViewBinding implements Unbinder {
    private AnswerDetailActivity target;

    public AnswerDetailActivity_ViewBinding(AnswerDetailActivity target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", BounceViewPager.class);
    }

    @Override
    public void unbind() {
        AnswerDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
    }
}
