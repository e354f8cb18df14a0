package com.quavavo.o2o.ui.me;

import android.view.View;

/**
 * Click handler that closes the image viewer by finishing its activity.
 */
final class ShowImageActivity$1 implements View.OnClickListener {
  ShowImageActivity$1(final ShowImageActivity activity) {
    activity_ = activity;
  }

  final ShowImageActivity activity_;

  @Override
  public final void onClick(View v) {
    activity_.finish();
  }
}
