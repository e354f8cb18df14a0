package com.quavavo.o2o.ui.me;

import android.view.View;

final class MyAddressListActivity$2 implements View.OnClickListener {
    final MyAddressListActivity activity;

    MyAddressListActivity$2(MyAddressListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Back button: closes the address list screen.
        this.activity.finish();
    }
}
