package com.selsavex.zixun;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar of a screen and picks dark or light icons for it.
 */
public class StatusBarUtil2 {

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * A solid bar; a light colour gets dark icons where the system allows it.
     */
    public static void setSolidColor(Activity activity, int color) {
        setStatusBarColor(activity, color);
        setLightIcons(activity, !isLight(color));
    }

    /**
     * A see-through tint (such as 20% black) under light icons.
     */
    public static void setTranslucentColor(Activity activity, int color) {
        setStatusBarColor(activity, color);
        setLightIcons(activity, true);
    }

    /** A solid bar of the given colour (see setSolidColor). */
    public static void setColor(Activity activity, int color) {
        setSolidColor(activity, color);
    }

    /**
     * Immersive: the screen's content is laid out under a transparent status bar (the screen keeps
     * its header clear of it), or back below a normal bar.
     */
    public static void setImmersive(Activity activity, boolean immersive) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (immersive) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            setStatusBarColor(activity, Color.TRANSPARENT);
        } else {
            flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        decor.setSystemUiVisibility(flags);
    }

    /** A light bar takes dark icons; a dark one light icons. */
    public static void setLightStatusBar(Activity activity, boolean lightBar) {
        setLightIcons(activity, !lightBar);
    }

    private static void setLightIcons(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = light ? flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    private static boolean isLight(int color) {
        return Color.alpha(color) > 128
                && (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000 > 160;
    }
}
