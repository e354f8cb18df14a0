/*
 * Click listener bound to a MyUpdateAddressActivity; its onClick has no body, so a click changes
 * nothing.
 */
package com.quavavo.o2o.ui.me;

import android.view.View;

final class MyUpdateAddressActivity$2 implements View.OnClickListener {
    final MyUpdateAddressActivity activity;

    MyUpdateAddressActivity$2(MyUpdateAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
    }
}
