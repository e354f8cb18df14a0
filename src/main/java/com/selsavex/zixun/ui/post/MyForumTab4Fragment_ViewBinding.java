/*
 * Connects MyForumTab4Fragment's recyclerView field to the view with id recycler_view in the
 * inflated layout, and clears that field again on unbind.
 */
package com.selsavex.zixun.ui.post;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavavo.o2o.pro.R;

public class MyForumTab4Fragment_ViewBinding implements Unbinder {
  private MyForumTab4Fragment target;

  public MyForumTab4Fragment_ViewBinding(MyForumTab4Fragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MyForumTab4Fragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
