/*
 * Connects SignInByLoginDialogFragment to its inflated views. The constructor finds the text view
 * and the close icon in the source view, stores the first in the fragment and routes clicks on the
 * second to close(). unbind() undoes both.
 */
package com.selsavex.zixun.ui.task;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class SignInByLoginDialogFragment_ViewBinding implements Unbinder {
  private SignInByLoginDialogFragment target;

  private View closeView;

  public SignInByLoginDialogFragment_ViewBinding(final SignInByLoginDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.mSignInView = Utils.findRequiredView(source, R.id.text_view, "field 'mSignInView'");
    view = Utils.findRequiredView(source, R.id.icon_close, "method 'close'");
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
    SignInByLoginDialogFragment target = this.target;
    // target is cleared on the first unbind(), so a second call throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSignInView = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
