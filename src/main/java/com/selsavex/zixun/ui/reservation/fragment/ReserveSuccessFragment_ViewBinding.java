/*
 * Binds ReserveSuccessFragment's text view and puts a debounced click listener on the bottom
 * button that calls drawLottery. unbind clears the field, detaches the listener and drops the
 * target, and it throws if called a second time.
 */
package com.selsavex.zixun.ui.reservation.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class ReserveSuccessFragment_ViewBinding implements Unbinder {
  private ReserveSuccessFragment target;

  private View viewBottomBtn;

  public ReserveSuccessFragment_ViewBinding(final ReserveSuccessFragment target, View source) {
    this.target = target;

    View view;
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'mTextView'", TextView.class);
    // The button view is kept in a field only so unbind can remove its listener later.
    view = Utils.findRequiredView(source, R.id.bottom_btn, "method 'drawLottery'");
    viewBottomBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.drawLottery();
      }
    });
  }

  @Override
  public void unbind() {
    ReserveSuccessFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;

    viewBottomBtn.setOnClickListener(null);
    viewBottomBtn = null;
  }
}
