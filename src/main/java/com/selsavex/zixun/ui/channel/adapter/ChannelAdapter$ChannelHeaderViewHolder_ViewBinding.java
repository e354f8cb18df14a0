/*
 * Connects a header row's views to its holder: the subtitle and the edit button are stored in the
 * holder's fields, and a debounced click on the button calls edit(), which flips the adapter's
 * edit mode. unbind() nulls both fields and removes the click listener, and a second call throws
 * IllegalStateException.
 */
package com.selsavex.zixun.ui.channel.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class ChannelAdapter$ChannelHeaderViewHolder_ViewBinding implements Unbinder {
  private ChannelAdapter.ChannelHeaderViewHolder target;

  private View viewEditBtn;

  public ChannelAdapter$ChannelHeaderViewHolder_ViewBinding(
      final ChannelAdapter.ChannelHeaderViewHolder target, View source) {
    this.target = target;

    View view;
    target.rowSubTitle = Utils.findRequiredViewAsType(source, R.id.row_subtitle, "field 'rowSubTitle'", TextView.class);
    // One view serves both as the editBtn field and as the click source, so it is looked up once
    // and then cast.
    view = Utils.findRequiredView(source, R.id.edit_btn, "field 'editBtn' and method 'edit'");
    target.editBtn = Utils.castView(view, R.id.edit_btn, "field 'editBtn'", TextView.class);
    viewEditBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.edit();
      }
    });
  }

  @Override
  public void unbind() {
    ChannelAdapter.ChannelHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rowSubTitle = null;
    target.editBtn = null;

    viewEditBtn.setOnClickListener(null);
    viewEditBtn = null;
  }
}
