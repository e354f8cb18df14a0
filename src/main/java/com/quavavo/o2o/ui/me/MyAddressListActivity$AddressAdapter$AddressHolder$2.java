package com.quavavo.o2o.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quavavo.o2o.model.db.Address;

final class MyAddressListActivity$AddressAdapter$AddressHolder$2 implements View.OnClickListener {
    final MyAddressListActivity.AddressAdapter.AddressHolder holder;
    final Address val$address;
    final int val$position;

    MyAddressListActivity$AddressAdapter$AddressHolder$2(MyAddressListActivity.AddressAdapter.AddressHolder holder, Address address, int position) {
        this.holder = holder;
        this.val$address = address;
        this.val$position = position;
    }

    @Override
    public final void onClick(View view) {
        Bundle bundle = new Bundle();
        // The editor reads the address and its list position under these keys. The position is the
        // one captured when this row was bound.
        bundle.putSerializable("address", this.val$address);
        bundle.putInt("position", this.val$position);
        Intent intent = new Intent(this.holder.adapter.activity, MyAddressAddActivity.class);
        // "edit" sets this apart from "add", which uses the same request code 1.
        intent.setAction("edit");
        intent.putExtras(bundle);
        this.holder.adapter.activity.startActivityForResult(intent, 1);
    }
}
