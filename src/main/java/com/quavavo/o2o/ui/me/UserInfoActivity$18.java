package com.quavavo.o2o.ui.me;

import android.view.View;

/**
 * Click handler that only hides the sheet, changing nothing else.
 */
final class UserInfoActivity$18 implements View.OnClickListener {
  UserInfoActivity$18(final UserInfoActivity activity) {
    activity_ = activity;
  }

  final UserInfoActivity activity_;

  @Override
  public final void onClick(View view) {
    UserInfoActivity.hideSheet(activity_);
  }
}
