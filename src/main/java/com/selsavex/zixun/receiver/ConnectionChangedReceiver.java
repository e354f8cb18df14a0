/*
 * On each connectivity broadcast, reads the active network, stores its connected flag in NetState,
 * then notifies the single static listener.
 */
package com.selsavex.zixun.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selsavex.core.utils.NetState;

public class ConnectionChangedReceiver extends BroadcastReceiver {
    /**
     * Static, so it reaches every receiver instance. setListener replaces any previous listener,
     * and null turns the callbacks off.
     */
    private static NetState.NetStateListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // No active network (null info) counts as disconnected.
        if (info != null) {
            NetState.INSTANCE.setConnected(info.isConnected());
        } else {
            NetState.INSTANCE.setConnected(false);
        }
        if (info != null && info.isConnected()) {
            // onConnected fires only when the network is connected and its state is also
            // CONNECTED; any other state reports onDisconnected.
            if (info.getState() == NetworkInfo.State.CONNECTED) {
                if (listener != null) {
                    listener.onConnected();
                }
            } else {
                if (listener != null) {
                    listener.onDisconnected();
                }
            }
        } else {
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    }

    public static void setListener(NetState.NetStateListener l) {
        listener = l;
    }
}
