package com.quavavo.o2o.common;

/**
 * Process-wide flags and preference keys shared by the screens.
 */
public final class Constants {

    /** Preference key of the push-notification switch ("1" on). */
    public static final String PUSH_NOTIFICATION = AppConfig.pushNotificationKey;

    /** Set when the home page has to be reloaded. */
    public static boolean RELOADING = false;

    /** Index of the selected home tab. */
    public static int currentTab = 0;

    /** Whether the home page still has to locate the user. */
    public static boolean doLocation = true;

    public static final class ORDER {
        /** Whether the user's orders live in the new order pages. */
        public static boolean isNewOrder = false;
    }

    private Constants() {
    }
}
