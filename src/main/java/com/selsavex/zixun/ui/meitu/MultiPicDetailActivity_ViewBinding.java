/*
 * Looks up the five views declared in MultiPicDetailActivity by id in the inflated layout after
 * the base binding has run; each lookup fails if the view is missing or has another type, using
 * the field name in its message. unbind clears them and then the base fields.
 */
package com.selsavex.zixun.ui.meitu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.selsavex.zixun.R;
import com.selsavex.zixun.ui.meitu.base.BaseMTDetailActivity_ViewBinding;

public class MultiPicDetailActivity_ViewBinding extends BaseMTDetailActivity_ViewBinding {
  private MultiPicDetailActivity mActivity;

  public MultiPicDetailActivity_ViewBinding(MultiPicDetailActivity activity, View source) {
    super(activity, source);
    this.mActivity = activity;
    activity.mPageIndexTv = Utils.findRequiredViewAsType(source, R.id.text_view2, "field 'mPageIndexTv'", TextView.class);
    activity.mShareIcon = Utils.findRequiredViewAsType(source, R.id.icon_share, "field 'mShareIcon'", ImageView.class);
    activity.mTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mTitle'", TextView.class);
    activity.mLabel = Utils.findRequiredViewAsType(source, R.id.text_view1, "field 'mLabel'", TextView.class);
    activity.mDescription = Utils.findRequiredViewAsType(source, R.id.text_description, "field 'mDescription'", TextView.class);
  }

  @Override
  public void unbind() {
    MultiPicDetailActivity activity = this.mActivity;
    // mActivity is nulled on the first call, so a second unbind throws instead of clearing the
    // fields again.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.mActivity = null;
    activity.mPageIndexTv = null;
    activity.mShareIcon = null;
    activity.mTitle = null;
    activity.mLabel = null;
    activity.mDescription = null;
    super.unbind();
  }
}
