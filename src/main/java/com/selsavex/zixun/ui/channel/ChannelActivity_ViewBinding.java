/*
 * Looks up the activity's RecyclerView and close icon inside the given root view and stores the
 * list in the activity's field. It makes taps on the icon call close() through a debouncing
 * listener. unbind() clears the field and the listener and may run only once; a second call throws
 * IllegalStateException.
 */
package com.selsavex.zixun.ui.channel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class ChannelActivity_ViewBinding implements Unbinder {
  private ChannelActivity target;

  private View viewCloseIcon;

  public ChannelActivity_ViewBinding(final ChannelActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the layout has no such view or it is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.close_icon, "method 'close'");
    viewCloseIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    ChannelActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    viewCloseIcon.setOnClickListener(null);
    viewCloseIcon = null;
  }
}
