/*
 * Binds the three image slots of an Info2ViewHolder, ids row_image1 to row_image3, after the
 * parent binding has filled the shared row views. unbind clears the three slots and then hands off
 * to the parent.
 */
package com.selsavex.zixun.ui.home.information;

import android.view.View;

import butterknife.internal.Utils;

import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;

public class InformationListAdapter$Info2ViewHolder_ViewBinding
    extends InformationListAdapter$BaseInformationViewHolder_ViewBinding {
  private InformationListAdapter.Info2ViewHolder target;

  public InformationListAdapter$Info2ViewHolder_ViewBinding(
      InformationListAdapter.Info2ViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // Each slot must be a JiaSimpleDraweeView. The adapter later sizes all three to the same
    // width.
    target.image1 = Utils.findRequiredViewAsType(source, R.id.row_image1, "field 'image1'", JiaSimpleDraweeView.class);
    target.image2 = Utils.findRequiredViewAsType(source, R.id.row_image2, "field 'image2'", JiaSimpleDraweeView.class);
    target.image3 = Utils.findRequiredViewAsType(source, R.id.row_image3, "field 'image3'", JiaSimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    InformationListAdapter.Info2ViewHolder target = this.target;
    // This check runs before super.unbind, so a repeated call fails without touching the shared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image1 = null;
    target.image2 = null;
    target.image3 = null;

    super.unbind();
  }
}
