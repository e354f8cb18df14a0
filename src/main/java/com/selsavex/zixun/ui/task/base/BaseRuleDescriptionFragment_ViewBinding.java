/*
 * Binds the rule description fragment's title and description text views and routes clicks on the
 * close icon to close. unbind clears these fields and the listener, and it can run only once.
 */
package com.selsavex.zixun.ui.task.base;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavavo.o2o.pro.R;

public class BaseRuleDescriptionFragment_ViewBinding implements Unbinder {
  private BaseRuleDescriptionFragment target;

  private View closeIconView;

  /**
   * Both lookups throw if an id is missing from source or has the wrong type.
   */
  public BaseRuleDescriptionFragment_ViewBinding(BaseRuleDescriptionFragment target, View source) {
    this.target = target;

    View view;
    // title_tv comes from com.quavavo.o2o.pro.R, while des_tv and close_icon come from
    // com.selsavex.zixun.R.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitle'", TextView.class);
    target.mDes = Utils.findRequiredViewAsType(source, com.selsavex.zixun.R.id.des_tv, "field 'mDes'", TextView.class);
    view = Utils.findRequiredView(source, com.selsavex.zixun.R.id.close_icon, "method 'close'");
    closeIconView = view;
    // Clicks are debounced and then call close, which dismisses the dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    BaseRuleDescriptionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mDes = null;

    // Clears the listener so the view no longer reaches the fragment after unbinding.
    closeIconView.setOnClickListener(null);
    closeIconView = null;
  }
}
