package com.quavavo.o2o.ui.me;

import android.view.View;

import com.quavavo.o2o.model.db.Address;

final class MyAddressListActivity$AddressAdapter$AddressHolder$1 implements View.OnClickListener {
    final MyAddressListActivity.AddressAdapter.AddressHolder holder;
    final Address val$address;

    MyAddressListActivity$AddressAdapter$AddressHolder$1(MyAddressListActivity.AddressAdapter.AddressHolder holder, Address address) {
        this.holder = holder;
        this.val$address = address;
    }

    @Override
    public final void onClick(View view) {
        // An address that is already default is ignored, so nothing is sent. Otherwise the flag is
        // set on the model before access$3800 runs.
        if (1 != this.val$address.getIs_default()) {
            this.val$address.setIs_default(1);
            MyAddressListActivity.access$3800(this.holder.adapter.activity, this.val$address);
        }
    }
}
