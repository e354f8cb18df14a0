/*
 * Converts dip to whole pixels at the screen's density, rounding half up: 10 dip at density 1.5
 * gives 15.
 */
package com.quavavo.o2o.common.util;

import android.content.Context;

public final class DipUtil {

    private DipUtil() {
    }

    public static int dipToPixels(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
