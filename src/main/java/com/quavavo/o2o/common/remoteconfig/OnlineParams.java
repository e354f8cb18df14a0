package com.quavavo.o2o.common.remoteconfig;

import android.text.TextUtils;

/**
 * Values of the remote configuration read as lists.
 */
public final class OnlineParams {

    private OnlineParams() {
    }

    /** Path patterns of pages that get no pull-to-refresh (config "nopullpages", comma separated). */
    public static String[] getNoPullPages() {
        String value = RemoteConfigManager.getConfig("nopullpages");
        return TextUtils.isEmpty(value) ? new String[0] : value.split(",");
    }
}
