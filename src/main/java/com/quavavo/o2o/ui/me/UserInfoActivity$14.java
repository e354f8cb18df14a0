package com.quavavo.o2o.ui.me;

import android.view.View;
import android.widget.AdapterView;

final class UserInfoActivity$14 implements AdapterView.OnItemClickListener {
  UserInfoActivity$14(final UserInfoActivity activity) {
    activity_ = activity;
  }

  final UserInfoActivity activity_;

  @Override
  public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    // The clicked list position goes unchanged to selectOption.
    UserInfoActivity.selectOption(activity_, position);
  }
}
