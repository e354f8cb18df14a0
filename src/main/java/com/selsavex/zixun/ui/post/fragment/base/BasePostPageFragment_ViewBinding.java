/*
 * Binds the RecyclerView that the base page fragment uses; unbind nulls it and throws if called
 * twice.
 */
package com.selsavex.zixun.ui.post.fragment.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavavo.o2o.pro.R;

public class BasePostPageFragment_ViewBinding implements Unbinder {
  private BasePostPageFragment target;

  public BasePostPageFragment_ViewBinding(BasePostPageFragment target, View source) {
    this.target = target;

    // Throws if recycler_view is missing or is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BasePostPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
