/*
 * Looks up the new-phone and code EditTexts and two TextViews in the fragment's inflated view and
 * writes them into the fragment's fields. Clicks on both TextViews go to the single
 * onViewClicked(View), which has to tell them apart by the view it receives. unbind() undoes this
 * once: it clears the fragment's fields, then detaches the listeners through the views kept here.
 */
package com.selsavex.zixun.ui.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class PhoneChangeStep2Fragment_ViewBinding implements Unbinder {
  private PhoneChangeStep2Fragment target;

  /**
   * Kept apart from target.tvNext so unbind() can still reach the view after the fragment field is
   * nulled.
   */
  private View tvNextView;

  private View tvSendCodeView;

  public PhoneChangeStep2Fragment_ViewBinding(final PhoneChangeStep2Fragment target, View source) {
    this.target = target;

    View view;
    target.etNewPhone = Utils.findRequiredViewAsType(source, R.id.et_new_phone, "field 'etNewPhone'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    tvNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Same handler as tv_next; the fragment field for this id is named mSendBtn.
    view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'mSendBtn' and method 'onViewClicked'");
    target.mSendBtn = Utils.castView(view, R.id.tv_send_code, "field 'mSendBtn'", TextView.class);
    tvSendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PhoneChangeStep2Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etNewPhone = null;
    target.etCode = null;
    target.tvNext = null;
    target.mSendBtn = null;

    tvNextView.setOnClickListener(null);
    tvNextView = null;
    tvSendCodeView.setOnClickListener(null);
    tvSendCodeView = null;
  }
}
