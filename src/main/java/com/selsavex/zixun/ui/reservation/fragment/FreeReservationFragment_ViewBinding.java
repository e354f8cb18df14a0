/*
 * Wires FreeReservationFragment to its layout. The constructor looks up each annotated view in
 * source, assigns it to the fragment's field, and attaches debounced click listeners that call
 * doReserve for the bottom button and toChooseCity for the container. The two clickable views are
 * kept so unbind can detach their listeners, and unbind then clears every field and the target
 * reference.
 */
package com.selsavex.zixun.ui.reservation.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class FreeReservationFragment_ViewBinding implements Unbinder {
  private FreeReservationFragment target;

  private View viewBottomBtn;

  private View viewContainer;

  public FreeReservationFragment_ViewBinding(final FreeReservationFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, and the quoted text
    // names the field in that error.
    target.mReminderTv = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'mReminderTv'", TextView.class);
    target.mRegionRowTv = Utils.findRequiredViewAsType(source, R.id.text_view1, "field 'mRegionRowTv'", TextView.class);
    target.mMobileRowTv = Utils.findRequiredViewAsType(source, R.id.text_view2, "field 'mMobileRowTv'", TextView.class);
    target.mCityTv = Utils.findRequiredViewAsType(source, R.id.city_text, "field 'mCityTv'", TextView.class);
    target.mVerifyPrompt = Utils.findRequiredViewAsType(source, R.id.prompt_text, "field 'mVerifyPrompt'", TextView.class);
    target.mMobileEt = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'mMobileEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bottom_btn, "method 'doReserve'");
    viewBottomBtn = view;
    // DebouncingOnClickListener ignores a click that follows too closely on another, so a quick
    // double tap does not call doReserve twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doReserve();
      }
    });
    view = Utils.findRequiredView(source, R.id.container, "method 'toChooseCity'");
    viewContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toChooseCity();
      }
    });
  }

  @Override
  public void unbind() {
    FreeReservationFragment target = this.target;
    // Nulling target first makes a second unbind call fail with this exception instead of touching
    // views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mReminderTv = null;
    target.mRegionRowTv = null;
    target.mMobileRowTv = null;
    target.mCityTv = null;
    target.mVerifyPrompt = null;
    target.mMobileEt = null;

    viewBottomBtn.setOnClickListener(null);
    viewBottomBtn = null;
    viewContainer.setOnClickListener(null);
    viewContainer = null;
  }
}
