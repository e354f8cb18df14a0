package com.selsavex.zixun;

import android.os.Build;

/**
 * Device capabilities the screens adapt to.
 */
public class DeviceUtils {

    /**
     * Before Android 6 the status bar icons are always light, so a white bar needs a dim tint to
     * keep them readable.
     */
    public static boolean needsDimStatusBar() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    public static boolean isTintStatusBarSupported() {
        return needsDimStatusBar();
    }
}
