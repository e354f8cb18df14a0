package com.selsavex.zixun;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The screens registered as event receivers while they are alive (BaseActivity registers in
 * onCreate and unregisters in onDestroy); the events themselves travel on EventBus.
 */
public class EventBusHelper {

    private static final EventBusHelper INSTANCE = new EventBusHelper();

    private final Set<Object> receivers = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<Object, Boolean>()));

    public static EventBusHelper getInstance() {
        return INSTANCE;
    }

    public void register(Object receiver) {
        receivers.add(receiver);
    }

    public void unregister(Object receiver) {
        receivers.remove(receiver);
    }

    public boolean isRegistered(Object receiver) {
        return receivers.contains(receiver);
    }
}
