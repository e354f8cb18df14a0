/*
 * Binds the back icon of the hot posts layout onto the activity, and calls its back method through
 * a debouncing listener when left_head_btn is tapped. unbind clears both and works once; a
 * repeated call throws IllegalStateException.
 */
package com.selsavex.zixun.ui.community;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class HotPostsActivity_ViewBinding implements Unbinder {
  private HotPostsActivity target;

  /**
   * Stored only so unbind can detach its listener, which captures the activity.
   */
  private View viewLeftHeadBtn;

  public HotPostsActivity_ViewBinding(final HotPostsActivity target, View source) {
    this.target = target;

    View view;
    target.backIcon = Utils.findRequiredViewAsType(source, R.id.nav_icon, "field 'backIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.left_head_btn, "method 'back'");
    viewLeftHeadBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    HotPostsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backIcon = null;

    viewLeftHeadBtn.setOnClickListener(null);
    viewLeftHeadBtn = null;
  }
}
