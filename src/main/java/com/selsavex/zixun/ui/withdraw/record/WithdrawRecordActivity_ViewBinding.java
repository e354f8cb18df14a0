/*
 * Binds WithdrawRecordActivity's loading view, error view and recycler view from the inflated
 * layout. It also routes taps on the toolbar back area to clickToolbarBack, and unbind later
 * detaches that listener.
 */
package com.selsavex.zixun.ui.withdraw.record;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.JiaNetWorkErrorView;

public class WithdrawRecordActivity_ViewBinding implements Unbinder {
  private WithdrawRecordActivity target;

  private View toolbarBackView;

  public WithdrawRecordActivity_ViewBinding(final WithdrawRecordActivity target, View source) {
    this.target = target;

    View view;
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", JiaLoadingView.class);
    target.mNetWorkErrorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'mNetWorkErrorView'", JiaNetWorkErrorView.class);
    // The recycler view id is resolved through a different R class from the other ids, so the
    // layout must use that id or this lookup throws.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.quavavo.o2o.pro.R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.layout_toolbar_back, "method 'clickToolbarBack'");
    toolbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickToolbarBack();
      }
    });
  }

  @Override
  public void unbind() {
    WithdrawRecordActivity target = this.target;
    // Because the first unbind clears target before anything else, a second call throws here
    // instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingView = null;
    target.mNetWorkErrorView = null;
    target.mRecyclerView = null;

    // The back listener captures the activity, so it is removed before the view reference is
    // dropped.
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
  }
}
