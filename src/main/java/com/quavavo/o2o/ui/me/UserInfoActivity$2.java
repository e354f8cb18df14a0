package com.quavavo.o2o.ui.me;

import android.view.View;

final class UserInfoActivity$2 implements View.OnClickListener {
  UserInfoActivity$2(UserInfoActivity u) {
    activity_ = u;
  }

  final UserInfoActivity activity_;

  @Override
  public final void onClick(View v) {
    // Stores gender code "2", then closes the sheet.
    UserInfoActivity.setGender(activity_, "2");
    UserInfoActivity.hideSheet(activity_);
  }
}
