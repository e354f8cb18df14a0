/*
 * Connects MyForumTab3Fragment's recycler view field to the view with id recycler_view in the
 * inflated layout, and clears that field again on unbind.
 */
package com.selsavex.zixun.ui.post;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavavo.o2o.pro.R;

public class MyForumTab3Fragment_ViewBinding implements Unbinder {
  private MyForumTab3Fragment target;

  public MyForumTab3Fragment_ViewBinding(MyForumTab3Fragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MyForumTab3Fragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
