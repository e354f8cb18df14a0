package com.quavavo.o2o.ui.me;

import android.view.View;

final class UserInfoActivity$20 implements View.OnClickListener {
  UserInfoActivity$20(final UserInfoActivity activity) {
    activity_ = activity;
  }

  final UserInfoActivity activity_;

  @Override
  public final void onClick(View v) {
    // Stores gender code "1", then closes the sheet like the other option.
    UserInfoActivity.setGender(activity_, "1");
    UserInfoActivity.hideSheet(activity_);
  }
}
