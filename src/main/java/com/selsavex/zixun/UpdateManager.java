/*
 * Handles app updates. downloadUpdate looks for a system download of the same URL: it installs a
 * finished one, reports a running one, or removes a failed one and enqueues a fresh download into
 * the public Downloads folder. installApk opens the system installer only when the archive's
 * package name matches this app's. The singleton also records, once per instance, whether this
 * launch follows a new install, an upgrade or no change, by comparing the stored version name with
 * the current one.
 */
package com.selsavex.zixun;

import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.selsavex.zixun.model.VersionUpEntity;

import java.util.List;

public class UpdateManager {

    /**
     * Created lazily under a class lock in getInstance; the static methods never use it.
     */
    private static UpdateManager instance;

    public static UpdateManager getInstance() {
        synchronized (UpdateManager.class) {
            if (instance == null) {
                instance = new UpdateManager();
            }
        }
        return instance;
    }

    /*
     * 1:新安装
     *
     * 2:覆盖安装
     *
     * 0:无变化
     * */
    private int versionState = 0;
    /**
     * Makes checkVersionChange compare versions at most once per instance; later calls keep the
     * first result.
     */
    private boolean versionChecked = false;

    private UpdateManager() {

    }



    /**
     * 安装下载完成的apk
     * 或者在后台下载新版本
     */

    public static void downloadUpdate(Context context, VersionUpEntity entity) {
        // A null entity or an empty download_url does nothing.
        if (entity == null) return;
        String url = entity.download_url;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        // A query with no filter returns every download known to the system manager. The loop
        // takes the first row whose URI equals download_url.
        Cursor c = downloadManager.query(query);
        boolean downloaded = false;
        long downloadId = -1;
        int columnIndexId = c.getColumnIndex(DownloadManager.COLUMN_ID);
        int columnIndexUri = c.getColumnIndex(DownloadManager.COLUMN_URI);
        int columnIndexStatus = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
        int columnIndexLocal = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
        int columtIndexType = c.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE);
        // Read only when a matching row was found, so this starting value never reaches the
        // switch.
        int status = DownloadManager.STATUS_RUNNING;
        String localUri = null;
        String type = null;
        while (c.moveToNext()) {
            String uri = c.getString(columnIndexUri);
            if (!uri.equals(entity.download_url)) {
                continue;
            }
            downloaded = true;
            status = c.getInt(columnIndexStatus);
            downloadId = c.getLong(columnIndexId);
            localUri = c.getString(columnIndexLocal);
            type = c.getString(columtIndexType);
            break;
        }
        c.close();
        if (downloaded) {
            // Failed: remove the row and fall through to enqueue a new download. Successful:
            // install and stop. Any other status: show the message and stop, so a repeated call
            // does not start a duplicate download.
            switch (status) {
                case DownloadManager.STATUS_FAILED:
                    downloadManager.remove(downloadId);
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    installApk(context, localUri, type);
                    return;
                default:
                    ToastUtils.show("最新版本正在后台下载中...");
                    return;
            }
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.addRequestHeader("User-Agent", "ZIXUN APP/3.8.7");
        // The file name joins the channel code and version, so channel X and version V give
        // zixun_u_X_V.apk.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "zixun_u_" + entity.channel_code + "_" + entity.version + ".apk");
        request.setTitle(context.getString(R.string.app_name) + ":" + entity.version);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setMimeType("application/vnd.android.package-archive");
        request.setVisibleInDownloadsUi(true);
        downloadManager.enqueue(request);
        ToastUtils.show("最新版本正在后台下载中...");
    }

    /**
     * Returns without action for a null context, an empty URI, an archive the package manager
     * cannot parse, or an archive for another package.
     */
    public static void installApk(Context context, String localUri, String type) {
        if (context == null || TextUtils.isEmpty(localUri)) {
            return;
        }
        // 只安装本应用的更新包，签名由系统安装器校验
        String path = Uri.parse(localUri).getPath();
        PackageInfo info = TextUtils.isEmpty(path) ? null : context.getPackageManager().getPackageArchiveInfo(path, 0);
        if (info == null || !context.getPackageName().equals(info.packageName)) {
            return;
        }
        if (TextUtils.isEmpty(type)) {
            type = "application/vnd.android.package-archive";
        }
        Intent intent = new Intent();
        // NEW_TASK is required when starting an activity from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(localUri), type);
        context.startActivity(intent);
    }

    /**
     * Matches only a process whose name equals the package name exactly, so a separate process
     * with a suffix such as ":push" does not count.
     */
    public static boolean isAppRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (info.processName.equals(packageName)) {
                AppLogger.info("NotificationLaunch " + packageName + "is running");
                return true;
            }
        }
        AppLogger.info("NotificationLaunch " + packageName + "is not running");
        return false;
    }

    public void checkVersionChange() {
        if (versionChecked) {
            return;
        }
        versionChecked = true;
        // Example: with no stored version the state becomes 1. Stored A with current B gives 2.
        // Equal values give 0. The stored version is rewritten only in the first two cases.
        String lastVersion = SettingsStore.getString("app_version");
        String version = CommonUtils.getAppVersionName(MyApp.getAppContext());
        if (TextUtils.isEmpty(lastVersion)) {
            //新安装
            versionState = 1;
            SettingsStore.putString("app_version", version);
        } else if (!version.equals(lastVersion)) {
            //覆盖安装
            versionState = 2;
            SettingsStore.putString("app_version", version);
        } else {
            //无变化
            versionState = 0;
        }
    }

}
