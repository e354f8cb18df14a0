/*
 * Checks a remote service for a newer app build and takes the user through downloading and
 * installing it. checkNewVersion posts the package, channel and version, then hands the parsed
 * CNVResponse to a callback. downloadPackage reuses, restarts or enqueues a system download for
 * that response's URL. installPackage opens a finished archive with the system installer, but only
 * after isOwnPackage confirms it carries this app's package name.
 */
package com.quavavo.o2o.common;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selsavex.common.qopenengine.ApiResultListener;
import com.selsavex.common.qopenengine.QOpenResult;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.common.model.CNVResponse;
import com.quavavo.o2o.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AppManager {

    /**
     * On failure, isSuccess is false and content is null, so implementations must check the flag
     * first.
     */
    public interface CheckCallback<T>{
        void onResult(boolean isSuccess,T content);
    }

    public static void checkNewVersion(Context context,final CheckCallback<CNVResponse> callback){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("package_name","com.quavavo.o2o.pro");
            jsonObject.put("channel_code", AppUtil.getAppChannel(context));
            jsonObject.put("version_code", "2.7.9.1");//当前版本号
            jsonObject.put("platform","Android");

            // The null check on callback happens only inside the listener, so the request is sent
            // even when nobody will receive the result.
            QPIManager.callNormalService(null, "http://apps.package.example:8080/package-service/app/version/check", jsonObject, new ApiResultListener() {
                @Override
                public void onResult(QOpenResult qOpenResult) {
                    if (callback != null){
                        if (qOpenResult.success()) {
                            Log.d("AppManager", qOpenResult.rawResponse);
                            // The raw body is parsed directly into CNVResponse with fastjson. A
                            // failed result reaches the callback as false with null content.
                            CNVResponse result = JSON.parseObject(qOpenResult.rawResponse, CNVResponse.class);
                            callback.onResult(true,result);
                        } else {
                            callback.onResult(false,null);
                        }
                    }
                }
            }, false);
        } catch (JSONException e) {
            Log.e("AppManager",e.getMessage(),e);
            // A JSONException while building the body is reported as an ordinary failure, and in
            // that case no request is sent.
            if (callback != null){
                callback.onResult(false,null);
            }
        }
    }

    public static void downloadPackage(Context context,CNVResponse newConfig){
        if (newConfig == null || TextUtils.isEmpty(newConfig.download_url)){
            return;
        }

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        boolean found = false;
        int status = DownloadManager.STATUS_RUNNING;
        long id = -1;
        String localUri = null;
        String mediaType = null;
        // An empty Query matches every download the system knows about. The loop scans them and
        // stops at the first one whose source URI equals download_url.
        Cursor cursor = downloadManager.query(query);
        int idIndex = cursor.getColumnIndex(DownloadManager.COLUMN_ID);
        int uriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_URI);
        int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
        int localUriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
        int mediaTypeIndex = cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE);
        while (cursor.moveToNext()){
            String uri = cursor.getString(uriIndex);
            if (!uri.equals(newConfig.download_url)){
                continue;
            }
            status = cursor.getInt(statusIndex);
            id = cursor.getLong(idIndex);
            localUri = cursor.getString(localUriIndex);
            mediaType = cursor.getString(mediaTypeIndex);
            found = true;
            break;
        }
        cursor.close();

        // A matching download is handled by its status. A failed one is removed and then
        // re-enqueued below, and a successful one is installed from its local file. Any other
        // status, such as pending or running, only shows the toast, so repeated calls don't queue
        // a duplicate while one is in progress.
        if (found) {
            if (status == DownloadManager.STATUS_FAILED) {
                downloadManager.remove(id);
            }else if (status == DownloadManager.STATUS_SUCCESSFUL){
                installPackage(context,localUri, mediaType);
                return;
            }else {
                Toaster.show("最新版本正在后台下载中...");
                return;
            }
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(newConfig.download_url));
        request.addRequestHeader("User-Agent","QUAVAVO APP/2.7.9.1");
        // The file name encodes channel and version: channel_code "web" with version "3.0" gives
        // quavavo_u_web_3.0.apk in the public Downloads directory.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,"quavavo_u_"+newConfig.channel_code+"_"+newConfig.version+".apk");
        request.setTitle(context.getString(R.string.app_name)+":"+ newConfig.version);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setMimeType("application/vnd.android.package-archive");
        request.setVisibleInDownloadsUi(true);
        downloadManager.enqueue(request);
        Toaster.show("最新版本正在后台下载中...");
    }

    public static void installPackage(Context context, String localUri, String mimeType) {
        if (context == null || TextUtils.isEmpty(localUri)){
            return;
        }

        if (!isOwnPackage(context, localUri)) {
            return;
        }

        // An empty media type from the download record falls back to the package-archive type, so
        // the installer still recognises the file.
        String type = TextUtils.isEmpty(mimeType) ? "application/vnd.android.package-archive" : mimeType;
        Intent install = new Intent();
        // A new task is required because context may not be an Activity, and starting an activity
        // from a non-Activity context needs one.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setAction(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.parse(localUri), type);
        context.startActivity(install);
    }

    // 只安装本应用的更新包，签名由系统安装器校验
    static boolean isOwnPackage(Context context, String localUri) {
        // getPath turns the download's file URI into a filesystem path. getPackageArchiveInfo
        // parses that file's manifest and returns null when it isn't a readable package, which
        // counts as not ours.
        String path = Uri.parse(localUri).getPath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return info != null && context.getPackageName().equals(info.packageName);
    }

}
