package com.quavavo.o2o.common.update;

import android.content.Context;

import com.quavavo.o2o.common.util.NetworkUtil;

/**
 * Whether an automatic update may download now: only on Wi-Fi.
 */
public final class AutoUpdatePolicy {

    private AutoUpdatePolicy() {
    }

    public static boolean allows(Context context) {
        return NetworkUtil.isWifiConnected(context);
    }
}
