/*
 * Looks up the required recycler_view in the source view and stores it in MyForumTab5Fragment's
 * recyclerView field, then clears that field on unbind, which throws IllegalStateException if
 * called a second time.
 */
package com.selsavex.zixun.ui.post;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavavo.o2o.pro.R;

public class MyForumTab5Fragment_ViewBinding implements Unbinder {
  private MyForumTab5Fragment target;

  public MyForumTab5Fragment_ViewBinding(MyForumTab5Fragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MyForumTab5Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
