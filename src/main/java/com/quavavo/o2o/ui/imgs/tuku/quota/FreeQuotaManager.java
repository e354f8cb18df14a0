package com.quavavo.o2o.ui.imgs.tuku.quota;

import com.quavavo.o2o.common.remoteconfig.RemoteConfigManager;

/**
 * The free design places still open, as the app's remote config ("free_quota") gives them.
 */
public final class FreeQuotaManager {

    private FreeQuotaManager() {
    }

    public static int getRemainingCount() {
        try {
            return Math.max(0, Integer.parseInt(RemoteConfigManager.getConfig("free_quota").trim()));
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
