package com.quavavo.o2o.ui.me;

import uk.co.senab.photoview2.d;

/**
 * Callback from the photo view; whenever a() fires, the activity finishes.
 */
final class ShowImageActivity$2 implements d.d_2 {
  ShowImageActivity$2(final ShowImageActivity activity) {
    activity_ = activity;
  }

  final ShowImageActivity activity_;

  @Override
  public final void a() {
    activity_.finish();
  }
}
