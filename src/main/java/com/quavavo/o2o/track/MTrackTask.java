/*
 * Sends one GET request to the address stored under the "mtrack" remote-config key when it runs as
 * a background task, and logs the response status. Nothing is sent when the key is empty or
 * missing, and any failure is only logged.
 */
package com.quavavo.o2o.track;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.common.remoteconfig.RemoteConfigManager;
import com.quavavo.o2o.service.BackgroundTaskService;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reports the start to the monitoring address of the remote configuration ("mtrack"), if one is set.
 */
public class MTrackTask implements BackgroundTaskService.BTSRunnable {

    @Override
    public void run(Context context, Bundle extra) {
        String url = RemoteConfigManager.getConfig("mtrack");
        if (TextUtils.isEmpty(url)) return;
        HttpURLConnection connection = null;
        try {
            // openConnection sends nothing by itself; getResponseCode below opens the connection
            // and sends the request.
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading are each limited to 10 seconds, so a slow server holds the
            // background thread for about that long per phase at most.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            Log.d("MTrackTask", url + " -> " + connection.getResponseCode());
        } catch (Exception e) {
            Log.e("MTrackTask", e.getMessage(), e);
        } finally {
            // Runs on success and failure alike; connection is still null only when building the
            // URL or opening the connection threw.
            if (connection != null) connection.disconnect();
        }
    }
}
