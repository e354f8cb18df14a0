/*
 * Looks up the required recycler_view in the source view and assigns it to the fragment's
 * mRecyclerView; unbind clears it.
 */
package com.selsavex.zixun.ui.qa.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavavo.o2o.pro.R;

public class QAHomeListFragment_ViewBinding implements Unbinder {
  private QAHomeListFragment target;

  public QAHomeListFragment_ViewBinding(QAHomeListFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    QAHomeListFragment target = this.target;
    // A second unbind throws, because the first one nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
