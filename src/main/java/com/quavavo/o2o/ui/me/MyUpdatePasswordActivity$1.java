package com.quavavo.o2o.ui.me;

import android.view.View;

final class MyUpdatePasswordActivity$1 implements View.OnClickListener {
    final MyUpdatePasswordActivity activity;

    MyUpdatePasswordActivity$1(MyUpdatePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Back button: closes this screen; nothing is submitted.
        this.activity.finish();
    }
}
