/*
 * Assigns BaseRecyclerViewActivity's mRecyclerView from the recycle_view child of the source view
 * at construction, and clears it on unbind. findRequiredViewAsType throws if that view is missing
 * or has another type. A second unbind throws IllegalStateException, because target is nulled
 * after the first.
 */
package com.selsavex.zixun.ui.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class BaseRecyclerViewActivity_ViewBinding implements Unbinder {
    private BaseRecyclerViewActivity target;

    public BaseRecyclerViewActivity_ViewBinding(BaseRecyclerViewActivity target, View source) {
        this.target = target;

        target.mRecyclerView =  Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        BaseRecyclerViewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
