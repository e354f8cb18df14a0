/*
 * Fills NewWritePosterActivity's view fields from the source view, attaches click listeners, and
 * records in clickViews every view that got one. The thirteen ids in clickIds share one listener
 * that passes the tapped view itself to onViewClicked. The location view gets its own listener.
 * unbind walks clickViews to detach every listener before nulling the target's fields, and a
 * second unbind throws.
 */
package com.selsavex.zixun.ui.post;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;
import com.selsavex.zixun.component.LocationView;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds NewWritePosterActivity's editor views; the top bar, tool bar, link, vote and list clicks go
 * to onViewClicked, and a tap on the location to toLocationList.
 */
public class NewWritePosterActivity_ViewBinding implements Unbinder {
  private NewWritePosterActivity target;

  /**
   * Holds each view that received a listener here, in the order attached. unbind needs this list
   * because most of these views are reached only by id, not through a field of this class.
   */
  private final List<View> clickViews = new ArrayList<>();

  public NewWritePosterActivity_ViewBinding(final NewWritePosterActivity target, View source) {
    this.target = target;
    // Each lookup throws if the id is missing from the source view or the view is not of the given
    // class. The quoted text names the field in that error.
    target.mCancelBtn = Utils.findRequiredViewAsType(source, R.id.cancel_btn, "field 'mCancelBtn'", TextView.class);
    target.mHeadeTitleText = Utils.findRequiredViewAsType(source, R.id.heade_title_text, "field 'mHeadeTitleText'", TextView.class);
    target.mHeadeRightImg = Utils.findRequiredViewAsType(source, R.id.heade_right_img, "field 'mHeadeRightImg'", TextView.class);
    target.mHeadeRightText = Utils.findRequiredViewAsType(source, R.id.heade_right_text, "field 'mHeadeRightText'", TextView.class);
    target.mHeadeRightPreview = Utils.findRequiredViewAsType(source, R.id.heade_right_preview, "field 'mHeadeRightPreview'", TextView.class);
    target.mLyTopbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mLyTopbar'", RelativeLayout.class);
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecycleView'", RecyclerView.class);
    target.mLyLink = Utils.findRequiredViewAsType(source, R.id.rl_link, "field 'mLyLink'", RelativeLayout.class);
    target.mTvLink = Utils.findRequiredViewAsType(source, R.id.text_view4, "field 'mTvLink'", TextView.class);
    target.mRlVote = Utils.findRequiredViewAsType(source, R.id.relative_layout1, "field 'mRlVote'", RelativeLayout.class);
    target.mTvVoteTitle = Utils.findRequiredViewAsType(source, R.id.text_view5, "field 'mTvVoteTitle'", TextView.class);
    target.mImgDel = Utils.findRequiredViewAsType(source, R.id.img_delvote, "field 'mImgDel'", ImageButton.class);
    target.mImgDelLine = Utils.findRequiredViewAsType(source, R.id.img_delline, "field 'mImgDelLine'", ImageButton.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", NestedScrollView.class);
    target.mImgKeyBoardStatus = Utils.findRequiredViewAsType(source, R.id.keyboard_status, "field 'mImgKeyBoardStatus'", ImageView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'mEditText'", EditText.class);
    target.mTextView2 = Utils.findRequiredViewAsType(source, R.id.text_view2, "field 'mTextView2'", TextView.class);
    target.mTextView3 = Utils.findRequiredViewAsType(source, R.id.text_view3, "field 'mTextView3'", TextView.class);
    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout, "field 'mRelativeLayout'", RelativeLayout.class);
    target.mImgChooseImg = Utils.findRequiredViewAsType(source, R.id.image_view2, "field 'mImgChooseImg'", ImageButton.class);
    target.mImgLine = Utils.findRequiredViewAsType(source, R.id.image_view3, "field 'mImgLine'", ImageButton.class);
    target.mImgVote = Utils.findRequiredViewAsType(source, R.id.image_view4, "field 'mImgVote'", ImageButton.class);
    target.mImgLineImg = Utils.findRequiredViewAsType(source, R.id.image_view5, "field 'mImgLineImg'", ImageButton.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mImageView'", ImageView.class);
    target.mLocationView = Utils.findRequiredViewAsType(source, R.id.location_view, "field 'mLocationView'", LocationView.class);
    target.mTvAutoSaveMsg = Utils.findRequiredViewAsType(source, R.id.tv_auto_save_msg, "field 'mTvAutoSaveMsg'", TextView.class);

    // A single debouncing listener instance serves every id in clickIds. It forwards the view, not
    // its id, so onViewClicked gets the tapped view and has to tell the thirteen cases apart
    // itself.
    DebouncingOnClickListener onViewClicked = new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    };
    // Several of these ids, such as cancel_btn and keyboard_status, are also bound as fields
    // above, so the same view is both a field and a click target. image_view5 is bound only as a
    // field and gets no listener.
    int[] clickIds = {R.id.cancel_btn, R.id.heade_right_img, R.id.heade_right_preview, R.id.relative_layout, R.id.image_view2, R.id.image_view3, R.id.image_view4, R.id.img_delline, R.id.img_delvote, R.id.keyboard_status, R.id.rl_link, R.id.relative_layout1, R.id.recycle_view};
    for (int id : clickIds) {
      // A view already bound as a field is found again here. A missing id throws, and the error
      // names onViewClicked.
      View view = Utils.findRequiredView(source, id, "method 'onViewClicked'");
      view.setOnClickListener(onViewClicked);
      clickViews.add(view);
    }
    // This is set after the field lookups, so target.mLocationView is already non-null. Its taps
    // go to toLocationList rather than onViewClicked.
    target.mLocationView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toLocationList();
      }
    });
    // The location view is added last so that unbind also clears this listener, which captures the
    // target.
    clickViews.add(target.mLocationView);
  }

  @Override
  public void unbind() {
    NewWritePosterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Listeners are removed first, while the list still holds the views. Nulling the target's
    // fields afterward does not touch these references.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    // Emptying the list drops the view references. The field is final and is never reassigned.
    clickViews.clear();
    target.mCancelBtn = null;
    target.mHeadeTitleText = null;
    target.mHeadeRightImg = null;
    target.mHeadeRightText = null;
    target.mHeadeRightPreview = null;
    target.mLyTopbar = null;
    target.mRecycleView = null;
    target.mLyLink = null;
    target.mTvLink = null;
    target.mRlVote = null;
    target.mTvVoteTitle = null;
    target.mImgDel = null;
    target.mImgDelLine = null;
    target.mScrollView = null;
    target.mImgKeyBoardStatus = null;
    target.mEditText = null;
    target.mTextView2 = null;
    target.mTextView3 = null;
    target.mRelativeLayout = null;
    target.mImgChooseImg = null;
    target.mImgLine = null;
    target.mImgVote = null;
    target.mImgLineImg = null;
    target.mImageView = null;
    target.mLocationView = null;
    target.mTvAutoSaveMsg = null;
  }
}
