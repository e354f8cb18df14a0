/*
 * Wires AddLinkActivity's six view fields to views in the given root and sends clicks on both the
 * cancel and header-right buttons to the single onViewClicked, which tells them apart by view id.
 * Lookups fail at once when a required view is missing. unbind nulls the fields, removes both
 * listeners and refuses a second call by throwing, since target is cleared on the first.
 */
package com.selsavex.zixun.ui.post;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;
import com.selsavex.zixun.widget.SelfControlEditView;

public class AddLinkActivity_ViewBinding implements Unbinder {
  private AddLinkActivity target;

  private View cancelBtnView;

  private View headeRightTextView;

  public AddLinkActivity_ViewBinding(final AddLinkActivity target, View source) {
    this.target = target;

    View view;
    // Both clickable views also back fields, so one lookup fills the field and receives the
    // listener.
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'mCancelBtn' and method 'onViewClicked'");
    target.mCancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'mCancelBtn'", TextView.class);
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the tapped view itself so onViewClicked can switch on its id.
        target.onViewClicked(v);
      }
    });
    target.mHeadTitleTv = Utils.findRequiredViewAsType(source, R.id.heade_title_text, "field 'mHeadTitleTv'", TextView.class);
    target.mRlTopbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mRlTopbar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.heade_right_text, "field 'mHeadeRightText' and method 'onViewClicked'");
    target.mHeadeRightText = Utils.castView(view, R.id.heade_right_text, "field 'mHeadeRightText'", TextView.class);
    headeRightTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSeAddress = Utils.findRequiredViewAsType(source, R.id.se_address, "field 'mSeAddress'", SelfControlEditView.class);
    target.mSeRemark = Utils.findRequiredViewAsType(source, R.id.se_remark, "field 'mSeRemark'", SelfControlEditView.class);
  }

  @Override
  public void unbind() {
    AddLinkActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCancelBtn = null;
    target.mHeadTitleTv = null;
    target.mRlTopbar = null;
    target.mHeadeRightText = null;
    target.mSeAddress = null;
    target.mSeRemark = null;

    // Listeners are removed so the views no longer call into a released activity.
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    headeRightTextView.setOnClickListener(null);
    headeRightTextView = null;
  }
}
