/*
 * Shows a form for one address with name, mobile, street, zip code, region and default flag,
 * filled from the "address" extra when it is present. onCreate picks add or edit mode from the
 * intent action. It wires the title bar and the region field to listeners, which reach back
 * through the package-visible fields and getActivityContext. saveAddress then sends an address as
 * JSON to the service url it is given.
 */
package com.quavavo.o2o.ui.me;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.model.db.Address;
import com.quavavo.o2o.upload.UploadHelper;

import java.util.regex.Pattern;

/**
 * Adds (action "add") or edits (action "edit", extras "address" and "position") one delivery
 * address; its listeners are BackClickListener, RegionPickClickListener, SaveAddressClickListener
 * and SaveAddressResponseListener.
 */
public class MyAddressAddActivity extends HeadActivity {

    AppCache cache;
    EditText userNameEdit, mobileEdit, addressEdit, zipCodeEdit;
    TextView areaText, cityCodeText;
    CheckBox defaultCheck;
    Address editingAddress;
    String mode;
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_address_add);
        initBar();
        cache = AppCache.getInstance();
        userNameEdit = (EditText) findViewById(R.id.address_user_name);
        mobileEdit = (EditText) findViewById(R.id.address_mobile);
        addressEdit = (EditText) findViewById(R.id.address_text);
        zipCodeEdit = (EditText) findViewById(R.id.address_zip);
        areaText = (TextView) findViewById(R.id.address_area);
        cityCodeText = (TextView) findViewById(R.id.address_city_code);
        defaultCheck = (CheckBox) findViewById(R.id.address_default);

        // Any action other than "edit", including null, is treated as add.
        mode = "edit".equals(getIntent().getAction()) ? "edit" : "add";
        titleBar.setText("add".equals(mode) ? R.string.o2ome_add_address : R.string.o2ome_edit_address);
        titleBack.setOnClickListener(new BackClickListener(this));
        titleComplete.setText(R.string.o2ome_save);
        titleComplete.setOnClickListener(new SaveAddressClickListener(this));
        areaText.setOnClickListener(new RegionPickClickListener(this));

        // position is -1 when the extra is missing, as it is when adding.
        position = getIntent().getIntExtra("position", -1);
        editingAddress = (Address) getIntent().getSerializableExtra("address");
        if (editingAddress != null) {
            userNameEdit.setText(editingAddress.getUser_name());
            mobileEdit.setText(editingAddress.getMobile());
            addressEdit.setText(editingAddress.getAddress());
            // A zip code of 0 or less leaves the field empty rather than showing "0".
            if (editingAddress.getZipcode() > 0) {
                zipCodeEdit.setText(String.valueOf(editingAddress.getZipcode()));
            }
            areaText.setText(editingAddress.getCityRegion_name());
            // The region id is kept as text in a TextView.
            cityCodeText.setText(String.valueOf(editingAddress.getCityRegin_id()));
            // Only the value 1 counts as default.
            defaultCheck.setChecked(editingAddress.getIs_default() == 1);
        }
    }

    Activity getActivityContext() {
        return this;
    }

    static boolean matchesPattern(String text, String regex) {
        // matches() needs the whole text to fit, so "\\d{6}" accepts "100080" but not "100080x".
        // The pattern is compiled again on every call.
        return Pattern.compile(regex).matcher(text).matches();
    }

    /** Sends the checked address to the add or update service. */
    void saveAddress(String mode, String url, Address address) {
        try {
            // The address is serialised with fastjson, and the response listener gets the same
            // object. A thrown exception is only logged, so the screen stays open and no request
            // is sent.
            UploadHelper.callEncryptedService(this, url, JSON.toJSONString(address),
                    new SaveAddressResponseListener(this, address), true);
        } catch (Exception e) {
            Logger.errorWithCause("MyAddressAddActivity", e.getMessage(), e);
        }
    }
}
