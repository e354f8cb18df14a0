/*
 * Connects AdPageActivity to its inflated layout: the constructor finds the ring, ad image and bow
 * views by id, assigns them to the activity's fields, and wires debounced click listeners that
 * call stop for the ring and clickImage for the detail text. The two clicked views are kept so
 * that unbind can detach their listeners; unbind clears every reference, and a second call throws.
 */
package com.selsavex.zixun.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.widget.RoundProgressBar;

public class AdPageActivity_ViewBinding implements Unbinder {
  private AdPageActivity target;

  private View roundBarView;

  private View gotoDetailView;

  public AdPageActivity_ViewBinding(final AdPageActivity target, View source) {
    this.target = target;

    View view;
    // A missing id fails here, using the given description, so a layout without these views fails
    // at bind time rather than at first use.
    view = Utils.findRequiredView(source, R.id.round_bar, "field 'mRoundBar' and method 'stop'");
    target.mRoundBar = Utils.castView(view, R.id.round_bar, "field 'mRoundBar'", RoundProgressBar.class);
    roundBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.stop();
      }
    });
    target.mAdImageView = Utils.findRequiredViewAsType(source, R.id.ad_image, "field 'mAdImageView'", JiaSimpleDraweeView.class);
    target.mImgBow = Utils.findRequiredViewAsType(source, R.id.img_bow, "field 'mImgBow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_goto_detail, "method 'clickImage'");
    gotoDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickImage();
      }
    });
  }

  @Override
  public void unbind() {
    AdPageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call hit the exception above.
    this.target = null;

    target.mRoundBar = null;
    target.mAdImageView = null;
    target.mImgBow = null;

    roundBarView.setOnClickListener(null);
    roundBarView = null;
    gotoDetailView.setOnClickListener(null);
    gotoDetailView = null;
  }
}
