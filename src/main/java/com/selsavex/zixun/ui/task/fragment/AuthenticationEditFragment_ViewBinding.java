/*
 * Connects AuthenticationEditFragment's annotated fields to views found by id in the inflated
 * layout, and routes their clicks to the fragment's handler methods. The constructor looks up each
 * required view, casts it to the field's type, and attaches debouncing click listeners: both photo
 * containers call selectIdPhoto with the clicked view, the bottom button calls verify, and
 * click_container calls back. Views that carry listeners are kept so unbind can detach them.
 * unbind also clears the fragment's fields and may be called only once.
 */
package com.selsavex.zixun.ui.task.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.quavavo.o2o.widget.ClearEditText;

public class AuthenticationEditFragment_ViewBinding implements Unbinder {
  private AuthenticationEditFragment target;

  /**
   * Kept only so unbind can remove the click listener that the constructor sets on this view.
   */
  private View frontContainerView;

  private View backContainerView;

  private View submitButtonView;

  private View backClickView;

  public AuthenticationEditFragment_ViewBinding(final AuthenticationEditFragment target,
      View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type fails here, at bind time, rather than later when
    // the field is first used.
    target.nameEdit = Utils.findRequiredViewAsType(source, R.id.edit_text1, "field 'nameEdit'", ClearEditText.class);
    target.numberEdit = Utils.findRequiredViewAsType(source, R.id.edit_text2, "field 'numberEdit'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.button1, "field 'mFontContainer' and method 'selectIdPhoto'");
    target.mFontContainer = Utils.castView(view, R.id.button1, "field 'mFontContainer'", LinearLayout.class);
    frontContainerView = view;
    // The debouncing listener drops a rapid repeat click, so a double tap opens only one picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed along so selectIdPhoto can choose its request code from the
        // view's id.
        target.selectIdPhoto(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button2, "field 'mBackContainer' and method 'selectIdPhoto'");
    target.mBackContainer = Utils.castView(view, R.id.button2, "field 'mBackContainer'", LinearLayout.class);
    backContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectIdPhoto(v);
      }
    });
    target.mFrontImage = Utils.findRequiredViewAsType(source, R.id.image_view1, "field 'mFrontImage'", JiaSimpleDraweeView.class);
    target.mBackImage = Utils.findRequiredViewAsType(source, R.id.image_view2, "field 'mBackImage'", JiaSimpleDraweeView.class);
    target.mLayoutToolbar = Utils.findRequiredViewAsType(source, R.id.layout_toolbar, "field 'mLayoutToolbar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.bottom_btn, "field 'btnSubmint' and method 'verify'");
    target.btnSubmint = Utils.castView(view, R.id.bottom_btn, "field 'btnSubmint'", TextView.class);
    submitButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.verify();
      }
    });
    // click_container has no field; only its click handler is bound.
    view = Utils.findRequiredView(source, R.id.click_container, "method 'back'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    AuthenticationEditFragment target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEdit = null;
    target.numberEdit = null;
    target.mFontContainer = null;
    target.mBackContainer = null;
    target.mFrontImage = null;
    target.mBackImage = null;
    target.mLayoutToolbar = null;
    target.btnSubmint = null;

    // Removing each listener drops that listener's reference to the fragment before the view
    // reference itself is cleared.
    frontContainerView.setOnClickListener(null);
    frontContainerView = null;
    backContainerView.setOnClickListener(null);
    backContainerView = null;
    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
  }
}
