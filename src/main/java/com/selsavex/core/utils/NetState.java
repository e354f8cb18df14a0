package com.selsavex.core.utils;

/**
 * Whether the device is online, as the connectivity receiver last saw it.
 */
public enum NetState {
    INSTANCE;

    private volatile boolean connected = true;

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /** Hears when the connection comes and goes. */
    public interface NetStateListener {
        void onConnected();

        void onDisconnected();
    }
}
