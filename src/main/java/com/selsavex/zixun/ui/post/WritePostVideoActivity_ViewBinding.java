/*
 * Connects WritePostVideoActivity to its layout: each view is looked up by id in the source view,
 * cast and stored in the matching activity field, and click listeners forward taps to the
 * activity's handlers. The views that received listeners are kept so unbind can detach them, and
 * unbind also nulls every activity field set here. Binding happens once in the constructor, and
 * unbind may run only once after it.
 */
package com.selsavex.zixun.ui.post;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.component.LocationView;

public class WritePostVideoActivity_ViewBinding implements Unbinder {
  private WritePostVideoActivity target;

  /**
   * Held only so unbind can remove this view's click listener.
   */
  private View viewHeadeCancle;

  private View viewHeadeRightTv;

  private View viewImg;

  private View viewRelativeLayout;

  /**
   * tv_location has no activity field, so this is the only reference to it kept here.
   */
  private View viewTvLocation;

  /**
   * Each required lookup throws if the id is missing or the view has the wrong type; the quoted
   * text names the field or method in that error.
   */
  public WritePostVideoActivity_ViewBinding(final WritePostVideoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.text_view, "field 'mHeadeCancle' and method 'onViewClicked'");
    target.mHeadeCancle = Utils.castView(view, R.id.text_view, "field 'mHeadeCancle'", TextView.class);
    viewHeadeCancle = view;
    // DebouncingOnClickListener filters rapid repeat taps before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.heade_right_tv, "field 'mHeadeRightTv' and method 'onViewClicked'");
    target.mHeadeRightTv = Utils.castView(view, R.id.heade_right_tv, "field 'mHeadeRightTv'", TextView.class);
    viewHeadeRightTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEditTitle = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'mEditTitle'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img, "field 'mImg' and method 'onViewClicked'");
    target.mImg = Utils.castView(view, R.id.img, "field 'mImg'", JiaSimpleDraweeView.class);
    viewImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEditContent = Utils.findRequiredViewAsType(source, R.id.edit_text1, "field 'mEditContent'", EditText.class);
    target.mTextView4 = Utils.findRequiredViewAsType(source, R.id.text_view4, "field 'mTextView4'", TextView.class);
    target.mTextView5 = Utils.findRequiredViewAsType(source, R.id.text_view5, "field 'mTextView5'", TextView.class);
    view = Utils.findRequiredView(source, R.id.relative_layout, "field 'mRelativeLayout', method 'onViewClicked', and method 'onViewClicked'");
    target.mRelativeLayout = Utils.castView(view, R.id.relative_layout, "field 'mRelativeLayout'", RelativeLayout.class);
    viewRelativeLayout = view;
    // The community row has two handlers, and both run on each tap, the View-taking one first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
        target.onViewClicked();
      }
    });
    target.mRlTopbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mRlTopbar'", RelativeLayout.class);
    target.mImageView3 = Utils.findRequiredViewAsType(source, R.id.image_view3, "field 'mImageView3'", ImageView.class);
    target.mLocationView = Utils.findRequiredViewAsType(source, R.id.location_view, "field 'mLocationView'", LocationView.class);
    // Only a listener is set here; no activity field receives this view.
    view = Utils.findRequiredView(source, R.id.tv_location, "method 'toLocationList'");
    viewTvLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toLocationList();
      }
    });
  }

  /**
   * A second call throws because target is cleared on the first; fields are nulled before the
   * listeners are detached.
   */
  @Override
  public void unbind() {
    WritePostVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeadeCancle = null;
    target.mHeadeRightTv = null;
    target.mEditTitle = null;
    target.mImg = null;
    target.mEditContent = null;
    target.mTextView4 = null;
    target.mTextView5 = null;
    target.mRelativeLayout = null;
    target.mRlTopbar = null;
    target.mImageView3 = null;
    target.mLocationView = null;

    viewHeadeCancle.setOnClickListener(null);
    viewHeadeCancle = null;
    viewHeadeRightTv.setOnClickListener(null);
    viewHeadeRightTv = null;
    viewImg.setOnClickListener(null);
    viewImg = null;
    viewRelativeLayout.setOnClickListener(null);
    viewRelativeLayout = null;
    viewTvLocation.setOnClickListener(null);
    viewTvLocation = null;
  }
}
