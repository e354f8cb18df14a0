/*
 * Fetches a URL with HttpURLConnection on a new thread and streams a 200 response into the target
 * file, creating the file's parent folders first. The outcome is posted through a main-looper
 * Handler, so the listener methods run on the UI thread. A non-200 status goes to onError with the
 * status code and message. A completed download or a thrown exception goes to onExecute with true
 * or false.
 */
package com.quavavo.o2o.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an address into a file on a background thread; the listener hears on the main thread
 * whether it worked.
 */
public class DownloadUtil {

    public interface OnDownloadListener {
        void onExecute(boolean success);

        /** The server answered with an error status. */
        void onError(int errorCode, String errorMsg);
    }

    public void download2Disk(final String url, final File target, final OnDownloadListener listener) {
        // Bound to the main looper rather than the caller's, so results arrive on the UI thread
        // even when download2Disk is called from another thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread("download") {
            @Override
            public void run() {
                boolean success = false;
                int errorCode = 0;
                String errorMsg = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        File dir = target.getParentFile();
                        if (dir != null && !dir.exists()) dir.mkdirs();
                        InputStream in = connection.getInputStream();
                        StreamUtil.copy(in, new FileOutputStream(target), true);
                        success = true;
                    } else {
                        // Any status other than 200, including other 2xx codes, is reported as an
                        // error.
                        errorCode = connection.getResponseCode();
                        errorMsg = connection.getResponseMessage();
                    }
                } catch (Exception e) {
                    // Failures such as an unreachable host or a write error leave errorCode at 0,
                    // so they reach onExecute(false) rather than onError.
                    success = false;
                } finally {
                    if (connection != null) connection.disconnect();
                }
                final boolean result = success;
                final int code = errorCode;
                final String message = errorMsg;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null listener is allowed: the download still runs and the result is
                        // dropped.
                        if (listener == null) return;
                        // A nonzero code means the server answered with a non-200 status. Zero
                        // means the request either completed or threw.
                        if (code != 0) {
                            listener.onError(code, message);
                        } else {
                            listener.onExecute(result);
                        }
                    }
                });
            }
        }.start();
    }
}
