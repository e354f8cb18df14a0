/*
 * Connects MoreReplyFragment's recycler view field and close handler to views in the inflated
 * layout, and undoes this in unbind. The constructor fills mRecyclerView and sends debounced taps
 * on the close icon to close(). unbind clears the field and the listener, and it throws if called
 * a second time.
 */
package com.selsavex.zixun.ui.wenda.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavavo.o2o.pro.R;

public class MoreReplyFragment_ViewBinding implements Unbinder {
  private MoreReplyFragment target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View closeIconView;

  public MoreReplyFragment_ViewBinding(final MoreReplyFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // The string names the bound member for the exception that findRequiredView throws when the id
    // is missing from the layout.
    view = Utils.findRequiredView(source, com.selsavex.zixun.R.id.close_icon, "method 'close'");
    closeIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    MoreReplyFragment target = this.target;
    // target is nulled on the first call, so a repeated unbind fails here instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    closeIconView.setOnClickListener(null);
    closeIconView = null;
  }
}
