package com.quavavo.o2o.ui.me;

import android.view.View;

/**
 * Click handler that closes the user info screen by finishing it.
 */
final class UserInfoActivity$12 implements View.OnClickListener {
  UserInfoActivity$12(final UserInfoActivity activity) {
    activity_ = activity;
  }

  final UserInfoActivity activity_;

  @Override
  public final void onClick(View v) {
    activity_.finish();
  }
}
