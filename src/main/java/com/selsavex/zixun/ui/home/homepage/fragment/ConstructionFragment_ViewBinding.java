/*
 * Connects ConstructionFragment to its views using ButterKnife's generated pattern. The
 * constructor assigns the nickname TextView to the target's field. It also wires the bottom button
 * and the close icon to the target's methods, through debouncing click listeners. unbind undoes
 * each of these steps and may be called only once.
 */
package com.selsavex.zixun.ui.home.homepage.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class ConstructionFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as cleared.
   */
  private ConstructionFragment target;

  /**
   * Both clicked views are kept so unbind can remove their listeners.
   */
  private View bottomBtnView;

  private View iconCloseView;

  public ConstructionFragment_ViewBinding(final ConstructionFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or has the wrong type; the quoted
    // description goes into that error message.
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'nameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bottom_btn, "method 'managerConstruction'");
    bottomBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.managerConstruction();
      }
    });
    view = Utils.findRequiredView(source, R.id.icon_close, "method 'close'");
    iconCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    ConstructionFragment target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;

    bottomBtnView.setOnClickListener(null);
    bottomBtnView = null;
    iconCloseView.setOnClickListener(null);
    iconCloseView = null;
  }
}
