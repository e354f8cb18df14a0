/*
 * Fills the five view fields of BaseMeituFragment from the inflated layout by id and type, and
 * unbind sets them back to null. The target reference is cleared on unbind, so a second unbind
 * throws IllegalStateException.
 */
package com.selsavex.zixun.ui.meitu.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsavex.common.pullrefresh.PullToRefreshLayoutCommon;
import com.selsavex.zixun.R;
import com.selsavex.zixun.widget.filter.BackEnableNavigationDrawer;
import com.selsavex.zixun.widget.filter.FilterCellLayout;

public class BaseMeituFragment_ViewBinding implements Unbinder {
  private BaseMeituFragment target;

  @UiThread
  public BaseMeituFragment_ViewBinding(BaseMeituFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is absent or the view has
    // another type.
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.filter_layout, "field 'mLayout'", FilterCellLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", PullToRefreshLayoutCommon.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.quavavo.o2o.pro.R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mFilterRv = Utils.findRequiredViewAsType(source, R.id.recycler_view1, "field 'mFilterRv'", RecyclerView.class);
    target.mDrawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawer'", BackEnableNavigationDrawer.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseMeituFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated call fails at the check above.
    this.target = null;

    target.mLayout = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mFilterRv = null;
    target.mDrawer = null;
  }
}
