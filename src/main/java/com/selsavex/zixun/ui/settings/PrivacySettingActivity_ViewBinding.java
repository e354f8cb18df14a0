/*
 * Connects PrivacySettingActivity to its layout. The constructor finds the click_container view in
 * the given source and makes its clicks call the activity's back method, and unbind undoes that
 * exactly once.
 */
package com.selsavex.zixun.ui.settings;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public final class PrivacySettingActivity_ViewBinding implements Unbinder {
  private PrivacySettingActivity target;

  private View clickContainerView;

  public PrivacySettingActivity_ViewBinding(final PrivacySettingActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no click_container; the text names the bound method so the error
    // message says what needed the view.
    view = Utils.findRequiredView(source, R.id.click_container, "method 'back'");
    clickContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    clickContainerView.setOnClickListener(null);
    clickContainerView = null;
  }
}
