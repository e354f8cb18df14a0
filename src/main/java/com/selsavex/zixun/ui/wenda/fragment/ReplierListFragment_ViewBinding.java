/*
 * Fills ReplierListFragment's mRecyclerView from the inflated layout and clears it again on
 * unbind. A second unbind throws IllegalStateException, because the first call nulls target.
 */
package com.selsavex.zixun.ui.wenda.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavavo.o2o.pro.R;

public class ReplierListFragment_ViewBinding implements Unbinder {
  private ReplierListFragment target;

  public ReplierListFragment_ViewBinding(ReplierListFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ReplierListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
