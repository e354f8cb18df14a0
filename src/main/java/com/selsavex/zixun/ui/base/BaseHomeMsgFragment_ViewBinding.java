/*
 * Binds BaseHomeMsgFragment's views after the parent binding has bound the search views. msg_icon
 * is used both as the ImageView field and as the click source for toMsgCenter, and red_point is
 * bound as a plain View. unbind clears this level first and then calls the parent's unbind.
 */
package com.selsavex.zixun.ui.base;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class BaseHomeMsgFragment_ViewBinding extends BaseHomeSearchFragment_ViewBinding {
  private BaseHomeMsgFragment target;

  private View msgIconView;

  public BaseHomeMsgFragment_ViewBinding(final BaseHomeMsgFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method, when the layout has no msg_icon view.
    view = Utils.findRequiredView(source, R.id.msg_icon, "field 'mMsgIcon' and method 'toMsgCenter'");
    target.mMsgIcon = Utils.castView(view, R.id.msg_icon, "field 'mMsgIcon'", ImageView.class);
    msgIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toMsgCenter();
      }
    });
    target.mRedPoint = Utils.findRequiredView(source, R.id.red_point, "field 'mRedPoint'");
  }

  @Override
  public void unbind() {
    BaseHomeMsgFragment target = this.target;
    // A second unbind call throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMsgIcon = null;
    target.mRedPoint = null;

    msgIconView.setOnClickListener(null);
    msgIconView = null;

    super.unbind();
  }
}
