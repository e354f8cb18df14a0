/*
 * Links a WithdrawSuccessDialog to its view by finding the close layout and the earn-coin view by
 * id and sending their clicks to clickClose and clickEarnCoin. No field of the dialog is assigned,
 * so unbind only detaches the two listeners and drops its references. unbind can succeed only
 * once.
 */
package com.selsavex.zixun.ui.dialog.withdraw;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class WithdrawSuccessDialog_ViewBinding implements Unbinder {
  private WithdrawSuccessDialog target;

  private View layoutCloseView;

  private View earnCoinView;

  public WithdrawSuccessDialog_ViewBinding(final WithdrawSuccessDialog target, View source) {
    this.target = target;

    View view;
    // Throws if layout_close is missing, naming clickClose in the message, so the layout must keep
    // this id.
    view = Utils.findRequiredView(source, R.id.layout_close, "method 'clickClose'");
    layoutCloseView = view;
    // Taps that arrive before the main thread runs the posted debounce reset are dropped, so
    // clickClose runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_earn_coin, "method 'clickEarnCoin'");
    earnCoinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEarnCoin();
      }
    });
  }

  @Override
  public void unbind() {
    WithdrawSuccessDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeat call fail at the check above.
    this.target = null;

    // Detaching the listeners releases the references they hold to the dialog through target.
    layoutCloseView.setOnClickListener(null);
    layoutCloseView = null;
    earnCoinView.setOnClickListener(null);
    earnCoinView = null;
  }
}
