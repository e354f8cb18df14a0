/*
 * Connects SettingMsgNoticeActivity to its layout by sending clicks on the back icon and on the
 * new-message-notice row to the one onClick method. That method gets the clicked view, so it can
 * tell the two apart; unbind detaches both listeners and drops the views.
 */
package com.selsavex.zixun.ui.settings;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public final class SettingMsgNoticeActivity_ViewBinding implements Unbinder {
  private SettingMsgNoticeActivity target;

  /**
   * Each clickable view is kept in its own field only so unbind can remove its listener later.
   */
  private View ivBackView;

  private View clNewMsgNoticeView;

  public SettingMsgNoticeActivity_ViewBinding(final SettingMsgNoticeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The local view variable is reused for the second lookup, which is why the first view was
    // saved to a field before this.
    view = Utils.findRequiredView(source, R.id.cl_new_msg_notice, "method 'onClick'");
    clNewMsgNoticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target first makes a second unbind call fail here instead of reaching the views,
    // which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    clNewMsgNoticeView.setOnClickListener(null);
    clNewMsgNoticeView = null;
  }
}
