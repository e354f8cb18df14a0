/*
 * Connects SignInDialogFragment to its inflated views. The constructor finds the title, the
 * sign-in view, the check mark, the recycler and the coin text in the source view and assigns them
 * to the fragment's fields, casting to the field type where the field is typed. It also routes
 * debounced clicks on click_container to close(). unbind() clears the same fields and removes that
 * click listener.
 */
package com.selsavex.zixun.ui.task;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class SignInDialogFragment_ViewBinding implements Unbinder {
  private SignInDialogFragment target;

  private View closeView;

  public SignInDialogFragment_ViewBinding(final SignInDialogFragment target, View source) {
    this.target = target;

    View view;
    // The lookup fails when the id is missing from the inflated layout, and the quoted field name
    // goes into the error message. Renaming a field or an id therefore means changing it here too.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mSignInView = Utils.findRequiredView(source, R.id.linear_layout2, "field 'mSignInView'");
    target.mHookView = Utils.findRequiredView(source, com.quavavo.o2o.pro.R.id.image_view, "field 'mHookView'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.quavavo.o2o.pro.R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.integralTv = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'integralTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.click_container, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    SignInDialogFragment target = this.target;
    // A repeated unbind() throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mSignInView = null;
    target.mHookView = null;
    target.mRecyclerView = null;
    target.integralTv = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
