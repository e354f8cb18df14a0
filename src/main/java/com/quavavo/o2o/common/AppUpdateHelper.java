/*
 * Asks a remote service whether a newer app version exists, then downloads and installs the
 * package through the system DownloadManager. checkVersion posts the package name, channel, a
 * fixed version string and platform, and hands a parsed CNVResponse to the callback.
 * downloadUpdate reuses a matching entry already in the download list before it enqueues a new
 * one. installApk opens a finished package with the system viewer.
 */
package com.quavavo.o2o.common;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selsavex.common.qopenengine.ApiResultListener;
import com.selsavex.common.qopenengine.QOpenResult;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.common.model.CNVResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP版本更新帮助类
 * 
 */
public final class AppUpdateHelper {

	/**
	 * 从服务器查询更新
	 */
	public static void checkVersion(final Context context, final UpdateCallback<CNVResponse> callback) {
		final JSONObject params = new JSONObject();
		try {
			params.put("package_name", "com.quavavo.o2o.pro");
			params.put("channel_code", com.quavavo.o2o.util2.DeviceInfo.getChannel(context));
			params.put("version_code", "2.7.6");
			params.put("platform", "Android");
			QPIManager.callNormalService(null, "http://apps.package.example:8080/package-service/app/version/check", params, new ApiResultListener() {
				@Override
				public void onResult(QOpenResult result) {
					if (callback != null) {
						// Only a successful result is parsed from its raw JSON into CNVResponse;
						// anything else reports false with null, and a null callback skips both.
						if (result.success()) {
							Logger.debug("AppManager", result.rawJsonObject.toString());
							callback.onResult(true, JSON.parseObject(result.rawJsonObject.toString(), CNVResponse.class));
						} else {
							callback.onResult(false, null);
						}
					}
				}
			}, false);
		} catch (JSONException e) {
			Logger.errorWithCause("AppManager", e.getMessage(), e);
			// Building the parameters failed, so no request was sent.
			callback.onResult(false, null);
		}
	}

	/**
	 * 下载更新
	 * 
	 * @param updateInfo 更新信息
	 */
	public static void downloadUpdate(Context context, CNVResponse updateInfo) {
		if (updateInfo == null || TextUtils.isEmpty(updateInfo.download_url))
			return;
		DownloadManager downloadService = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
		// 在下载列表里查找更新程序包
		boolean found = false;
		long id = 0;
		int status = 0;
		String apkUri = null;
		String mimeType = null;
		// Scans every download the manager knows of and stops at the first whose source URI equals
		// the update URL.
		Cursor c = downloadService.query(query);
		int idIndex = c.getColumnIndex(DownloadManager.COLUMN_ID);
		int uriIndex = c.getColumnIndex(DownloadManager.COLUMN_URI);
		int statusIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
		int apkUriIndex = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
		int mimeTypeIndex = c.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE);
		while (c.moveToNext()) {
			if (c.getString(uriIndex).equals(updateInfo.download_url)) {
				// 已存在于下载列表
				found = true;
				id = c.getLong(idIndex);
				status = c.getInt(statusIndex);
				apkUri = c.getString(apkUriIndex);
				mimeType = c.getString(mimeTypeIndex);
				break;
			}
		}
		c.close();
		// 判断已下载程序包是否损坏
		if (found) {
			// A failed entry is removed and falls through to a fresh download, and a finished one
			// is installed; any other status, such as pending, running or paused, only shows the
			// in-progress toast.
			if (status == DownloadManager.STATUS_FAILED) {
				// 程序包已损坏，删除
				downloadService.remove(id);
			} else if (status == DownloadManager.STATUS_SUCCESSFUL) {
				// 程序包已下载完成，弹出安装提示
				installApk(context, apkUri, mimeType);
				return;
			} else {
				// 程序包正在下载中
				Toaster.show("最新版本正在后台下载中...");
				return;
			}
		}
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(updateInfo.download_url));
		request.addRequestHeader("User-Agent", "SAMPLE APP/2.7.6");
		// Saves into the public Downloads folder as sample_u_<channel>_<version>.apk; for example,
		// channel c1 and version 2.8 give sample_u_c1_2.8.apk.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "sample_u_" + updateInfo.channel_code + "_"
				+ updateInfo.version + ".apk");
		request.setTitle(context.getString(R.string.app_name) + ":" + updateInfo.version);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		request.setMimeType("application/vnd.android.package-archive");
		request.setVisibleInDownloadsUi(true);
		downloadService.enqueue(request);
		Toaster.show("最新版本正在后台下载中...");
	}

	/**
	 * 安装APK
	 */
	public static void installApk(Context context, String apkUri, String mimeType) {
		if (context == null || TextUtils.isEmpty(apkUri))
			return;
		// Nothing is launched unless AppManager.isOwnPackage accepts the URI; an empty mime type
		// falls back to the package-archive type.
		if (!AppManager.isOwnPackage(context, apkUri))
			return;
		if (TextUtils.isEmpty(mimeType))
			mimeType = "application/vnd.android.package-archive";
		Intent intent = new Intent();
		// Needed because the context may not be an activity, and starting an activity from such a
		// context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(apkUri), mimeType);
		context.startActivity(intent);
	}

	/**
	 * Receives success with the parsed result, or false with null.
	 */
	public interface UpdateCallback<T> {
		void onResult(boolean success, T result);
	}
}
