/*
 * Binds tvBindPhone and tvFinish from the inflated view into PhoneChangeStep3Fragment and forwards
 * tvFinish clicks; unbind() clears both fields and the listener.
 */
package com.selsavex.zixun.ui.user;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

/**
 * tvFinish is both a field and the click source for the no-argument onViewClicked().
 */
public class PhoneChangeStep3Fragment_ViewBinding implements Unbinder {
  private PhoneChangeStep3Fragment target;

  /**
   * Kept so unbind() can remove the listener after target.tvFinish has been nulled.
   */
  private View finishView;

  public PhoneChangeStep3Fragment_ViewBinding(final PhoneChangeStep3Fragment target, View source) {
    this.target = target;

    View view;
    target.tvBindPhone = Utils.findRequiredViewAsType(source, R.id.tv_bind_phone, "field 'tvBindPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_finish, "field 'tvFinish' and method 'onViewClicked'");
    target.tvFinish = Utils.castView(view, R.id.tv_finish, "field 'tvFinish'", TextView.class);
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is dropped because the target method takes no argument.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PhoneChangeStep3Fragment target = this.target;
    // target is nulled on the first call, so a repeated unbind() stops here instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBindPhone = null;
    target.tvFinish = null;

    finishView.setOnClickListener(null);
    finishView = null;
  }
}
