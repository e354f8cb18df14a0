/*
 * Binds MyForumTab2Fragment's recyclerView field from the inflated view and nulls it on unbind,
 * which throws if called twice. The lookup throws if the layout lacks recycler_view or that view
 * is not a RecyclerView.
 */
package com.selsavex.zixun.ui.post;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavavo.o2o.pro.R;

public class MyForumTab2Fragment_ViewBinding implements Unbinder {
    private MyForumTab2Fragment target;

    public MyForumTab2Fragment_ViewBinding(MyForumTab2Fragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MyForumTab2Fragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.recyclerView = null;
    }
}
