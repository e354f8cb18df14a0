/*
 * Connects PosterPreviewActivity's views to its fields and its two header views to onViewClicked,
 * and undoes both on unbind. The constructor looks up each view by id under the given source view
 * and casts it to the field's type. The left header button and the right header text also get a
 * DebouncingOnClickListener that forwards the click to onViewClicked. unbind nulls every field and
 * removes both listeners, and may run only once.
 */
package com.selsavex.zixun.ui.post;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;

public class PosterPreviewActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null here means the bindings are already gone.
   */
  private PosterPreviewActivity target;

  /**
   * Kept only so unbind can remove the click listener from these two views.
   */
  private View leftHeadClickListener;
  private View rightHeadClickListener;

  public PosterPreviewActivity_ViewBinding(PosterPreviewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming the field and method when the id is not
    // in the layout, so every bound view must exist.
    view = Utils.findRequiredView(source, R.id.left_head_btn, "field 'mLeftHeadBtn' and method 'onViewClicked'");
    // castView throws if the found view is not a FrameLayout.
    target.mLeftHeadBtn = Utils.castView(view, R.id.left_head_btn, "field 'mLeftHeadBtn'", FrameLayout.class);
    leftHeadClickListener = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, so a quick
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The remaining views get no listener; findRequiredViewAsType finds and casts in one step.
    target.mHeadeTitleText = Utils.findRequiredViewAsType(source, R.id.heade_title_text, "field 'mHeadeTitleText'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.heade_right_text, "field 'mHeadeRightText' and method 'onViewClicked'");
    target.mHeadeRightText = Utils.castView(view, R.id.heade_right_text, "field 'mHeadeRightText'", TextView.class);
    rightHeadClickListener = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mHeadeRightImg = Utils.findRequiredViewAsType(source, R.id.heade_right_img, "field 'mHeadeRightImg'", ImageView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'mTextView'", TextView.class);
    target.mRowImage1 = Utils.findRequiredViewAsType(source, R.id.row_image1, "field 'mRowImage1'", JiaSimpleDraweeView.class);
    target.mTextView1 = Utils.findRequiredViewAsType(source, R.id.text_view1, "field 'mTextView1'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTvTime'", TextView.class);
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecycleView'", RecyclerView.class);
    target.mTextView2 = Utils.findRequiredViewAsType(source, R.id.text_view2, "field 'mTextView2'", TextView.class);
    target.mTextView3 = Utils.findRequiredViewAsType(source, R.id.text_view3, "field 'mTextView3'", TextView.class);
    target.mTextView4 = Utils.findRequiredViewAsType(source, R.id.text_view4, "field 'mTextView4'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image_view2, "field 'mImageView'", ImageButton.class);
    target.mLinearLayout1 = Utils.findRequiredViewAsType(source, R.id.linear_layout1, "field 'mLinearLayout1'", LinearLayout.class);
    target.mRecycleView1 = Utils.findRequiredViewAsType(source, R.id.recycle_view1, "field 'mRecycleView1'", RecyclerView.class);
    target.mRLLink = Utils.findRequiredViewAsType(source, R.id.rl_link, "field 'mRLLink'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PosterPreviewActivity target = this.target;
    // A second unbind throws instead of working on a cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLeftHeadBtn = null;
    target.mHeadeTitleText = null;
    target.mScrollView = null;
    target.mHeadeRightText = null;
    target.mHeadeRightImg = null;
    target.mTextView = null;
    target.mRowImage1 = null;
    target.mTextView1 = null;
    target.mTvTime = null;
    target.mRecycleView = null;
    target.mTextView2 = null;
    target.mTextView3 = null;
    target.mTextView4 = null;
    target.mImageView = null;
    target.mLinearLayout1 = null;
    target.mRecycleView1 = null;
    target.mRLLink = null;

    // Removing the listeners drops the views' references back to the activity held by the
    // anonymous listeners.
    leftHeadClickListener.setOnClickListener(null);
    leftHeadClickListener = null;
    rightHeadClickListener.setOnClickListener(null);
    rightHeadClickListener = null;
  }
}
