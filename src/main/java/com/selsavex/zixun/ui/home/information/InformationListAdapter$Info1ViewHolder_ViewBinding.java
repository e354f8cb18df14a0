/*
 * Binds the extra views of an Info1ViewHolder, its cover image and play icon, after the parent
 * binding has filled the shared row views. unbind clears these two views before the parent clears
 * the rest.
 */
package com.selsavex.zixun.ui.home.information;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;

public class InformationListAdapter$Info1ViewHolder_ViewBinding
    extends InformationListAdapter$BaseInformationViewHolder_ViewBinding {
  /**
   * The parent's target field is private, so this level keeps its own copy and clears it
   * separately.
   */
  private InformationListAdapter.Info1ViewHolder target;

  public InformationListAdapter$Info1ViewHolder_ViewBinding(
      InformationListAdapter.Info1ViewHolder target, View source) {
    // The parent runs first, so a missing shared view fails before the cover lookups.
    super(target, source);

    this.target = target;

    target.coverImage = Utils.findRequiredViewAsType(source, R.id.row_image, "field 'coverImage'", JiaSimpleDraweeView.class);
    target.playIcon = Utils.findRequiredViewAsType(source, R.id.row_icon, "field 'playIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    InformationListAdapter.Info1ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coverImage = null;
    target.playIcon = null;

    // The parent then clears the shared fields and its own target.
    super.unbind();
  }
}
