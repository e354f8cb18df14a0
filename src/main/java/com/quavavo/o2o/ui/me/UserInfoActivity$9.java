package com.quavavo.o2o.ui.me;

import android.view.View;

/**
 * Runnable that makes the progress view visible.
 */
final class UserInfoActivity$9 implements Runnable {
  UserInfoActivity$9(final UserInfoActivity activity) {
    activity_ = activity;
  }

  final UserInfoActivity activity_;

  @Override
  public final void run() {
    activity_.progressView.setVisibility(View.VISIBLE);
  }
}
