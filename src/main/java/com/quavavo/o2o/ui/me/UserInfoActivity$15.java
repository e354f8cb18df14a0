package com.quavavo.o2o.ui.me;

import android.view.View;

/**
 * Click handler that opens the avatar dialog.
 */
final class UserInfoActivity$15 implements View.OnClickListener {
  UserInfoActivity$15(final UserInfoActivity activity) {
    activity_ = activity;
  }

  final UserInfoActivity activity_;

  @Override
  public final void onClick(View view) {
    UserInfoActivity.showAvatarDialog(activity_);
  }
}
