package com.quavavo.o2o.ui.me;

import android.view.View;

import com.quavavo.o2o.popup.Dialogs;

final class UserInfoActivity$1 implements View.OnClickListener {
  UserInfoActivity$1(UserInfoActivity u) {
    activity_ = u;
  }

  final UserInfoActivity activity_;

  @Override
  public final void onClick(View v) {
    String sessionId = activity_.appCache.getSecureValue("sessionid");
    // With no stored session there is nothing to log out of, so no confirmation is shown.
    if (null == sessionId || sessionId.length() <= 0) {
      return;
    }

    Dialogs.showConfirm(activity_, new UserInfoActivity$1$1(this), "\u786E\u8BA4\u9000\u51FA\u8D26\u6237\uFF1F");
  }
}
