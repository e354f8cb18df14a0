/*
 * Writes a picked region back into the address form: province, city and district joined by single
 * spaces into areaText, and the region code into cityCodeText.
 */
package com.quavavo.o2o.ui.me;

import com.quavavo.o2o.widget.CityPickerDialog;

final class RegionSelectedListener implements CityPickerDialog.CitySelectedListener {

    final RegionPickClickListener owner;

    RegionSelectedListener(RegionPickClickListener owner) {
        this.owner = owner;
    }

    public final void onCitySelected(String province, String city, String district, String regionCode) {
        String area = province + " " + city + " " + district;
        owner.activity.areaText.setText(area);
        owner.activity.cityCodeText.setText(regionCode);
    }
}
