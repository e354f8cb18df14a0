package com.quavavo.o2o.ui.imgs;

import android.view.View;

/**
 * Click listener that finishes the activity it was constructed with.
 */
final class ImagesV2Activity$1 implements View.OnClickListener {
    final ImagesV2Activity activity;

    ImagesV2Activity$1(ImagesV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
