/*
 * Reacts to the system's download-complete broadcast by looking up the finished download by id.
 * Only when the download manager reports it successful does it pass the local URI and media type
 * to AppManager.installPackage.
 */
package com.quavavo.o2o.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.quavavo.o2o.common.AppManager;

public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)){
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            // An id of 0 is the default given when the extra is absent, so it means there is no
            // download to look up.
            if (downloadId != 0){
                DownloadManager dManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
                Cursor query = dManager.query(
                        new DownloadManager.Query().setFilterById(downloadId).setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL));
                // The query filters on both id and successful status, so an empty cursor means the
                // download did not succeed and nothing is passed on.
                if (query.moveToFirst()){
                    String localFile = query.getString(query.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    String type = query.getString(query.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
                    AppManager.installPackage(context, localFile, type);
                }
                // Closed after either branch, so the cursor is released whether or not a row
                // matched.
                query.close();
            }
        }
    }
}
