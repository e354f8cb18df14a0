/*
 * Binds the bonus_image view to the activity's mBonusIv field and routes its clicks to
 * showBonusPage through a debouncing listener; unbind undoes both. findRequiredView throws if the
 * view is absent from the source layout.
 */
package com.selsavex.zixun.ui.article;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;

public class BaseCommentAcitivity_ViewBinding implements Unbinder {
  private BaseCommentAcitivity target;

  private View bonusImageView;

  public BaseCommentAcitivity_ViewBinding(final BaseCommentAcitivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bonus_image, "field 'mBonusIv' and method 'showBonusPage'");
    target.mBonusIv = Utils.castView(view, R.id.bonus_image, "field 'mBonusIv'", JiaSimpleDraweeView.class);
    bonusImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showBonusPage();
      }
    });
  }

  @Override
  public void unbind() {
    BaseCommentAcitivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBonusIv = null;

    // Detaching the listener drops the view's last reference back to the activity.
    bonusImageView.setOnClickListener(null);
    bonusImageView = null;
  }
}
