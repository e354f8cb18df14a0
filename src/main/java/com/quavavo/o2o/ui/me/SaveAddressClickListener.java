/*
 * Validates the address form when save is clicked and hands a filled Address to the activity's
 * saveAddress. Checks run in a fixed order (name, mobile present, area, street address, optional
 * post code, mobile format), and the first failure shows a message and returns. Mode "add" selects
 * the save endpoint; any other mode selects update and carries the edited address's id.
 */
package com.quavavo.o2o.ui.me;

import android.text.TextUtils;
import android.view.View;

import com.quavavo.o2o.R;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.model.db.Address;

final class SaveAddressClickListener implements View.OnClickListener {

    final MyAddressAddActivity activity;

    SaveAddressClickListener(MyAddressAddActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        String userName = activity.userNameEdit.getText().toString().trim();
        String mobile = activity.mobileEdit.getText().toString().trim();
        String address = activity.addressEdit.getText().toString().trim();
        String postCode = activity.zipCodeEdit.getText().toString().trim();
        String spCityCode = activity.cityCodeText.getText().toString();
        String spArea = activity.areaText.getText().toString();

        if (TextUtils.isEmpty(userName)) {
            AppCache cache = activity.cache;
            cache.showMessageId(R.string.input_username_tip);
            return;
        } else {
            // Allows only Chinese characters, ASCII letters, digits, underscore and hyphen, at
            // least one character.
            if (!MyAddressAddActivity.matchesPattern(userName, "^[\u4e00-\u9fa5A-Za-z0-9_-]{1,}$")) {
                Toaster.show("收货人输入有误");
                return;
            }
        }
        if (TextUtils.isEmpty(mobile)) {
            AppCache cache = activity.cache;
            cache.showMessageId(R.string.input_mobile_tip);
            return;
        }
        if (TextUtils.isEmpty(spArea)) {
            AppCache cache = activity.cache;
            cache.showMessageLegacy("所在地区不能为空");
            return;
        }
        // The literal text "null" counts as empty too.
        if (TextUtils.isEmpty(address) || "null".equals(address)) {
            AppCache cache = activity.cache;
            cache.showMessageId(R.string.input_address_tip);
            return;
        }
        // A post code is optional, but if given it must be exactly six digits.
        if (!TextUtils.isEmpty(postCode)) {
            if (!MyAddressAddActivity.matchesPattern(postCode, "^[0-9]{6,6}$")) {
                AppCache cache = activity.cache;
                cache.showMessage("请输入有效邮政编码");
                return;
            }
        }
        if (TextUtils.isEmpty(spCityCode)) {
            // An empty region code is stored as 0.
            spCityCode = "0";
        }
        // Stripping non-digits leaves the text unchanged only when it is all digits, so a number
        // written with dashes or spaces fails; eleven digits must also start with 13, 14, 15 or
        // 18.
        String tmp = mobile.replaceAll("[^0-9]", "");
        if (tmp.equals(mobile) && mobile.length() == 11) {
            if (mobile.matches("^13.*|^14.*|^15.*|^18.*") == false) {
                AppCache cache = activity.cache;
                cache.showMessageId(R.string.input_mobile_error);
                return;
            }
        } else {
            AppCache cache = activity.cache;
            cache.showMessageId(R.string.input_mobile_error);
            return;
        }

        String urlAmap;
        final Address addressInfo = new Address();
        if (activity.mode.equals("add")) {
            urlAmap = "userAddress/saveUserAddress";
        } else {
            urlAmap = "userAddress/updateUserAddress";
            addressInfo.setId(activity.editingAddress.getId());
        }
        int isDefault = activity.defaultCheck.isChecked() ? 1 : 0;
        addressInfo.setAddress(address);
        addressInfo.setCityRegion_name(spArea);
        addressInfo.setMobile(mobile);
        addressInfo.setUser_id(activity.cache.getSecureValue("id"));
        if (TextUtils.isEmpty(spCityCode)) {
            spCityCode = "0";
        }
        // parseInt needs an all-digit region code; a code longer than five characters also
        // supplies its first five as the city id, so "320102" gives 32010.
        addressInfo.setCityRegin_id(Integer.parseInt(spCityCode));
        if (spCityCode.length() > 5) {
            addressInfo.setCity_id(Integer.parseInt(spCityCode.substring(0, 5)));
        }
        addressInfo.setUser_name(userName);
        if (!TextUtils.isEmpty(postCode)) {
            try {
                addressInfo.setZipcode(Integer.valueOf(postCode));
            } catch (Throwable e) {
                // 邮编无效时不设置
            }
        }
        addressInfo.setIs_default(isDefault);
        activity.saveAddress(activity.mode, urlAmap, addressInfo);
    }
}
