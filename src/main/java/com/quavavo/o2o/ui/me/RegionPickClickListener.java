/*
 * Opens the city picker preselected with the activity's current region code text; the choice is
 * delivered to a RegionSelectedListener, and any failure while opening is logged instead of
 * thrown.
 */
package com.quavavo.o2o.ui.me;

import android.view.View;

import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.widget.CityPickerDialog;

final class RegionPickClickListener implements View.OnClickListener {

    final MyAddressAddActivity activity;

    RegionPickClickListener(MyAddressAddActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        try {
            CityPickerDialog.show(activity.getActivityContext(), String.valueOf(activity.cityCodeText.getText()), new RegionSelectedListener(this));
        } catch (Throwable e) {
            Logger.errorWithCause("MyAddressAddActivity", e.getMessage(), e);
        }
    }
}
