/*
 * Binds the bonus image after the base binding has bound the shared recycler view. unbind clears
 * this class's field first, then delegates, and throws if called twice.
 */
package com.selsavex.zixun.ui.post.fragment;

import android.view.View;

import butterknife.internal.Utils;

import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ui.post.fragment.base.BasePostPageFragment_ViewBinding;

public class PostDetailPageFragment_ViewBinding extends BasePostPageFragment_ViewBinding {
  private PostDetailPageFragment target;

  public PostDetailPageFragment_ViewBinding(PostDetailPageFragment target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the layout lacks this id or the view is not a JiaSimpleDraweeView.
    target.mBonusIv = Utils.findRequiredViewAsType(source, R.id.bonus_image, "field 'mBonusIv'", JiaSimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    PostDetailPageFragment target = this.target;
    // A second unbind fails here because target was nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBonusIv = null;

    super.unbind();
  }
}
