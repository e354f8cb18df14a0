/*
 * Finds the required RecyclerView with id recycle_view in the fragment's view and assigns it to
 * recyclerView. unbind clears that field. A second unbind throws IllegalStateException, because
 * target is nulled on the first call.
 */
package com.selsavex.zixun.ui.home.homepage.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class StrategyFragment_ViewBinding implements Unbinder {
  private StrategyFragment target;

  public StrategyFragment_ViewBinding(StrategyFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    StrategyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
