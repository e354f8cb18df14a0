/*
 * Binds the stub and the confirm button, and attaches click listeners that route the confirm
 * button to confirm() and both the close icon and the cancel button to close(). The three clicked
 * views are kept in fields so unbind can detach their listeners.
 */
package com.selsavex.zixun.ui.post.fragment.base;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavavo.o2o.pro.R;

public class BasePostManageFragment_ViewBinding implements Unbinder {
  private BasePostManageFragment target;

  /**
   * Views kept only so unbind can clear their click listeners.
   */
  private View view2131296485;

  private View view2131296544;

  private View view2131296796;

  public BasePostManageFragment_ViewBinding(final BasePostManageFragment target, View source) {
    this.target = target;

    View view;
    target.mViewStub = Utils.findRequiredViewAsType(source, R.id.view_stub, "field 'mViewStub'", ViewStub.class);
    // One lookup serves both the confirmBtn field and its click method; castView throws if the
    // view is not a TextView.
    view = Utils.findRequiredView(source, com.selsavex.zixun.R.id.confirm_btn, "field 'confirmBtn' and method 'confirm'");
    target.confirmBtn = Utils.castView(view, com.selsavex.zixun.R.id.confirm_btn, "field 'confirmBtn'", TextView.class);
    view2131296544 = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous bound click has
    // been released.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    // Close icon and cancel button share the same close() handler.
    view = Utils.findRequiredView(source, com.selsavex.zixun.R.id.icon_close, "method 'close'");
    view2131296485 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, com.selsavex.zixun.R.id.cancel_btn, "method 'close'");
    view2131296796 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    BasePostManageFragment target = this.target;
    // Unbinding twice throws because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewStub = null;
    target.confirmBtn = null;

    // Clearing listeners drops the anonymous listeners, which hold the fragment.
    view2131296544.setOnClickListener(null);
    view2131296544 = null;
    view2131296485.setOnClickListener(null);
    view2131296485 = null;
    view2131296796.setOnClickListener(null);
    view2131296796 = null;
  }
}
