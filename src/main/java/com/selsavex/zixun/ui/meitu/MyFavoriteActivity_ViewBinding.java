/*
 * Connects MyFavoriteActivity to its inflated layout. The constructor looks up the refresh layout
 * and the recycler view and stores them in the activity's fields. It also wires the back area to
 * back() and the add button to createPictures() through debouncing click listeners. unbind undoes
 * all of this exactly once.
 */
package com.selsavex.zixun.ui.meitu;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.common.pullrefresh.PullToRefreshLayoutCommon;
import com.selsavex.zixun.R;

public class MyFavoriteActivity_ViewBinding implements Unbinder {
    private MyFavoriteActivity target;
    private View               clickContainerView;
    private View               addBtnView;

    /**
     * Each lookup is required, so a layout without one of these ids fails here instead of leaving
     * a field null.
     */
    public MyFavoriteActivity_ViewBinding(MyFavoriteActivity target, View root) {
        this.target       = target;
        // refresh_layout comes from com.selsavex.zixun.R and recycler_view from the app's R, the same
        // as the annotations in the activity.
        target.mRefreshLayout = Utils.findRequiredViewAsType(root, R.id.refresh_layout, "field 'mRefreshLayout'", PullToRefreshLayoutCommon.class);
        target.mRecyclerView  = Utils.findRequiredViewAsType(root, com.quavavo.o2o.pro.R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        // The view is kept in a field so unbind can remove its listener later.
        View view = Utils.findRequiredView(root, R.id.click_container, "method 'back'");
        clickContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.back();
            }
        });
        view = Utils.findRequiredView(root, R.id.add_btn, "method 'createPictures'");
        addBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.createPictures();
            }
        });
    }

    /**
     * Clears the activity's view fields and both listeners; a second call finds target null and
     * throws.
     */
    public void unbind() {
        MyFavoriteActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.mRefreshLayout = null;
            target.mRecyclerView  = null;
            clickContainerView.setOnClickListener(null);
            clickContainerView = null;
            addBtnView.setOnClickListener(null);
            addBtnView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
