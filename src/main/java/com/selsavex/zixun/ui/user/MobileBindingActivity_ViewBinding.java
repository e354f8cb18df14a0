/*
 * Wires views from the inflated layout into MobileBindingActivity's fields and routes taps on the
 * send and bind buttons to sendCaptcha and bind through debouncing listeners. unbind clears the
 * fields and listeners, and it can succeed only once.
 */
package com.selsavex.zixun.ui.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class MobileBindingActivity_ViewBinding implements Unbinder {
  private MobileBindingActivity target;

  private View viewSendCaptcha;

  private View viewBind;

  public MobileBindingActivity_ViewBinding(final MobileBindingActivity target, View source) {
    this.target = target;

    View view;
    target.mPhoneEt = Utils.findRequiredViewAsType(source, R.id.edit_text1, "field 'mPhoneEt'", EditText.class);
    target.mCaptchaEt = Utils.findRequiredViewAsType(source, R.id.edit_text2, "field 'mCaptchaEt'", EditText.class);
    // Throws with the given description if the id is missing from the layout. The view is kept so
    // its listener can be removed in unbind.
    view = Utils.findRequiredView(source, R.id.text_view, "field 'mSendBtn' and method 'sendCaptcha'");
    target.mSendBtn = Utils.castView(view, R.id.text_view, "field 'mSendBtn'", TextView.class);
    viewSendCaptcha = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendCaptcha();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_btn, "field 'mBindBtn' and method 'bind'");
    target.mBindBtn = Utils.castView(view, R.id.bottom_btn, "field 'mBindBtn'", TextView.class);
    viewBind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bind();
      }
    });
  }

  @Override
  public void unbind() {
    MobileBindingActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhoneEt = null;
    target.mCaptchaEt = null;
    target.mSendBtn = null;
    target.mBindBtn = null;

    // Removing the listeners drops their references to the activity held by the anonymous classes.
    viewSendCaptcha.setOnClickListener(null);
    viewSendCaptcha = null;
    viewBind.setOnClickListener(null);
    viewBind = null;
  }
}
