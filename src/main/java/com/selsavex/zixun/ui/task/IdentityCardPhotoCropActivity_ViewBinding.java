/*
 * Finds the required JiaClipDraweeView with id cover_image and stores it in mCoverImage; unbind()
 * nulls that field and throws if called a second time.
 */
package com.selsavex.zixun.ui.task;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;
import com.selsavex.zixun.widget.JiaClipDraweeView;

public class IdentityCardPhotoCropActivity_ViewBinding implements Unbinder {
  private IdentityCardPhotoCropActivity target;

  public IdentityCardPhotoCropActivity_ViewBinding(IdentityCardPhotoCropActivity target,
      View source) {
    this.target = target;

    target.mCoverImage = Utils.findRequiredViewAsType(source, R.id.cover_image, "field 'mCoverImage'", JiaClipDraweeView.class);
  }

  @Override
  public void unbind() {
    IdentityCardPhotoCropActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // target is cleared first, so a repeated unbind() reaches the guard and throws instead of
    // clearing fields twice.
    this.target = null;

    target.mCoverImage = null;
  }
}
