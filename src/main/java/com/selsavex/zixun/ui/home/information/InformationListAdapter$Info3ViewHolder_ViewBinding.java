/*
 * Binds the single image and the duration text of an Info3ViewHolder on top of the shared row
 * views. unbind clears both before the parent clears the rest.
 */
package com.selsavex.zixun.ui.home.information;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;

public class InformationListAdapter$Info3ViewHolder_ViewBinding
    extends InformationListAdapter$BaseInformationViewHolder_ViewBinding {
  private InformationListAdapter.Info3ViewHolder target;

  public InformationListAdapter$Info3ViewHolder_ViewBinding(
      InformationListAdapter.Info3ViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // Uses the same row_image id as the Info1 binding, but it is looked up in layout 3 here.
    target.image = Utils.findRequiredViewAsType(source, R.id.row_image, "field 'image'", JiaSimpleDraweeView.class);
    // The adapter shows this text only for entity type 5.
    target.timeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'timeText'", TextView.class);
  }

  @Override
  public void unbind() {
    InformationListAdapter.Info3ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.timeText = null;

    super.unbind();
  }
}
