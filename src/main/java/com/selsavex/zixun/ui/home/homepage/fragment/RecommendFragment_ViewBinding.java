/*
 * Binds a RecommendFragment's scroll view and image from its inflated layout, and sends taps on
 * the image to toWarmHomePage. The constructor looks up both required views in source and keeps
 * the image view so unbind can detach its listener. unbind works only once, because it nulls
 * target first.
 */
package com.selsavex.zixun.ui.home.homepage.fragment;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;

public class RecommendFragment_ViewBinding implements Unbinder {
  private RecommendFragment target;

  private View viewWarmImg;

  public RecommendFragment_ViewBinding(final RecommendFragment target, View source) {
    this.target = target;

    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'mScrollView'", NestedScrollView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.warm_img, "field 'mWarmImg' and method 'toWarmHomePage'");
    target.mWarmImg = Utils.castView(view, R.id.warm_img, "field 'mWarmImg'", JiaSimpleDraweeView.class);
    // Keeping this reference lets unbind remove the listener without looking the view up again.
    viewWarmImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toWarmHomePage();
      }
    });
  }

  @Override
  public void unbind() {
    RecommendFragment target = this.target;
    // A second unbind call lands here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScrollView = null;
    target.mWarmImg = null;

    // The anonymous listener captures target, so removing it stops the view from keeping the
    // fragment reachable.
    viewWarmImg.setOnClickListener(null);
    viewWarmImg = null;
  }
}
