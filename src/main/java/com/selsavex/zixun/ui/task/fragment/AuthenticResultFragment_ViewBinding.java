/*
 * Binds the verification result fragment's status views to its fields and routes clicks on
 * click_container to back. unbind releases them once.
 */
package com.selsavex.zixun.ui.task.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class AuthenticResultFragment_ViewBinding implements Unbinder {
  private AuthenticResultFragment target;

  private View clickContainerView;

  /**
   * Each required lookup throws if the id is missing from source. mStatusBarView is bound without
   * a type check because the field is a plain View. image_view resolves through
   * com.quavavo.o2o.pro.R while the other ids use com.selsavex.zixun.R.
   */
  public AuthenticResultFragment_ViewBinding(AuthenticResultFragment target, View source) {
    this.target = target;

    View view;
    target.mStatusBarView = Utils.findRequiredView(source, R.id.view, "field 'mStatusBarView'");
    target.mStatusIv = Utils.findRequiredViewAsType(source, com.quavavo.o2o.pro.R.id.image_view, "field 'mStatusIv'", ImageView.class);
    target.mStatusTv = Utils.findRequiredViewAsType(source, R.id.text_view1, "field 'mStatusTv'", TextView.class);
    target.mPromptTv = Utils.findRequiredViewAsType(source, R.id.text_view2, "field 'mPromptTv'", TextView.class);
    target.mModifyBtn = Utils.findRequiredViewAsType(source, R.id.bottom_btn, "field 'mModifyBtn'", TextView.class);
    view = Utils.findRequiredView(source, R.id.click_container, "method 'back'");
    clickContainerView = view;
    // Clicks are debounced and then call back, which finishes the host activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    AuthenticResultFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusBarView = null;
    target.mStatusIv = null;
    target.mStatusTv = null;
    target.mPromptTv = null;
    target.mModifyBtn = null;

    // Removing the listener stops later clicks from reaching the released fragment.
    clickContainerView.setOnClickListener(null);
    clickContainerView = null;
  }
}
