package com.quavavo.o2o.ui.me;

import android.content.Intent;
import android.view.View;

import com.google.zxing.client.android.CaptureActivity;
import com.quavavo.o2o.common.log.Logger;

final class MyMoreActivity$1 implements View.OnClickListener {
    final MyMoreActivity activity;

    MyMoreActivity$1(MyMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // A failed scanner launch is logged rather than crashing the tap. The scan result comes
        // back with request code 100.
        try {
            Intent intent = new Intent(this.activity.getAppContext(), CaptureActivity.class);
            this.activity.startActivityForResult(intent, 100);
            return;
        } catch (Exception e) {
            Logger.errorWithCause("MyMoreActivity", e.getMessage(), e);
        }
    }
}
