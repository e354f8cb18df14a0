/*
 * Binds the fragment's recycler view and back-to-top button from the inflated view. unbind clears
 * both fields and the target, so a second unbind throws.
 */
package com.selsavex.zixun.ui.home.quanzi;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavavo.o2o.pro.R;

public class ForumIndexChildFragment_ViewBinding implements Unbinder {
  private ForumIndexChildFragment target;

  public ForumIndexChildFragment_ViewBinding(ForumIndexChildFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is absent or of another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
      target.mBackTopBtn = Utils.findRequiredViewAsType(source, com.selsavex.zixun.R.id.back_top_btn, "field 'mBackTopBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
    ForumIndexChildFragment target = this.target;
    // The target is nulled on the first unbind, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
      target.mBackTopBtn = null;
  }
}
