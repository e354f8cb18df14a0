/*
 * Abstract holder for the nested no-argument RefreshCallback interface; it has no members of its
 * own.
 */
package com.selsavex.zixun;

public abstract class ListenerHolder {

    public interface RefreshCallback {
        void onCallback();
    }
}
