/*
 * Asks AppManager whether a newer app version exists. Only on a successful reply with status 100
 * does it send a local broadcast named after the package plus ".ACTION.HAS_UPDATE", carrying the
 * response under "CNVR".
 */
package com.quavavo.o2o.init;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.quavavo.o2o.common.AppManager;
import com.quavavo.o2o.common.model.CNVResponse;
import com.quavavo.o2o.service.BackgroundTaskService;

public class CheckUpdateTask implements BackgroundTaskService.BTSRunnable {

    @Override
    public void run(final Context context, Bundle param) {
        AppManager.checkNewVersion(context, new AppManager.CheckCallback<CNVResponse>() {
            @Override
            public void onResult(boolean suc, CNVResponse response) {
                // The null check comes first, so status is only read from an existing response.
                if (response != null && suc&&response.status==100) {
                    Intent intent = new Intent(context.getPackageName() + ".ACTION.HAS_UPDATE");
                    intent.putExtra("CNVR", response);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }
        });
    }
}
