/*
 * Binds the fragment's bottom button so that a debounced click calls apply() on the fragment. The
 * constructor wires the click listener, and unbind() removes it and drops both references.
 */
package com.selsavex.zixun.ui.splash;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public final class PermissionRequestFragment_ViewBinding implements Unbinder {
  private PermissionRequestFragment fragment;

  private View bottomButton;

  public PermissionRequestFragment_ViewBinding(final PermissionRequestFragment fragment, View source) {
    this.fragment = fragment;

    View view;
    view = Utils.findRequiredView(source, R.id.bottom_btn, "method 'apply'");
    bottomButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.apply();
      }
    });
  }

  @Override
  public void unbind() {
    // A null fragment means unbind() has already run, so a second call fails fast instead of
    // dereferencing the cleared button.
    if (this.fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    bottomButton.setOnClickListener(null);
    bottomButton = null;
  }
}
