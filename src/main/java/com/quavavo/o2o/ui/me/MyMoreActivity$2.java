package com.quavavo.o2o.ui.me;

import android.view.View;

final class MyMoreActivity$2 implements View.OnClickListener {
    final MyMoreActivity activity;

    MyMoreActivity$2(MyMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Back button: closes this screen.
        this.activity.finish();
    }
}
