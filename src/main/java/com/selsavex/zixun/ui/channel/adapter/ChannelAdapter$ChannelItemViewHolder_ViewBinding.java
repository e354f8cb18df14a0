/*
 * Connects a channel cell's views to its holder: rowName, rowIcon and rowContainer are stored in
 * fields. A tap on the icon calls remove(), a tap on the container calls click() and a long press
 * on the container calls longClick(). Taps go through debouncing listeners, while the long press
 * does not. unbind() nulls the three fields, detaches all three listeners and throws
 * IllegalStateException on a second call.
 */
package com.selsavex.zixun.ui.channel.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class ChannelAdapter$ChannelItemViewHolder_ViewBinding implements Unbinder {
  private ChannelAdapter.ChannelItemViewHolder target;

  private View viewRowIcon;

  private View viewRowContainer;

  public ChannelAdapter$ChannelItemViewHolder_ViewBinding(
      final ChannelAdapter.ChannelItemViewHolder target, View source) {
    this.target = target;

    View view;
    target.rowName = Utils.findRequiredViewAsType(source, R.id.row_name, "field 'rowName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.row_icon, "field 'rowIcon' and method 'remove'");
    target.rowIcon = Utils.castView(view, R.id.row_icon, "field 'rowIcon'", ImageView.class);
    viewRowIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.remove();
      }
    });
    view = Utils.findRequiredView(source, R.id.row_container, "field 'rowContainer', method 'click', and method 'longClick'");
    target.rowContainer = Utils.castView(view, R.id.row_container, "field 'rowContainer'", LinearLayout.class);
    viewRowContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // The holder's return value becomes the listener's result; longClick() returns false, so
        // the long press is reported as not consumed.
        return target.longClick();
      }
    });
  }

  @Override
  public void unbind() {
    ChannelAdapter.ChannelItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rowName = null;
    target.rowIcon = null;
    target.rowContainer = null;

    viewRowIcon.setOnClickListener(null);
    viewRowIcon = null;
    // The container carries two listeners, so both are removed before its reference is dropped.
    viewRowContainer.setOnClickListener(null);
    viewRowContainer.setOnLongClickListener(null);
    viewRowContainer = null;
  }
}
