package com.quavavo.o2o.ui.me;

import android.view.View;

final class MyUpdateNameActivity$2 implements View.OnClickListener {
    final MyUpdateNameActivity activity;

    MyUpdateNameActivity$2(MyUpdateNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The input is passed as typed, with no trim or empty check here.
        MyUpdateNameActivity.access$3900(this.activity, this.activity.nameInput.getText().toString());
    }
}
