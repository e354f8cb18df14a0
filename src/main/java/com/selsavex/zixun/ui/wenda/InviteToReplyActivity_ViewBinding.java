/*
 * Finds the invite screen's recycler view in the root view and stores it in the activity's field,
 * and unbind clears the field.
 */
package com.selsavex.zixun.ui.wenda;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class InviteToReplyActivity_ViewBinding implements Unbinder {
  private InviteToReplyActivity target;

  public InviteToReplyActivity_ViewBinding(InviteToReplyActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    InviteToReplyActivity target = this.target;
    // The first unbind nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
