/*
 * Binds the six TextViews of AccountSelectionFragment by id, text_view through text_view5, and
 * sends bottom_btn clicks to its confirm(). unbind() nulls the six fields and detaches the click
 * listener, and works only once per binding.
 */
package com.selsavex.zixun.ui.user.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class AccountSelectionFragment_ViewBinding implements Unbinder {
  private AccountSelectionFragment target;

  /**
   * bottom_btn has no field in the fragment, so this is the only reference unbind() can use to
   * remove the listener.
   */
  private View confirmView;

  public AccountSelectionFragment_ViewBinding(final AccountSelectionFragment target, View source) {
    this.target = target;

    View view;
    target.mPrompt = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'mPrompt'", TextView.class);
    target.mNickName = Utils.findRequiredViewAsType(source, R.id.text_view1, "field 'mNickName'", TextView.class);
    target.NoteCount = Utils.findRequiredViewAsType(source, R.id.text_view2, "field 'NoteCount'", TextView.class);
    target.FansCount = Utils.findRequiredViewAsType(source, R.id.text_view3, "field 'FansCount'", TextView.class);
    target.CoinCount = Utils.findRequiredViewAsType(source, R.id.text_view4, "field 'CoinCount'", TextView.class);
    target.Balance = Utils.findRequiredViewAsType(source, R.id.text_view5, "field 'Balance'", TextView.class);
    // Only a method is bound to this id, so the view is not cast to a type.
    view = Utils.findRequiredView(source, R.id.bottom_btn, "method 'confirm'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
  }

  @Override
  public void unbind() {
    AccountSelectionFragment target = this.target;
    // Set to null just below, so a second call reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPrompt = null;
    target.mNickName = null;
    target.NoteCount = null;
    target.FansCount = null;
    target.CoinCount = null;
    target.Balance = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
