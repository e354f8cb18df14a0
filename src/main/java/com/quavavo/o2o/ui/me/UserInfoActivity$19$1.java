package com.quavavo.o2o.ui.me;

import com.quavavo.o2o.widget.CityPickerDialog;

final class UserInfoActivity$19$1 implements CityPickerDialog.CitySelectedListener {
  UserInfoActivity$19$1(final UserInfoActivity$19 owner) {
    owner_ = owner;
  }

  @Override
  public final void onCitySelected(String province, String city, String district, String districtId) {
    String regionName = province + " " + city + " " + district;
    owner_.activity_.cityText.setText(regionName);
    owner_.activity_.cityCodeText.setText(districtId);

    // districtId must be a decimal integer string. Otherwise parseInt throws after both texts have
    // already been updated.
    int cityCode = Integer.parseInt(districtId);
    UserInfoActivity.updateRegion(owner_.activity_, cityCode);
  }

  final UserInfoActivity$19 owner_;
}
