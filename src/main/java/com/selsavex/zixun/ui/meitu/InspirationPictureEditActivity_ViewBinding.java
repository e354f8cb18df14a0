/*
 * Binds InspirationPictureEditActivity's views: the constructor finds the title label, the save
 * button and both edit fields in source, stores them in the activity's fields, and routes clicks
 * on click_container to close through a debouncing listener. unbind clears those fields and that
 * listener; it can run once, and a second call throws IllegalStateException.
 */
package com.selsavex.zixun.ui.meitu;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavavo.o2o.pro.R;

public class InspirationPictureEditActivity_ViewBinding implements Unbinder {
  private com.selsavex.zixun.ui.meitu.InspirationPictureEditActivity activity;

  /**
   * Kept so unbind can remove the click listener.
   */
  private View clickContainerView;

  public InspirationPictureEditActivity_ViewBinding(
      final com.selsavex.zixun.ui.meitu.InspirationPictureEditActivity activity, View source) {
    this.activity = activity;
    // Each lookup throws if the view is missing or of another type, naming the field in the
    // message.
    activity.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'",
        TextView.class);
    activity.mSaveBtn = Utils.findRequiredViewAsType(source, com.selsavex.zixun.R.id.right_btn, "field 'mSaveBtn'", TextView.class);
    activity.mTitleEdit = Utils.findRequiredViewAsType(source, com.selsavex.zixun.R.id.edit_text1, "field 'mTitleEdit'", EditText.class);
    activity.mDesEdit = Utils.findRequiredViewAsType(source, com.selsavex.zixun.R.id.edit_text2, "field 'mDesEdit'", EditText.class);
    clickContainerView = Utils.findRequiredView(source, com.selsavex.zixun.R.id.click_container, "method 'close'");
    clickContainerView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.close();
      }
    });
  }

  @Override
  public void unbind() {
    com.selsavex.zixun.ui.meitu.InspirationPictureEditActivity activity = this.activity;
    // A null activity means unbind has already run.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;
    activity.mTitleTv = null;
    activity.mSaveBtn = null;
    activity.mTitleEdit = null;
    activity.mDesEdit = null;

    clickContainerView.setOnClickListener(null);
    clickContainerView = null;
  }
}
