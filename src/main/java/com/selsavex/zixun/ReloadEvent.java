package com.selsavex.zixun;

/** Asks lists to reload (after a login change, for one). */
public class ReloadEvent {
    private final boolean reload;

    public ReloadEvent(boolean reload) {
        this.reload = reload;
    }

    public boolean isReload() {
        return reload;
    }
}
