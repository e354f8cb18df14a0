/*
 * A fixed 120x120 dp, undimmed dialog that shows a 40x40 dp ProgressBar centred in the
 * FullScreenDialog container. Dp sizes are turned into pixels by DipUtil using the activity.
 */
package com.quavavo.o2o.util2;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quavavo.o2o.common.util.DipUtil;

/**
 * 等待弹出窗。
 *
 */
public final class ProgressDialog2 extends FullScreenDialog {

    public ProgressDialog2(Activity activity) {
        super(activity);
        this.setSize(DipUtil.dipToPixels(activity, 120.0F), DipUtil.dipToPixels(activity, 120.0F));
        this.clearDim();

        ProgressBar b = new ProgressBar(activity);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(DipUtil.dipToPixels(activity, 40.0F),
                DipUtil.dipToPixels(activity, 40.0F));
        p.addRule(RelativeLayout.CENTER_IN_PARENT);
        // An opaque red drawable, with alpha 255 and red 255, used as the bar's progress drawable.
        ColorDrawable red = new ColorDrawable(Color.argb(255, 255, 0, 0));
        b.setProgressDrawable(red);

        this.addView(b, p);

    }

}
