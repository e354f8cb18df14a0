package com.quavavo.o2o.ui.me;

import android.view.View;

import com.selsavex.blossom.ios_dialog.IosAlertDialog;
import com.quavavo.o2o.R;

final class MyAddressListActivity$AddressAdapter$AddressHolder$3 implements View.OnClickListener {
    final MyAddressListActivity.AddressAdapter.AddressHolder holder;
    final int val$position;

    MyAddressListActivity$AddressAdapter$AddressHolder$3(MyAddressListActivity.AddressAdapter.AddressHolder holder, int position) {
        this.holder = holder;
        this.val$position = position;
    }

    @Override
    public final void onClick(View view) {
        // Deletion needs confirmation. Only the positive button calls access$5100, with the
        // position captured when the row was bound.
        new IosAlertDialog(this.holder.adapter.activity.getAppContext()).inflate2().setMessage("确认要删除此收货地址吗？").setPositiveButton(R.string.confirm, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MyAddressListActivity.access$5100(MyAddressListActivity$AddressAdapter$AddressHolder$3.this.holder.adapter.activity, MyAddressListActivity$AddressAdapter$AddressHolder$3.this.val$position);
            }
        }).setNegativeButton(null).show();
    }
}
