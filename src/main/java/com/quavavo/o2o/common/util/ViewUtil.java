/*
 * Resizes a view by writing width and height into its layout params and setting them back.
 */
package com.quavavo.o2o.common.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sets a view's size in pixels.
 */
public final class ViewUtil {
    private ViewUtil() {
    }

    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view with no layout params yet, for example one not added to a parent, gets plain
        // ViewGroup.LayoutParams of the requested size.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }
}
