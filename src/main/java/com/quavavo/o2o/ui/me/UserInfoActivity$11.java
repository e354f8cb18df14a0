package com.quavavo.o2o.ui.me;

import android.view.View;

/**
 * Runnable that hides the loading view shown by the matching task.
 */
final class UserInfoActivity$11 implements Runnable {
  UserInfoActivity$11(final UserInfoActivity activity) {
    activity_ = activity;
  }

  final UserInfoActivity activity_;

  @Override
  public final void run() {
    activity_.loadingView.setVisibility(View.GONE);
  }
}
