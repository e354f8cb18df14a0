/*
 * Binds icon_left to mLeftIcon and sends its clicks to doClick, on top of the message and search
 * bindings of the parent classes. unbind clears this level, then calls super.unbind so that the
 * parent bindings are released too.
 */
package com.selsavex.zixun.ui.base;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class BaseHomeTabFragment_ViewBinding extends BaseHomeMsgFragment_ViewBinding {
  private BaseHomeTabFragment target;

  private View leftIconView;

  public BaseHomeTabFragment_ViewBinding(final BaseHomeTabFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws when the layout has no icon_left view.
    view = Utils.findRequiredView(source, R.id.icon_left, "field 'mLeftIcon' and method 'doClick'");
    target.mLeftIcon = Utils.castView(view, R.id.icon_left, "field 'mLeftIcon'", ImageView.class);
    leftIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick();
      }
    });
  }

  @Override
  public void unbind() {
    BaseHomeTabFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw.
    this.target = null;

    target.mLeftIcon = null;

    leftIconView.setOnClickListener(null);
    leftIconView = null;

    super.unbind();
  }
}
