package com.quavavo.o2o.ui.me;

import android.content.Intent;
import android.view.View;

final class MyAddressListActivity$1 implements View.OnClickListener {
    final MyAddressListActivity activity;

    MyAddressListActivity$1(MyAddressListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, MyAddressAddActivity.class);
        // Action "add" marks a new address; the edit row sends "edit" with the same request code
        // 1.
        intent.setAction("add");
        this.activity.startActivityForResult(intent, 1);
    }
}
