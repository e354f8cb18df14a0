package com.quavavo.o2o.ui.me;

import android.view.View;

/**
 * A second click handler that likewise just finishes the activity.
 */
final class ShowImageActivity$3 implements View.OnClickListener {
  ShowImageActivity$3(final ShowImageActivity activity) {
    activity_ = activity;
  }

  final ShowImageActivity activity_;

  @Override
  public final void onClick(View v) {
    activity_.finish();
  }
}
