/*
 * Routes app requests to a remote open-API engine and holds back key-dependent calls until a
 * signing key is available. Sign, encrypted and file requests first call checkKey. If the key is
 * missing, the request is parked in the shared requestContexts list and getSignKey fetches a key;
 * the ReplayHandler on the main looper then either re-issues each parked call or fails it. Each
 * engine call's result passes through validateKey and checkLogin before the caller's listener
 * runs, and an optional loading dialog stays up for the call's duration. asyncHTTPRequest is a
 * separate path that sends a plain HttpURLConnection request from an AsyncTask.
 */
package com.quavavo.o2o.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.selsavex.common.qopenengine.ApiResultListener;
import com.selsavex.common.qopenengine.QOpenResult;
import com.selsavex.common.qopenengine.QPIEngine;
import com.selsavex.common.qopenengine.SignInfo;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.listener.DefaultListener;
import com.quavavo.o2o.model.ErrorCode;
import com.quavavo.o2o.net.ResponseListener;
import com.quavavo.o2o.thread.parent.Service;
import com.quavavo.o2o.ui.login.SignInActivity;
import com.quavavo.o2o.util.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Call QPI manager.
 */

public class QPIManager {

    /**
     * Main-looper handler created by init; init must run before any key fetch completes, because
     * the fetch callback posts its replay or failure message here.
     */
    private static Handler handler;
    /**
     * Requests parked while no signing key is available; ReplayHandler empties the whole list on
     * each replay or failure message, so no entry survives a key fetch outcome.
     */
    protected static final ArrayList<RequestContext<?>> requestContexts = new ArrayList<RequestContext<?>>();

    /**
     * Everything needed to re-issue one deferred call through the same public entry point it came
     * from. The engine-call fields (listener, tClass, isArray, content) and the file-upload fields
     * (fileParams, fileName, defaultListener) are filled by different constructors, so the group a
     * type does not use stays null.
     */
    static class RequestContext<T> {

        /**
         * Selects the entry point ReplayHandler re-issues; the shown code queues only SIGN,
         * ENCRYPTED and FILE entries, never NORMAL.
         */
        enum API_TYPE {
            SIGN, NORMAL, ENCRYPTED, FILE
        }

        public Activity context;
        public API_TYPE type;
        public ApiResultListener<T> listener;
         public String getUrl;
        public String content;
        public boolean isProgress;
        private Class<T> tClass;
        /**
         * On replay, true routes to the Array variant, which passes true as the final argument to
         * the service call.
         */
        private boolean isArray;
        /**
         * Forwarded only to the sign-service overload that takes it; entries built by the shorter
         * constructor keep 0.
         */
        public int aliveTime = 0;

        public HashMap<String, File> fileParams;
        public String fileName;
        public DefaultListener defaultListener;

        /**
         * Used by the overloads without aliveTime, so aliveTime stays 0 and a replay calls the
         * aliveTime overload with 0.
         */
        RequestContext(final Activity context, final API_TYPE type, final String getUrl, final String content,
                       final ApiResultListener<T> listener, final Class<T> tClass, final boolean isArray,
                       final boolean isProgress) {
            this.context = context;
            this.type = type;
            this.getUrl = getUrl;
            this.content = content;
            this.tClass = tClass;
            this.isArray = isArray;
            this.listener = listener;
            this.isProgress = isProgress;
        }

        RequestContext(final Activity context, final API_TYPE type, final String getUrl, final String content,
                       final ApiResultListener<T> listener, final Class<T> tClass, final boolean isArray,
                       final boolean isProgress, final int aliveTime) {
            this.context = context;
            this.type = type;
            this.getUrl = getUrl;
            this.content = content;
            this.tClass = tClass;
            this.isArray = isArray;
            this.listener = listener;
            this.isProgress = isProgress;
            this.aliveTime = aliveTime;
        }

        /**
         * File-upload form: listener and tClass stay null, which is why the failure path reports
         * FILE entries through defaultListener instead.
         */
        public RequestContext(Activity activity, API_TYPE type, String getUrl, HashMap<String, File> fileParams
                , String fileName, DefaultListener listener, boolean state) {
            this.context = activity;
            this.type = type;
            this.getUrl = getUrl;
            this.fileParams = fileParams;
            this.fileName = fileName;
            this.defaultListener = listener;
            this.isProgress = state;
        }
    }

    /**
     * Binds the handler to the main looper, so replayed calls and the dialogs they open run on the
     * UI thread.
     */
    public static void init() {
        handler = new ReplayHandler(Looper.getMainLooper());
    }

    /**
     * Start time of the running key fetch, or 0 when none is in flight; the fetch callback resets
     * it.
     */
    private static long startGetKey = 0L;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void getSignKey(final Activity activity, final boolean progress) {
        // Throttles fetches: a new one starts only when none is pending or the last began more
        // than 1500 ms ago. For example, a fetch starts at t=10000 and a second request arrives at
        // t=11000; 1000 is not over 1500, so no new fetch starts, but that request is already
        // queued and the pending fetch replays it.
        if (startGetKey == 0 || System.currentTimeMillis() - startGetKey > 1500) {
            startGetKey = System.currentTimeMillis();
            final LoadingDialog dialog;
            if (progress && activity != null && !activity.isFinishing()) {
                dialog = new LoadingDialog(activity, "");
                dialog.show();
            } else {
                dialog = null;
            }

            QOPENService.getSignInfo(new ApiResultListener<SignInfo>() {

                @Override
                public void onResult(QOpenResult<SignInfo> result) {
                    trackResult(result);

                    // The key is saved before the needGetKey check below, which lets a successful
                    // fetch pass that check.
                    if (result.success()) {
                        QOPENService.saveKey(result.result);
                    }
                    // Cleared before the outcome is posted, so the next checkKey can start a new
                    // fetch at once instead of waiting out the 1500 ms window.
                    startGetKey = 0L;

                    // key is available now: replay the queued requests; else fail them
                    if (!QOPENService.needGetKey()) {
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(2);
                    }

                    if (dialog != null)
                        dialog.dismiss();
                }
            });
        }
    }

    /**
     * If checkKey fails (which also starts a key fetch), the call is queued with isArray false and
     * returns without invoking the listener; the listener fires later from the replay or failure
     * path. Otherwise the signed request goes out at once, and the wrapper runs the key and
     * session checks, then the caller's listener, and dismisses the dialog last.
     */
    public static <T> void callSignService(final Activity activity, final String url, final String content,
                                           final ApiResultListener<T> listener, Class<T> tClass, final boolean progress, int aliveTime) {
        if (!checkKey(activity)) {
            requestContexts.add(new RequestContext<T>(activity, RequestContext.API_TYPE.SIGN, url, content,
                    listener, tClass, false, progress, aliveTime));
            return;
        }

        final LoadingDialog dialog;
        if (progress && activity != null && !activity.isFinishing()) {
            dialog = new LoadingDialog(activity, "");
            dialog.show();
        } else {
            dialog = null;
        }

        QOPENService.callSignService(url, content, tClass, new ApiResultListener<T>() {

            @Override
            public void onResult(QOpenResult<T> result) {
                trackResult(result);
                // Key and session checks run before the caller's listener, so both have seen the
                // response code before the listener can start another call.
                QOPENService.validateKey(result.responseCode);
                checkLogin(activity, result.responseCode);
                if (listener != null)
                    listener.onResult(result);
                if (dialog != null)
                    dialog.dismiss();
            }
        }, false);
    }

    /**
     * Same queue-or-send flow as callSignService, but it queues with isArray true and passes true
     * as the final service argument. aliveTime is kept in the queue entry so the replay passes it
     * back in.
     */
    public static <T> void callSignServiceArray(final Activity activity, final String url, final String content,
                                                final ApiResultListener<T> listener, Class<T> tClass, final boolean progress, int aliveTime) {
        if (!checkKey(activity)) {
            requestContexts.add(new RequestContext<T>(activity, RequestContext.API_TYPE.SIGN, url, content,
                    listener, tClass, true, progress, aliveTime));
            return;
        }

        final LoadingDialog dialog;
        if (progress && activity != null && !activity.isFinishing()) {
            dialog = new LoadingDialog(activity, "");
            dialog.show();
        } else {
            dialog = null;
        }

        QOPENService.callSignService(url, content, tClass, new ApiResultListener<T>() {

            @Override
            public void onResult(QOpenResult<T> result) {
                trackResult(result);
                QOPENService.validateKey(result.responseCode);
                checkLogin(activity, result.responseCode);
                if (listener != null)
                    listener.onResult(result);
                if (dialog != null)
                    dialog.dismiss();
            }
        }, true);
    }

    /**
     * Overload without aliveTime; a queued entry keeps aliveTime 0.
     */
    public static <T> void callSignService(final Activity activity, final String url, final String content,
                                           final ApiResultListener<T> listener, Class<T> tClass, final boolean progress) {
        if (!checkKey(activity)) {
            requestContexts.add(new RequestContext<T>(activity, RequestContext.API_TYPE.SIGN, url, content,
                    listener, tClass, false, progress));
            return;
        }

        final LoadingDialog dialog;
        if (progress && activity != null && !activity.isFinishing()) {
            dialog = new LoadingDialog(activity, "");
            dialog.show();
        } else {
            dialog = null;
        }

        QOPENService.callSignService(url, content, tClass, new ApiResultListener<T>() {

            @Override
            public void onResult(QOpenResult<T> result) {
                trackResult(result);
                QOPENService.validateKey(result.responseCode);
                checkLogin(activity, result.responseCode);
                if (listener != null)
                    listener.onResult(result);
                if (dialog != null)
                    dialog.dismiss();
            }
        }, false);
    }

    /**
     * Same queue-or-send flow, sent through the encrypted channel with false as the final
     * argument.
     */
    public static <T> void callEncryptedService(final Activity activity, final String url, final String content,
                                                final ApiResultListener<T> listener, Class<T> tClass, final boolean progress) {
        if (!checkKey(activity)) {
            requestContexts.add(new RequestContext<T>(activity, RequestContext.API_TYPE.ENCRYPTED, url, content,
                    listener, tClass, false, progress));
            return;
        }

        final LoadingDialog dialog;
        if (progress && activity != null && !activity.isFinishing()) {
            dialog = new LoadingDialog(activity, "");
            dialog.show();
        } else {
            dialog = null;
        }

        QOPENService.callEncryptedService(url, content, tClass, new ApiResultListener<T>() {

            @Override
            public void onResult(QOpenResult<T> result) {
                trackResult(result);
                QOPENService.validateKey(result.responseCode);
                checkLogin(activity, result.responseCode);
                if (listener != null)
                    listener.onResult(result);
                if (dialog != null)
                    dialog.dismiss();
            }
        }, false);
    }

    /**
     * Encrypted counterpart of callSignServiceArray: it queues with isArray true and passes true
     * to the service.
     */
    public static <T> void callEncryptedServiceArray(final Activity activity, final String url, final String content,
                                                     final ApiResultListener<T> listener, Class<T> tClass, final boolean progress) {
        if (!checkKey(activity)) {
            requestContexts.add(new RequestContext<T>(activity, RequestContext.API_TYPE.ENCRYPTED, url, content,
                    listener, tClass, true, progress));
            return;
        }

        final LoadingDialog dialog;
        if (progress && activity != null && !activity.isFinishing()) {
            dialog = new LoadingDialog(activity, "");
            dialog.show();
        } else {
            dialog = null;
        }

        QOPENService.callEncryptedService(url, content, tClass, new ApiResultListener<T>() {

            @Override
            public void onResult(QOpenResult<T> result) {
                trackResult(result);
                QOPENService.validateKey(result.responseCode);
                checkLogin(activity, result.responseCode);
                if (listener != null)
                    listener.onResult(result);
                if (dialog != null)
                    dialog.dismiss();
            }
        }, true);
    }

    /**
     * Calls made directly on the returned engine skip the key queue, the dialog and the session
     * check.
     */
    public static QPIEngine getEngine() {
        return QOPENService.qpiEngine;
    }

    public static <T> void callSignServiceDefault(final Activity activity, final String url, final String content,
                                                  final ApiResultListener<T> listener, Class<T> tClass, final boolean progress) {
        callSignService(activity, url, content, listener, tClass, progress);
    }

    public static <T> void callEncryptedServiceDefault(final Activity activity, final String url, final String content,
                                                       final ApiResultListener<T> listener, Class<T> tClass, final boolean progress) {
        callEncryptedService(activity, url, content, listener, tClass, progress);
    }

    /**
     * GETs a page's JSON from a full URL; rawResponse is the body.
     */
    @SuppressWarnings("rawtypes")
    public static void fetchCartCount(final Context ctx, final String url, final ApiResultListener listener) {
        // Null content keeps the request a GET in doInBackground.
        asyncHTTPRequest(ctx, url, null, listener, false);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void asyncHTTPRequest(final Context ctx, final String url, final String content,
                                        final ApiResultListener listener, final boolean progress) {
        // A null context or an empty URL returns without calling the listener, so the caller gets
        // no result at all in those cases.
        if (ctx == null) {
            Log.e("QPIManager", "context most not be null. (Activity)recommend");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            Log.e("QPIManager", "request url most not be null");
            return;
        }
        Log.d("CartCount", "" + url);

        @SuppressWarnings("rawtypes")
        AsyncTask<Object, Void, QOpenResult> task = new AsyncTask<Object, Void, QOpenResult>() {
            private LoadingDialog dialog;

            @Override
            protected void onPreExecute() {
                // LoadingDialog needs an Activity, so a plain Context never gets a dialog even
                // when progress is true.
                if (progress && ctx instanceof Activity) {
                    dialog = new LoadingDialog((Activity) ctx, "");
                    dialog.show();
                }
            }

            @Override
            protected void onPostExecute(QOpenResult result) {
                // A failed dismiss is swallowed so that the listener below still runs, for example
                // when the activity was torn down during the request.
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (Throwable throwable) {
                }

                if (listener != null) {
                    listener.onResult(result);
                }
            }

            @Override
            protected QOpenResult doInBackground(Object... params) {
                // Returned even when an exception is caught below, so the listener always gets a
                // result object holding only the fields set before the failure.
                QOpenResult result = new QOpenResult();

                try {
                    // The raw URL passes through QPIEngine.locate before the connection opens.
                    URL u = new URL(QPIEngine.locate(params[0].toString()));
                    HttpURLConnection connection = (HttpURLConnection) u.openConnection();
                    connection.setRequestMethod("GET");
                    // Five-second connect and read limits; a timeout throws into the outer catch,
                    // which logs it and returns the unfilled result.
                    connection.setConnectTimeout(5 * 1000);
                    connection.setReadTimeout(5 * 1000);
                    connection.setUseCaches(false);

                    connection.setDoInput(true);
                    connection.addRequestProperty("Content-Type", "application/json; charset=utf-8");
                    connection.addRequestProperty("User-Agent", "Android-OS/" + Build.VERSION.SDK_INT + "");
                    connection.addRequestProperty("from-app", "");
                    connection.addRequestProperty("app-version", "android/2.7.9.1");

                    // a request body turns the request into a POST
                    if (params.length > 1 && params[1] != null) {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                        dos.write(params[1].toString().getBytes(Charset.forName("UTF-8")));
                        try {
                            dos.close();
                        } catch (Exception e) {
                        }
                    }

                    // Sends the request if it has not gone out yet and blocks until the status
                    // line arrives.
                    int code = connection.getResponseCode();

                    // The body is read only on 200. Any other code, e.g. 404, sets responseCode to
                    // 404 and leaves rawResponse untouched.
                    if (code == 200) {
                        InputStream is = connection.getInputStream();

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();

                        // Reads 1 KB chunks until read returns -1 and decodes the whole buffer
                        // once as UTF-8, so a multibyte character split across two chunks still
                        // decodes correctly.
                        byte[] bytes = new byte[1024];
                        int len = 0;

                        while (true) {
                            len = is.read(bytes);
                            if (len == -1) {
                                break;
                            }

                            baos.write(bytes, 0, len);
                        }

                        result.rawResponse = new String(baos.toByteArray(), Charset.forName("UTF-8"));
                    }

                    result.responseCode = code;

                    try {
                        // Header logging has its own try, so a JSON or logging failure cannot
                        // discard a response that was already read.
                        Log.d(QPIManager.class.getSimpleName(), new JSONObject(converHeaders(connection.getHeaderFields())).toString());
                    } catch (Throwable ignored) {
                        Log.e(QPIManager.class.getSimpleName(), ignored.getMessage(), ignored);
                    }

                    Log.d(QPIManager.class.getSimpleName(), "QPIManager.async(...) responseCode: "
                            + result.responseCode + " result: " + result.rawResponse);

                } catch (Throwable e) {
                    Log.e(QPIManager.class.getSimpleName(), "QPIManager.async(...): " + e.getMessage() + "" + url);
                }
                return result;
            }
        };

        // url and content become params[0] and params[1]; a null content leaves the request a GET.
        task.execute(url, content);
    }

    /**
     * Flattens the header multimap into one string per name, joining the values with "; ". For
     * example, Set-Cookie with values a=1 and b=2 becomes "a=1; b=2". A null value list gives "",
     * and the null key that HttpURLConnection uses for the status line is stored under "".
     */
    private static Map<String, String> converHeaders(Map<String, List<String>> headerFields) {
        Map<String, String> map = new HashMap<>();
        if (headerFields != null && !headerFields.isEmpty()) {
            Set<Map.Entry<String, List<String>>> set = (headerFields.entrySet());
            for (Map.Entry<String, List<String>> entry : set) {
                String key = entry.getKey();
                if (TextUtils.isEmpty(key)) {
                    key = "";
                }
                StringBuffer sb = new StringBuffer();
                List<String> list = entry.getValue();
                if (list != null && !list.isEmpty()) {
                    for (int i = 0; i < list.size(); i++) {
                        sb.append(list.get(i));
                        if (i < list.size() - 1) {
                            sb.append("; ");
                        }
                    }
                }

                map.put(key, sb.toString());
            }
        }
        return map;
    }

    /**
     * Sends a JSON call with no key check and no queue. Unlike the signed calls, it invokes the
     * listener without a null check, so callers must pass one.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void callNormalService(final Activity activity, final String url, final JSONObject content,
                                         final ApiResultListener listener, final boolean progress) {
        final LoadingDialog dialog;
        if (progress && activity != null && !activity.isFinishing()) {
            dialog = new LoadingDialog(activity, "");
            dialog.show();
        } else {
            dialog = null;
        }

        QOPENService.qpiEngine.callJsonService(url, content, new ApiResultListener() {

            @Override
            public void onResult(QOpenResult result) {
                trackResult(result);
                QOPENService.validateKey(result.responseCode);
                checkLogin(activity, result.responseCode);
                listener.onResult(result);
                if (dialog != null)
                    dialog.dismiss();
            }
        });
    }

    /**
     * Same pattern as callNormalService for string calls: no key check or queue, and the listener
     * must be non-null.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void callStringService(final Activity activity, final String url,
                                         final ApiResultListener listener, final boolean progress) {
        final LoadingDialog dialog;
        if (progress && activity != null && !activity.isFinishing()) {
            dialog = new LoadingDialog(activity, "");
            dialog.show();
        } else {
            dialog = null;
        }

        QOPENService.qpiEngine.callStringService(url, new ApiResultListener() {
            @Override
            public void onResult(QOpenResult result) {
                trackResult(result);
                QOPENService.validateKey(result.responseCode);
                checkLogin(activity, result.responseCode);
                listener.onResult(result);
                if (dialog != null)
                    dialog.dismiss();
            }
        });
    }

    private static <T> void trackResult(final QOpenResult<T> result) {
    }

    /**
     * When validateSession rejects the code, this opens SignInActivity for a result with request
     * code 1 if the activity is still live; otherwise it falls back to a toast.
     */
    private static void checkLogin(final Activity activity, final int responseCode) {
        if (!QOPENService.validateSession(responseCode)) {
            if (activity != null && !activity.isFinishing()) {
                activity.startActivityForResult(new Intent(activity, SignInActivity.class), 1);
            } else {
                Toaster.show("");
            }
        }
    }

    /**
     * Runs on the main looper: message 1 re-issues every parked request, message 2 fails every
     * one.
     */
    static class ReplayHandler extends Handler {
        public ReplayHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // each queued request is replayed once
                List<RequestContext<?>> queued = new ArrayList<RequestContext<?>>(requestContexts);
                // The copy is taken before clearing because replayed calls re-enter the public
                // entry points, which may queue again if the key is lost. New entries go into the
                // emptied list, not into the loop being iterated.
                requestContexts.clear();
                for (RequestContext qc : queued) {
                    if (qc.type == RequestContext.API_TYPE.SIGN) {
                        if (qc.isArray) {
                            callSignServiceArray(qc.context, qc.getUrl, qc.content, qc.listener, qc.tClass,
                                    qc.isProgress, qc.aliveTime);
                        } else {
                            callSignService(qc.context, qc.getUrl, qc.content, qc.listener, qc.tClass, qc.isProgress,
                                    qc.aliveTime);
                        }
                    } else if (qc.type == RequestContext.API_TYPE.ENCRYPTED) {
                        if (qc.isArray) {
                            callEncryptedServiceArray(qc.context, qc.getUrl, qc.content, qc.listener, qc.tClass,
                                    qc.isProgress);
                        } else {
                            callEncryptedService(qc.context, qc.getUrl, qc.content, qc.listener, qc.tClass,
                                    qc.isProgress);
                        }
                    }else if (qc.type == RequestContext.API_TYPE.FILE){
                        // File uploads re-enter sendFile, so they run the key check again, with
                        // the DataManager fetched afresh for the stored activity.
                        sendFile(qc.context, qc.fileParams,
                                DataManager.getInstance(qc.context), qc.getUrl,
                                qc.fileName,qc.defaultListener,
                                qc.isProgress);
                    }
                }
            } else if (msg.what == 2) {
                // no key came: each queued request fails as one that got no reply
                List<RequestContext<?>> queued = new ArrayList<RequestContext<?>>(requestContexts);
                requestContexts.clear();
                for (RequestContext qc : queued) {
                    if (qc.type == RequestContext.API_TYPE.FILE) {
                        ErrorCode err = new ErrorCode();
                        err.setErrorCode(-1);
                        // FILE entries have no ApiResultListener, so they fail through
                        // defaultListener with error code -1. Other entries get an empty
                        // QOpenResult, and entries with a null listener are dropped silently.
                        qc.defaultListener.onError(err);
                    } else if (qc.listener != null) {
                        qc.listener.onResult(new QOpenResult());
                    }
                }
            }
        }
    }

    public static boolean checkKey(Activity activity) {
        // Shorthand that also starts a key fetch when one is needed.
        return checkKey(activity, true);
    }

    /**
     * Returns true only when no key fetch is needed. Otherwise it returns false and, when reGet is
     * set, starts getSignKey, showing a dialog only for a live activity. Callers that get false
     * must queue their own request, because nothing here does it.
     */
    public static boolean checkKey(Activity activity, boolean reGet) {
        boolean canUseService = false;
        if (QOPENService.needGetKey()) {
            if (reGet) {
                getSignKey(activity, activity == null || activity.isFinishing() ? false : true);
            }
        } else {
            canUseService = true;
        }
        return canUseService;
    }

    public static boolean traceResult = false;

    /**
     * method description: 上传文件
     *
     * @param fileParams   - 包含文件路径等信息
     * @param dataManager  - 用户设置
     * @param getUrl       - get 参数
     * @param fileName     - 文件名称（不包含路径)
     * @param listener     - 提交回调
     * @param isProgress   - 是否显示进度
     */
    public static void sendFile(final Context context, final HashMap<String, File> fileParams
            , final DataManager dataManager, final String getUrl, final String fileName
            , final DefaultListener listener, final boolean isProgress) {
        // A non-Activity context is stored as a null activity, so the replay gets null in place of
        // the original context.
        if (!checkKey(context instanceof Activity ? (Activity) context : null)) {
            requestContexts.add(new RequestContext(context instanceof Activity ? (Activity) context : null,
                    RequestContext.API_TYPE.FILE, getUrl, fileParams, fileName,
                    listener, isProgress));
            return;
        }
        // The key is present, so the upload goes straight to Service.sendFileService.
        Service.sendFileService(context, fileParams, getUrl, fileName, listener, isProgress);
    }

    /**
     * {@link #sendFile} with a ResponseListener.
     */
    public static void uploadFiles(final Context context, final HashMap<String, File> fileParams, final String getUrl,
                                   final String fileName, final ResponseListener listener, final boolean isProgress) {
        // Adapts a ResponseListener to DefaultListener and forwards JSON responses and errors only
        // when the listener is non-null, using the DataManager instance for this context.
        sendFile(context, fileParams, DataManager.getInstance(context), getUrl, fileName, new DefaultListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (listener != null)
                    listener.onJsonResult(response);
            }

            @Override
            public void onError(ErrorCode err) {
                if (listener != null)
                    listener.onError(err);
            }
        }, isProgress);
    }
}
