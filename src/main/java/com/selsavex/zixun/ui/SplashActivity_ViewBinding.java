/*
 * Fills SplashActivity's four view fields from the layout and clears them on unbind.
 */
package com.selsavex.zixun.ui;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavavo.o2o.pro.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  /**
   * Each lookup requires the view to exist with the given type; the quoted field name is used in
   * the error raised otherwise.
   */
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.mRayView = Utils.findRequiredViewAsType(source, R.id.ray, "field 'mRayView'", ImageView.class);
    target.mSloganView = Utils.findRequiredViewAsType(source, R.id.slogan, "field 'mSloganView'", ImageView.class);
    target.mCoverImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mCoverImageView'", ImageView.class);
    target.mViewStub = Utils.findRequiredViewAsType(source, R.id.view_stub, "field 'mViewStub'", ViewStub.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // The target is cleared first, so a second unbind is detected and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRayView = null;
    target.mSloganView = null;
    target.mCoverImageView = null;
    target.mViewStub = null;
  }
}
