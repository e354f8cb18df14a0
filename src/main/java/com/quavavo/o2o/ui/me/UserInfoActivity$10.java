package com.quavavo.o2o.ui.me;

import android.view.View;

/**
 * Runnable that shows the loading view; the matching task hides it.
 */
final class UserInfoActivity$10 implements Runnable {
  UserInfoActivity$10(final UserInfoActivity activity) {
    activity_ = activity;
  }

  final UserInfoActivity activity_;

  @Override
  public final void run() {
    activity_.loadingView.setVisibility(View.VISIBLE);
  }
}
