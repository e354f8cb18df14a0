/*
 * Static entry points for calling remote services and uploading files. The two service calls hand
 * off to QPIManager and turn its QOpenResult into either the raw JSON or an ErrorCode for a
 * ResponseListener. uploadLegacy forwards to QPIManager's file upload. uploadImages builds a URL
 * with timestamp, auth and user query parameters and runs an ImageUploadTask. Every method is
 * synchronized on the class, so only one of them runs its body at a time.
 */
package com.quavavo.o2o.upload;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.selsavex.qopen.api.ApiResultListener;
import com.selsavex.qopen.api.QOpenResult;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.common.util.UrlUtil;
import com.quavavo.o2o.model.AuthInfo;
import com.quavavo.o2o.model.ErrorCode;
import com.quavavo.o2o.net.ResponseListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 文件上传辅助类
 */
@Deprecated
public final class UploadHelper {

	/**
	 * Shared by every upload: uploadImages serializes its current fields to JSON for the auth_info
	 * parameter, so whatever state it holds at call time is what gets sent.
	 */
	@Deprecated
	public static AuthInfo authInfo = new AuthInfo();
	
	/**
	 * 加密数据
	 * @param context
	 * @param service
	 * @param method
	 * @param listener
	 * @param flag
	 * @throws Exception
	 */
	@Deprecated
	public synchronized static void callEncryptedService(final Context context, String service, String method, final ResponseListener listener, boolean flag)
			throws Exception {
		// A null context, or any Context that is not an Activity, passes a null activity on.
		Activity activity = context != null && context instanceof Activity ? (Activity)context : null;
		
		// 调用QOpenAPI
		QPIManager.callEncryptedServiceDefault(activity, service, method, new ApiResultListener<Object>() {
			@Override
			public void onResult(QOpenResult<Object> result) {
				// With a null listener the result is dropped; on failure the result's response
				// code and description are copied into an ErrorCode.
				if (listener != null) {
					if (result.success()) {
						listener.onJsonResult(result.rawJsonObject);
					} else {
						ErrorCode error = new ErrorCode();
						error.setErrorCode(result.responseCode);
						error.setErrorDesc(result.responseDescription);
						listener.onError(error);
					}
                }
			}
		}, null, flag);
	}
	
	/**
	 * 签名数据
	 * @param context
	 * @param service
	 * @param method
	 * @param listener
	 */
	@Deprecated
	public synchronized static void callSignService(final Context context, String service, String method, final ResponseListener listener) {
		// Same as callEncryptedService except that the call goes to the sign variant and its final
		// flag is always false.
		Activity activity = context instanceof Activity ? (Activity)context : null;
		
		// 调用QOpenAPI
		QPIManager.callSignServiceDefault(activity, service, method, new ApiResultListener<Object>() {
			@Override
			public void onResult(QOpenResult<Object> result) {
				if (listener != null) {
					if (result.success()) {
						listener.onJsonResult(result.rawJsonObject);
					} else {
						ErrorCode error = new ErrorCode();
						error.setErrorCode(result.responseCode);
						error.setErrorDesc(result.responseDescription);
						listener.onError(error);
					}
                }
			}
		}, null, false);
	}

    /**
     * 文件上传
     * 
     * @param context
     * @param files
     * @param service
     * @param method
     * @param listener
     */
    @Deprecated
    public synchronized static void uploadLegacy(Context context, HashMap<String, File> files, String service,
            String method, ResponseListener listener) {
        // Passes true as the last argument of uploadFiles, and the caller has no way to change it.
        QPIManager.uploadFiles(context, files, service, method, listener, true);
    }
	
	/**
	 * 多图片上传
	 * @param context
	 * @param files
	 * @param bizObjectType
	 * @param bizObjectId
	 * @param listener
	 */
	public synchronized static void uploadImages(Context context, HashMap<String, File> files, String bizObjectType, String bizObjectId, ResponseListener listener) {
		AppCache appCache = AppCache.getInstanceLegacy();
		String auth_info_value = JSON.toJSONString(UploadHelper.authInfo);
		
		// The object type becomes the last path segment of the upload address.
		String url = "http://203.0.113.10/api/" + bizObjectType;// 设置上传地址
		url = buildUrl(url, appCache, auth_info_value, bizObjectId);
		Logger.info("log", "url=" + url);
		
		// 显示进度,开始上传文件,使用线程实现
		ImageUploadTask task = new ImageUploadTask((Activity) context, appCache);
		// The context is cast to Activity just above, so a non-Activity context throws
		// ClassCastException. The task then shows a dialog, uploads on a worker thread and reports
		// to the listener.
		task.setRequest(url, files);
		task.setListener(listener);
		task.start();
	}
	
	/**
	 * URL构建
	 * @param url
	 * @param appCache
	 * @param auth_info_value
	 * @param bizObjectId
	 * @return
	 */
	@Deprecated
	private static synchronized String buildUrl(String url, AppCache appCache, String auth_info_value, String bizObjectId) {
	    // The stamp runs from year to milliseconds in 17 digits, in the device's local time zone
	    // and locale.
	    String timestamp = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date());
	    
	    Map<String, String> onlineParam = new HashMap<String, String>();
	    onlineParam.put("timestamp", timestamp);
	    onlineParam.put("auth_info", auth_info_value);
	    onlineParam.put("userid", appCache.getSecureValue("id"));
	    // fileName carries the business object id, not a name taken from the files map.
	    onlineParam.put("fileName", bizObjectId);
	    
		// Encoding and joining the four pairs onto the address is left to UrlUtil; HashMap gives
		// them no fixed order.
		return UrlUtil.buildUrl(url, onlineParam);
	}
}
