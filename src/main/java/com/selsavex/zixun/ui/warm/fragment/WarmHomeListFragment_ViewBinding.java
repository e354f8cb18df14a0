/*
 * Assigns the fragment's required RecyclerView from the source view when constructed, and nulls
 * both references in unbind.
 */
package com.selsavex.zixun.ui.warm.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavavo.o2o.pro.R;

public class WarmHomeListFragment_ViewBinding implements Unbinder {
  private WarmHomeListFragment fragment;

  public WarmHomeListFragment_ViewBinding(WarmHomeListFragment fragment, View source) {
    this.fragment = fragment;
    fragment.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WarmHomeListFragment fragment = this.fragment;
    // Because the fragment reference is cleared on the first unbind, a second call throws.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;
    fragment.mRecyclerView = null;
  }
}
