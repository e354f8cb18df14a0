package com.quavavo.o2o.ui.me;

import android.content.Intent;
import android.view.View;

final class UserInfoActivity$17 implements View.OnClickListener {
  UserInfoActivity$17(final UserInfoActivity activity) {
    activity_ = activity;
  }

  final UserInfoActivity activity_;

  @Override
  public final void onClick(View view) {
    Intent intent = new Intent();
    intent.setClass(activity_, MyUpdateNameActivity.class);
    intent.putExtra("username", activity_.userName);
    activity_.startActivity(intent);
    // The editor is closed right after launching the name screen, which gets the current name as
    // username.
    UserInfoActivity.closeEditor(activity_);
  }
}
