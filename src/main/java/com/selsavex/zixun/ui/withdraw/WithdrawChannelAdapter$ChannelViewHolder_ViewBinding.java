/*
 * Fills the ChannelViewHolder's name field from its item view when the holder is built and clears
 * it again on unbind. A missing tv_name id throws at bind time, and a second unbind throws
 * IllegalStateException.
 */
package com.selsavex.zixun.ui.withdraw;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class WithdrawChannelAdapter$ChannelViewHolder_ViewBinding implements Unbinder {
  private WithdrawChannelAdapter.ChannelViewHolder target;

  public WithdrawChannelAdapter$ChannelViewHolder_ViewBinding(
      WithdrawChannelAdapter.ChannelViewHolder target, View source) {
    this.target = target;

    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
  }

  @Override
  public void unbind() {
    WithdrawChannelAdapter.ChannelViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvName = null;
  }
}
