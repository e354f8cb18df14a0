package com.quavavo.o2o.ui.me;

import android.view.View;

import com.quavavo.o2o.widget.CityPickerDialog;

final class UserInfoActivity$19 implements View.OnClickListener {
  UserInfoActivity$19(final UserInfoActivity activity) {
    activity_ = activity;
  }

  final UserInfoActivity activity_;

  @Override
  public final void onClick(View view) {
    // Appending "" turns the displayed code into a String for the picker.
    CityPickerDialog.show(activity_, activity_.cityCodeText.getText() + "", new UserInfoActivity$19$1(this));
  }
}
