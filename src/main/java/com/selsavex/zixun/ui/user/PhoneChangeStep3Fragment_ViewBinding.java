package com.selsavex.zixun.ui.user;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

/**
 * tvBindPhone is both a field and the click source for the no-argument onViewClicked(); tvFinish
 * gets no listener.
 */
public class PhoneChangeStep3Fragment_ViewBinding implements Unbinder {
  private PhoneChangeStep3Fragment target;

  private View bindPhoneView;

  public PhoneChangeStep3Fragment_ViewBinding(final PhoneChangeStep3Fragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_bind_phone, "field 'tvBindPhone' and method 'onViewClicked'");
    target.tvBindPhone = Utils.castView(view, R.id.tv_bind_phone, "field 'tvBindPhone'", TextView.class);
    bindPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvFinish = Utils.findRequiredViewAsType(source, R.id.tv_finish, "field 'tvFinish'", TextView.class);
  }

  @Override
  public void unbind() {
    PhoneChangeStep3Fragment target = this.target;
    // Unbinding twice fails here rather than silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBindPhone = null;
    target.tvFinish = null;

    // Detaching the listener drops the view's reference to the fragment.
    bindPhoneView.setOnClickListener(null);
    bindPhoneView = null;
  }
}
