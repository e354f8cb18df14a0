/*
 * Connects a WithdrawFailedDialog to its inflated view. It finds the title text view and the two
 * clickable views by id, stores the title in the dialog, and sends clicks on the close icon and
 * the earn-coin view to close and clickEarnCoin. unbind reverses this and can succeed only once.
 */
package com.selsavex.zixun.ui.dialog.withdraw;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class WithdrawFailedDialog_ViewBinding implements Unbinder {
  private WithdrawFailedDialog target;

  private View iconCloseView;

  private View earnCoinView;

  public WithdrawFailedDialog_ViewBinding(final WithdrawFailedDialog target, View source) {
    this.target = target;

    // Throws if tv_title is missing or is not a TextView, so the layout must keep that id on a
    // TextView.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.icon_close, "method 'close'");
    iconCloseView = view;
    // Butter Knife's debouncing listener ignores further clicks until a reset posted to the main
    // thread has run, so a fast double tap calls close once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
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
    WithdrawFailedDialog target = this.target;
    // target is cleared before anything else, so a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which reference
    // the dialog.
    iconCloseView.setOnClickListener(null);
    iconCloseView = null;
    earnCoinView.setOnClickListener(null);
    earnCoinView = null;
  }
}
