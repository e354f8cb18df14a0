/*
 * Links AdPopupDialogFragment to its layout. The constructor looks up three optional views in
 * source, stores the image view in target.mImageView, and sends clicks on the image, the parent
 * container and the close icon to target.onClick through debouncing listeners. It also keeps each
 * clicked view in a field so that unbind can remove its listener later. unbind clears the target
 * and every listener, and it may run only once.
 */
package com.selsavex.zixun.ui.home;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavavo.o2o.pro.R;

public final class AdPopupDialogFragment_ViewBinding implements Unbinder {
  private AdPopupDialogFragment target;

  private View imageViewClickView;

  private View parentClickView;

  private View closeIconClickView;

  @UiThread
  public AdPopupDialogFragment_ViewBinding(final AdPopupDialogFragment target, View source) {
    this.target = target;

    View view;
    // The lookup may return null when the layout has no such view, and in that case no listener is
    // attached and the field stays empty.
    view = Utils.findOptionalViewAsType(source, R.id.image_view, "field 'mImageView' and method 'onClick'", View.class);
    target.mImageView = Utils.castView(view, R.id.image_view, "field 'mImageView'", ImageView.class);
    if (view != null) {
      imageViewClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    // The parent and close-icon ids come from com.selsavex.zixun.R, while image_view comes from
    // the imported R.
    view = Utils.findOptionalViewAsType(source, com.selsavex.zixun.R.id.cl_parent, "method 'onClick'", View.class);
    if (view != null) {
      parentClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = Utils.findOptionalViewAsType(source, com.selsavex.zixun.R.id.close_icon, "method 'onClick'", View.class);
    if (view != null) {
      closeIconClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    AdPopupDialogFragment target = this.target;
    // A null target means unbind has already run, so a second call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;

    // Each view is checked for null because the constructor set only the views it found.
    if (imageViewClickView != null) {
      imageViewClickView.setOnClickListener(null);
      imageViewClickView = null;
    }
    if (parentClickView != null) {
      parentClickView.setOnClickListener(null);
      parentClickView = null;
    }
    if (closeIconClickView != null) {
      closeIconClickView.setOnClickListener(null);
      closeIconClickView = null;
    }
  }
}
