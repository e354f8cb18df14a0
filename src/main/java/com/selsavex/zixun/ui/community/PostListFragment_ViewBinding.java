/*
 * Binds the fragment's recyclerView field to the R.id.recycle_view view; unbind clears it and
 * throws if it is called a second time.
 */
package com.selsavex.zixun.ui.community;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class PostListFragment_ViewBinding implements Unbinder {
  private PostListFragment target;

  public PostListFragment_ViewBinding(PostListFragment target, View view) {
    this.target = target;
    target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycle_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PostListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.recyclerView = null;
  }
}
