/*
 * Binds BankUnbindActivity's icon, name and card number views to its fields. Taps on the toolbar
 * back area and the unbind button go to clickToolbarBack and clickUnbind through debouncing click
 * listeners. The two clickable views are held here so that unbind can clear their listeners.
 * unbind runs once and throws IllegalStateException on a second call.
 */
package com.selsavex.zixun.ui.withdraw;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;

public class BankUnbindActivity_ViewBinding implements Unbinder {
  private BankUnbindActivity target;

  private View toolbarBackView;

  private View unbindView;

  public BankUnbindActivity_ViewBinding(final BankUnbindActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or if the view is not of the given class.
    target.mIvBankIcon = Utils.findRequiredViewAsType(source, R.id.iv_bank_icon, "field 'mIvBankIcon'", JiaSimpleDraweeView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.iv_bank_name, "field 'mTvName'", TextView.class);
    target.mTvCardNumber = Utils.findRequiredViewAsType(source, R.id.iv_bank_card_number, "field 'mTvCardNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_toolbar_back, "method 'clickToolbarBack'");
    toolbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToolbarBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_unbind, "method 'clickUnbind'");
    unbindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickUnbind();
      }
    });
  }

  @Override
  public void unbind() {
    BankUnbindActivity target = this.target;
    // A second unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBankIcon = null;
    target.mTvName = null;
    target.mTvCardNumber = null;

    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    unbindView.setOnClickListener(null);
    unbindView = null;
  }
}
