/*
 * Base for uploads that show a blocking progress dialog while a MultipartHttpClient post runs on a
 * worker thread. Subclasses supply the URL, text parameters and files and handle the outcome.
 * start launches the dispatcher: its produce posts, and its consume, back on the handler's thread,
 * dismisses the dialog and routes the reply to onResponse, or on a timeout either retries or calls
 * onTimeout.
 */
package com.quavavo.o2o.upload;

import android.app.Activity;
import android.os.Bundle;

import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.util2.ProgressDialog2;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;

public abstract class UploadTask {
    private AppCache appCache;
    private ProgressDialog2 progressDialog;
    public Activity activity;
    private int timeoutCount;
    private final int timeoutMaxCount = 0;
    /**
     * The dispatcher is created with the task, so the first start and any retries share the same
     * callback and timeout counter.
     */
    private final ResultDispatcher dispatcher = new ResultDispatcher(new ResultCallback() {

        @Override
        public final void consume(Bundle bundle) {
            String result = bundle.getString("value");
            try {
                UploadTask.this.progressDialog.dismiss();
                UploadTask.this.progressDialog = null;
            } catch (Exception e) {
            }
            // A null value ends handling quietly once the dialog is gone.
            if (result == null) {
                return;
            }
            // With the limit at zero, the first Time_Out result restarts the post and raises the
            // count to 1, and a second finds 1 > 0 and calls onTimeout. A retry restarts only the
            // dispatcher, so the dialog dismissed above is not shown again.
            if (result.equals("Time_Out")) {
                if (UploadTask.this.timeoutCount > UploadTask.this.timeoutMaxCount) {
                    UploadTask.this.onTimeout();
                } else
                    UploadTask.this.dispatcher.start();
                UploadTask.this.timeoutCount = (1 + UploadTask.this.timeoutCount);
            } else {
                try {
                    UploadTask.this.onResponse(result);
                } catch (JSONException e1) {
                    Logger.errorWithCause("HttpMultiFileThread", e1.getMessage(), e1);
                    e1.printStackTrace();
                }

            }

        }

        @Override
        public final Bundle produce() {
            String result = MultipartHttpClient.post(UploadTask.this.getUrl(), UploadTask.this.getParams(),
                    UploadTask.this.getFiles());
            Bundle bundle = new Bundle();
            bundle.putString("value", result);
            // The toast fires for a null result or the literal text null, which
            // MultipartHttpClient returns when an IOException has no message; the bundle is still
            // returned either way.
            if ((result == null) || ("null".equals(result)))
                Toaster.show("\u4E0A\u4F20\u56FE\u7247\u5931\u8D25");
            Logger.info("HttpMultiFileThread", "result=" + result);

            return bundle;
        }

    });

    public UploadTask(Activity activity, AppCache appCache) {
        this.activity = activity;
        this.appCache = appCache;

    }

    protected void start() {
        Logger.info("HttpMultiFileThread", "start_thread");
        // The worker starts before the dialog is built, and any dialog error is swallowed, so it
        // never stops the upload already under way.
        this.dispatcher.start();
        try {
            if (this.progressDialog == null) {
                this.progressDialog = new ProgressDialog2(this.activity);
            }
            this.progressDialog = this.progressDialog;
            this.progressDialog.setCancelable(false);// 按后退键不取消进度条
            if (!this.progressDialog.isShowing()) {
                this.progressDialog.show();
            }
        } catch (Exception e) {
        }
    }

    public abstract String getUrl();

    public abstract HashMap<String, Object> getParams();

    public abstract HashMap<String, File> getFiles();

    public abstract void onResponse(String result) throws JSONException;

    public abstract void onTimeout();
}
