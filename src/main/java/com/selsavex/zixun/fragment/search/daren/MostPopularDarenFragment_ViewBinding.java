/*
 * Connects MostPopularDarenFragment's label and more-link fields to views in the given root, and
 * clears them again on unbind.
 */
package com.selsavex.zixun.fragment.search.daren;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class MostPopularDarenFragment_ViewBinding implements Unbinder {
    private MostPopularDarenFragment target;

    public MostPopularDarenFragment_ViewBinding(MostPopularDarenFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException naming the field when source has no
        // view with that id.
        target.tvLable = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLable'", TextView.class);
        target.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMore'", TextView.class);
    }

    @Override
    public void unbind() {
        MostPopularDarenFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first makes a second unbind call reach the exception above.
        this.target = null;

        target.tvLable = null;
        target.tvMore = null;
    }
}
