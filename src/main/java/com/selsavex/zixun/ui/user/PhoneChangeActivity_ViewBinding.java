/*
 * Assigns PhoneChangeActivity's six step TextViews from the source view and sends taps on
 * left_image_button to the no-argument onViewClicked(). unbind clears the six fields, detaches
 * that listener, and throws if called a second time.
 */
package com.selsavex.zixun.ui.user;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

/** The three step indicators and their labels; the back icon calls onViewClicked(). */
public class PhoneChangeActivity_ViewBinding implements Unbinder {
  private PhoneChangeActivity target;

  /**
   * left_image_button has no field in the activity, so this is the only reference unbind can use
   * to remove its listener.
   */
  private View backView;

  public PhoneChangeActivity_ViewBinding(final PhoneChangeActivity target, View source) {
    this.target = target;

    target.tvStep1 = Utils.findRequiredViewAsType(source, R.id.tv_setp1, "field 'tvStep1'", TextView.class);
    target.tvStep2 = Utils.findRequiredViewAsType(source, R.id.tv_setp2, "field 'tvStep2'", TextView.class);
    target.tvStep3 = Utils.findRequiredViewAsType(source, R.id.tv_setp3, "field 'tvStep3'", TextView.class);
    target.tvStep1Txt = Utils.findRequiredViewAsType(source, R.id.tv_sep1_txt, "field 'tvStep1Txt'", TextView.class);
    target.tvStep2Txt = Utils.findRequiredViewAsType(source, R.id.tv_sep2_txt, "field 'tvStep2Txt'", TextView.class);
    target.tvStep3Txt = Utils.findRequiredViewAsType(source, R.id.tv_sep3_txt, "field 'tvStep3Txt'", TextView.class);
    backView = Utils.findRequiredView(source, R.id.left_image_button, "method 'onViewClicked'");
    // Butter Knife's debouncing listener ignores further clicks on any debounced view until its
    // posted re-enable runs on the main thread. A tap landing in that window never reaches
    // onViewClicked().
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PhoneChangeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStep1 = null;
    target.tvStep2 = null;
    target.tvStep3 = null;
    target.tvStep1Txt = null;
    target.tvStep2Txt = null;
    target.tvStep3Txt = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
