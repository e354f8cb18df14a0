/*
 * Generated ButterKnife binder for PullRefreshRecyclerViewFragment. The constructor looks up each
 * required view in source and writes it into the fragment's fields, and unbind clears them. The
 * target reference also records whether the bindings are still live.
 */
package com.selsavex.zixun.ui.home.parent;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsavex.common.pullrefresh.PullToRefreshLayoutCommon;
import com.selsavex.zixun.R;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.JiaNetWorkErrorView;

public class PullRefreshRecyclerViewFragment_ViewBinding implements Unbinder {
    private PullRefreshRecyclerViewFragment target;

    public PullRefreshRecyclerViewFragment_ViewBinding(PullRefreshRecyclerViewFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException if the id is missing or the view has
        // another type, so a layout that lacks any of these views fails here rather than later.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", PullToRefreshLayoutCommon.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, com.quavavo.o2o.pro.R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mReminderText = Utils.findRequiredViewAsType(source, R.id.reminder_text, "field 'mReminderText'", TextView.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", JiaLoadingView.class);
        target.mErrorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'mErrorView'", JiaNetWorkErrorView.class);
        // The empty view is kept as a plain View, so only its presence is checked, not its type.
        target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    }

    @Override
    public void unbind() {
        PullRefreshRecyclerViewFragment target = this.target;
        // Calling unbind a second time throws, because target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields keeps the fragment from holding on to views it no longer owns.
        target.mRefreshLayout = null;
        target.mRecyclerView = null;
        target.mReminderText = null;
        target.mLoadingView = null;
        target.mErrorView = null;
        target.mEmptyView = null;
    }
}
