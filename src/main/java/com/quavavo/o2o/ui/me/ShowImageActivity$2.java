package com.quavavo.o2o.ui.me;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Callback from the photo view; whenever a tap on the photo fires, the activity finishes.
 */
final class ShowImageActivity$2 implements PhotoViewAttacher.OnPhotoTapListener {
  ShowImageActivity$2(final ShowImageActivity activity) {
    activity_ = activity;
  }

  final ShowImageActivity activity_;

  @Override
  public final void onPhotoTap(View view, float x, float y) {
    activity_.finish();
  }
}
