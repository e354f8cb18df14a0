/*
 * Looks up the holder's name text and divider line in the item view and assigns them to the
 * holder; unbind clears both references and detaches the holder.
 */
package com.selsavex.zixun.ui.coin.intro.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class CoinIntroRuleAdapter$CoinIntroRuleViewHolder_ViewBinding implements Unbinder {
  private CoinIntroRuleAdapter.CoinIntroRuleViewHolder target;

  public CoinIntroRuleAdapter$CoinIntroRuleViewHolder_ViewBinding(
      CoinIntroRuleAdapter.CoinIntroRuleViewHolder target, View source) {
    this.target = target;

    // Both lookups throw if the layout lacks the id, so a missing view fails at bind time rather
    // than later.
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mVLine = Utils.findRequiredView(source, R.id.v_line, "field 'mVLine'");
  }

  @Override
  public void unbind() {
    CoinIntroRuleAdapter.CoinIntroRuleViewHolder target = this.target;
    // A second unbind call fails here because the target has already been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvName = null;
    target.mVLine = null;
  }
}
