package com.quavavo.o2o.ui.common;

import android.net.Uri;
import android.text.TextUtils;

import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.remoteconfig.RemoteConfigManager;
import com.quavavo.o2o.model.DynamicMenuGroup;

/**
 * The title-bar menu of a page: the remote configuration's "meunConfig" (keys are regular
 * expressions over host[:port]path) is kept in the app cache, where {@link DynamicMenuResolver}
 * looks the page up.
 */
public final class DynamicMenuProvider {

    private DynamicMenuProvider() {
    }

    public static DynamicMenuGroup getMenu(Uri uri) {
        AppCache appCache = AppCache.getInstance();
        String config = RemoteConfigManager.getConfig("meunConfig");
        if (!TextUtils.isEmpty(config) && !config.equals(appCache.getValue("meunConfig"))) {
            appCache.saveValue("meunConfig", config);
        }
        return DynamicMenuResolver.findMenuGroup(uri, appCache);
    }
}
