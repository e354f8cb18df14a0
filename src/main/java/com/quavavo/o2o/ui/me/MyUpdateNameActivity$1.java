package com.quavavo.o2o.ui.me;

import android.view.View;

final class MyUpdateNameActivity$1 implements View.OnClickListener {
    final MyUpdateNameActivity activity;

    MyUpdateNameActivity$1(MyUpdateNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Back button: closes this screen; no request is sent from here.
        this.activity.finish();
    }
}
