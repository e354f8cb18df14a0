/*
 * Binds and releases the radio group and pager views of QAHomePageFragment. The constructor looks
 * up both views by id in the given root and assigns them to the fragment's fields, and unbind
 * nulls those fields again. unbind may run only once per binding.
 */
package com.selsavex.zixun.ui.qa.fragment;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;
import com.selsavex.zixun.widget.viewpager.JiaViewPager;

public class QAHomePageFragment_ViewBinding implements Unbinder {

    private QAHomePageFragment target;

    public QAHomePageFragment_ViewBinding(QAHomePageFragment target, View source) {
        this.target = target;

        // Butter Knife's findRequiredViewAsType throws if the id is absent from the layout or the
        // view is of another type, naming the field in its message.
        target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'mRadioGroup'", RadioGroup.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", JiaViewPager.class);
    }

    @Override
    public void unbind() {
        QAHomePageFragment target = this.target;
        // A second unbind finds target already cleared and throws, so callers must release each
        // binding exactly once.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        // The target reference is dropped before the fields are cleared, so the binding no longer
        // holds on to the fragment.
        this.target = null;

        target.mRadioGroup = null;
        target.mViewPager = null;
    }
}
