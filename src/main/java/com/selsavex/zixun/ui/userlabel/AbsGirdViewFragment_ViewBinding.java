/*
 * Fills AbsGirdViewFragment's grid, two text views and button from the inflated view, each checked
 * for presence and type, and clears them in unbind(). No listeners are attached, so unbinding only
 * nulls fields.
 */
package com.selsavex.zixun.ui.userlabel;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;
import com.selsavex.zixun.widget.SevenStarGridView;

public class AbsGirdViewFragment_ViewBinding implements Unbinder {
  private AbsGirdViewFragment target;

  public AbsGirdViewFragment_ViewBinding(AbsGirdViewFragment target, View source) {
    this.target = target;

    // Assigned to the abstract base's protected fields, so every subclass instance is filled the
    // same way.
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'mGridView'", SevenStarGridView.class);
    target.mRemindText = Utils.findRequiredViewAsType(source, R.id.text_view1, "field 'mRemindText'", TextView.class);
    target.mStyleText = Utils.findRequiredViewAsType(source, R.id.text_view2, "field 'mStyleText'", TextView.class);
    target.mButton = Utils.findRequiredViewAsType(source, R.id.bottom_btn, "field 'mButton'", Button.class);
  }

  @Override
  public void unbind() {
    AbsGirdViewFragment target = this.target;
    // target is nulled right below, so calling unbind() again throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGridView = null;
    target.mRemindText = null;
    target.mStyleText = null;
    target.mButton = null;
  }
}
