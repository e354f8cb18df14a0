/*
 * Connects a BaseInformationViewHolder to the views in its row layout and later releases them. The
 * constructor looks up each view by resource id under the source view and writes it into the
 * holder's fields. unbind clears those fields and the stored target. Subclass bindings call this
 * constructor first and then fill their own fields, and they call super.unbind last.
 */
package com.selsavex.zixun.ui.home.information;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class InformationListAdapter$BaseInformationViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. unbind sets it to null, so a second unbind call throws instead of clearing
   * the fields twice.
   */
  private InformationListAdapter.BaseInformationViewHolder target;

  public InformationListAdapter$BaseInformationViewHolder_ViewBinding(
      InformationListAdapter.BaseInformationViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent under source or the view has a different
    // class, and the quoted text names the field in that error.
    target.title = Utils.findRequiredViewAsType(source, R.id.row_title, "field 'title'", TextView.class);
    target.tagName = Utils.findRequiredViewAsType(source, R.id.text_view1, "field 'tagName'", TextView.class);
    target.replyCount = Utils.findRequiredViewAsType(source, R.id.text_view2, "field 'replyCount'", TextView.class);
    target.viewCount = Utils.findRequiredViewAsType(source, R.id.text_view3, "field 'viewCount'", TextView.class);
    target.setTopTv = Utils.findRequiredViewAsType(source, R.id.text_view4, "field 'setTopTv'", TextView.class);
    target.adIcon = Utils.findRequiredViewAsType(source, R.id.icon_left, "field 'adIcon'", ImageView.class);
    target.recommendIcon = Utils.findRequiredViewAsType(source, R.id.icon_right, "field 'recommendIcon'", ImageView.class);
    target.closeIcon = Utils.findRequiredViewAsType(source, R.id.icon_close, "field 'closeIcon'", ImageView.class);
    // hotArea is declared as a plain View, so the lookup needs no class check.
    target.hotArea = Utils.findRequiredView(source, R.id.hot_area, "field 'hotArea'");
  }

  @Override
  public void unbind() {
    InformationListAdapter.BaseInformationViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.tagName = null;
    target.replyCount = null;
    target.viewCount = null;
    target.setTopTv = null;
    target.adIcon = null;
    target.recommendIcon = null;
    target.closeIcon = null;
    target.hotArea = null;
  }
}
