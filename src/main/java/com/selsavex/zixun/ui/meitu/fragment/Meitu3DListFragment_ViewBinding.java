/*
 * Extends the base binding: after the base fields are set, it binds the bottom button field and
 * attaches a debouncing click listener that calls makeYour3DPlan. unbind clears its own field and
 * detaches the listener, then delegates to the base unbind for the shared fields.
 */
package com.selsavex.zixun.ui.meitu.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class Meitu3DListFragment_ViewBinding extends BaseMeituFragment_ViewBinding {
  private Meitu3DListFragment target;

  private View bottomBtnView;

  @UiThread
  public Meitu3DListFragment_ViewBinding(final Meitu3DListFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // One lookup serves both the field and the click listener; the view is kept in bottomBtnView
    // so unbind can detach the listener.
    target.mBottomBtn = Utils.castView(view = Utils.findRequiredView(source, R.id.bottom_btn, "field 'mBottomBtn' and method 'makeYour3DPlan'"), R.id.bottom_btn, "field 'mBottomBtn'", TextView.class);
    bottomBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.makeYour3DPlan();
      }
    });
  }

  @Override
  public void unbind() {
    Meitu3DListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBottomBtn = null;

    bottomBtnView.setOnClickListener(null);
    bottomBtnView = null;

    // The base unbind runs last and clears the view fields shared with BaseMeituFragment.
    super.unbind();
  }
}
