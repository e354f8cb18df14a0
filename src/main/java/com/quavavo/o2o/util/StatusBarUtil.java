/*
 * Makes a window's status bar translucent from KitKat on. On Marshmallow and later with darkText,
 * it instead uses a transparent bar drawn by the window, with dark icons and the content laid out
 * beneath it. In both cases, a given placeholder view is then sized to the system status bar
 * height and shown, so the content below it starts under the bar.
 */
package com.quavavo.o2o.util;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lays a screen's content under a translucent status bar and sizes the screen's own status-bar
 * view to the bar's height.
 */
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    public static void customStatusBar(Window window, View statusBarView, boolean darkText) {
        // Below KitKat the method returns early and leaves the placeholder view untouched.
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (darkText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The translucent flag is cleared before the bar is made transparent and given dark
            // icons through SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (statusBarView != null) {
            int id = statusBarView.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // Falls back to 0 when the platform dimension is not found, which leaves the
            // placeholder with zero height.
            int height = id > 0 ? statusBarView.getResources().getDimensionPixelSize(id) : 0;
            ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
            if (lp != null) {
                lp.height = height;
                statusBarView.setLayoutParams(lp);
            }
            statusBarView.setVisibility(View.VISIBLE);
        }
    }
}
