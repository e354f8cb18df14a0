/*
 * Click listener that keeps the MyUpdateAddressActivity passed to its constructor and closes that
 * screen on any click by calling finish.
 */
package com.quavavo.o2o.ui.me;

import android.view.View;

final class MyUpdateAddressActivity$1 implements View.OnClickListener {
    final MyUpdateAddressActivity activity;

    MyUpdateAddressActivity$1(MyUpdateAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
