/*
 * Connects DecorationProgressActivity's recyclerView field to the R.id.recycler_view view under
 * the given source view, and fails if that view is missing or of another type. unbind nulls the
 * field and the target; a second unbind throws IllegalStateException.
 */
package com.selsavex.zixun.ui.home.homepage;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavavo.o2o.pro.R;

public class DecorationProgressActivity_ViewBinding implements Unbinder {
  private DecorationProgressActivity target;

  public DecorationProgressActivity_ViewBinding(DecorationProgressActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DecorationProgressActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
