/*
 * Handles download-complete broadcasts by looking up the finished download and passing its local
 * URI and media type to UpdateManager.installApk.
 */
package com.selsavex.zixun.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.selsavex.zixun.UpdateManager;

public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
//如果下载完的广播到达
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            // 0 is the default when the extra is missing, so a broadcast without an ID is ignored.
            long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            if (downloadApkId != 0) {
//调用安装方法
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                // Filtering by both ID and successful status means a failed or unknown download
                // gives an empty cursor, so nothing is installed.
                DownloadManager.Query query = new DownloadManager.Query()
                        .setFilterById(downloadApkId)
                        .setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
                Cursor cursor = downloadManager.query(query);
                if (cursor.moveToFirst()) {
                    String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    String mimeType = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
                    UpdateManager.installApk(context, localUri, mimeType);
                }
                // Closed whether or not a row was found.
                cursor.close();
            }
        }
    }
}
