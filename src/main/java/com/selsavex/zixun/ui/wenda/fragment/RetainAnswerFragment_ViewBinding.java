/*
 * Binds the fragment's recycler view: the constructor finds the required R.id.recycler_view view
 * in source, checks that it is a RecyclerView and assigns it to mRecyclerView. unbind clears that
 * field and throws IllegalStateException if it is called a second time.
 */
package com.selsavex.zixun.ui.wenda.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavavo.o2o.pro.R;

public class RetainAnswerFragment_ViewBinding implements Unbinder {
  private RetainAnswerFragment target;

  public RetainAnswerFragment_ViewBinding(RetainAnswerFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RetainAnswerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
