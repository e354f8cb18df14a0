/*
 * Initialises SyncResCache with the application context and feeds it the "resource" entry of the
 * remote config. If the config is already loaded it is applied at once; otherwise a listener
 * applies it once loading finishes.
 */
package com.quavavo.o2o.init;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavavo.o2o.common.remoteconfig.RemoteConfigManager;
import com.quavavo.o2o.service.BackgroundTaskService;
import com.quavavo.o2o.ui.common.cache.SyncResCache;

public class LoadResVCTask implements BackgroundTaskService.BTSRunnable {
    @Override
    public void run(final Context context, Bundle param) {
        SyncResCache.init(context.getApplicationContext());
        if (RemoteConfigManager.isRemoteConfigLoaded()) {
            SyncResCache.updateConfig(context, RemoteConfigManager.getConfig("resource"));
        } else {
            RemoteConfigManager.addListener(new RemoteConfigManager.ConfigLoadListener() {
                @Override
                public void onRemoteConfigLoaded() {
                    String cpList = RemoteConfigManager.getConfig("resource");
                    // The listener removes itself only after it gets a non-empty value, so an
                    // empty entry keeps it registered for a later load.
                    if (!TextUtils.isEmpty(cpList)) {
                        SyncResCache.updateConfig(context, cpList);
                        RemoteConfigManager.removeListener(this);
                    }
                }
            });
        }
    }
}
