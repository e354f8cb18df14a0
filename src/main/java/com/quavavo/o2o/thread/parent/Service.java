package com.quavavo.o2o.thread.parent;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.listener.DefaultListener;
import com.quavavo.o2o.model.ErrorCode;
import com.quavavo.o2o.upload.MultipartHttpClient;
import com.selsavex.common.qopenengine.ApiResultListener;
import com.selsavex.common.qopenengine.QOpenResult;
import com.selsavex.common.qopenengine.QPIEngine;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;

/**
 * The older request calls of the screens: an encrypted gateway call whose whole reply (with
 * msg_encrypted and auth_info) goes to the listener, and a file upload to a gateway path.
 */
public final class Service {

    private Service() {
    }

    public static void encodeservice(Activity activity, DataManager dataManager, String url, String content,
                                     final DefaultListener listener, boolean isProgress) {
        QPIManager.callEncryptedService(activity, url, content, new ApiResultListener<String>() {
            @Override
            public void onResult(QOpenResult<String> result) {
                if (result.success() && result.rawJsonObject != null) {
                    listener.onResponse(result.rawJsonObject);
                } else {
                    listener.onError(error(result.responseCode, result.responseDescription));
                }
            }
        }, null, isProgress);
    }

    /** Posts the files (multipart, with the file name) to the gateway path; the reply goes to the listener as JSON. */
    public static void sendFileService(Context context, final HashMap<String, File> files, final String url,
                                       final String fileName, final DefaultListener listener, boolean isProgress) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread("send-file") {
            @Override
            public void run() {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("fileName", fileName);
                final String reply = MultipartHttpClient.post(QPIEngine.locate(QPIEngine.baseUrl + url), params, files);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            listener.onResponse(new JSONObject(reply));
                        } catch (Exception e) {
                            listener.onError(error(-100, reply));
                        }
                    }
                });
            }
        }.start();
    }

    private static ErrorCode error(int code, String desc) {
        ErrorCode error = new ErrorCode();
        error.setErrorCode(code);
        error.setErrorDesc(desc);
        return error;
    }
}
