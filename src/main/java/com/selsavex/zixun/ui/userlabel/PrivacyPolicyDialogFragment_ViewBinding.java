/*
 * Binds mTextView5 into PrivacyPolicyDialogFragment and sends clicks on tv_disagree and tv_agree
 * to the same onClick(View), which picks its branch by the view's id. The two buttons have no
 * fragment fields, so the views are kept here only so unbind() can detach their listeners.
 */
package com.selsavex.zixun.ui.userlabel;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class PrivacyPolicyDialogFragment_ViewBinding implements Unbinder {
  private PrivacyPolicyDialogFragment target;

  private View disagreeView;

  private View agreeView;

  public PrivacyPolicyDialogFragment_ViewBinding(final PrivacyPolicyDialogFragment target,
                                                 View source) {
    this.target = target;

    View view;
    target.mTextView5 = Utils.findRequiredViewAsType(source, R.id.text_view5, "field 'mTextView5'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_disagree, "method 'onClick'");
    disagreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view on so onClick can switch on its id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agree, "method 'onClick'");
    agreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PrivacyPolicyDialogFragment target = this.target;
    // Set to null just below, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView5 = null;

    disagreeView.setOnClickListener(null);
    disagreeView = null;
    agreeView.setOnClickListener(null);
    agreeView = null;
  }
}
