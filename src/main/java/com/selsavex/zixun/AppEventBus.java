package com.selsavex.zixun;

/**
 * Another name of the app's EventBus.
 */
public class AppEventBus {

    public static EventBus getInstance() {
        return EventBus.getInstance();
    }

    public static EventBus getDefault() {
        return EventBus.getInstance();
    }
}
