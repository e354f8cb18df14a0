package com.quavavo.o2o.ui.me;

import android.graphics.Bitmap;

import com.selsavex.image.ImageLoader;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.util2.ProgressDialog2;

final class ShowImageActivity$4 implements ImageLoader.ImageCallback {
  ShowImageActivity$4(final ShowImageActivity activity, final ProgressDialog2 dialog) {
    activity_ = activity;
    dialog_ = dialog;
  }

  final ShowImageActivity activity_;
  final ProgressDialog2 dialog_;

  @Override
  public final void onLoaded(boolean success, Bitmap bitmap) {
    // The progress dialog is dismissed on both outcomes; only a failed load shows a toast. The
    // bitmap is not used.
    dialog_.dismiss();
    if (!success) {
      Toaster.show("\u52A0\u8F7D\u5931\u8D25");
    }
  }
}
