package com.quavavo.o2o.optional;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The laboratory's settings as its preference screen (xml/pref_laboratory) stores them.
 */
public final class OptionalPreferences {

    private OptionalPreferences() {
    }

    /**
     * The chosen value of the background WebView destroy time list; "-1" (never) until one is chosen.
     */
    public static String getWebViewBackgroundDestroyTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("pref_optional_web_view_background_destroy_time", "-1");
    }

    public static boolean isMaaEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_optional_maa_enable", false);
    }
}
