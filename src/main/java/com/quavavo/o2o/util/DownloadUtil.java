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
    }

    public void download2Disk(final String url, final File target, final OnDownloadListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread("download") {
            @Override
            public void run() {
                boolean success = false;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        File dir = target.getParentFile();
                        if (dir != null && !dir.exists()) dir.mkdirs();
                        InputStream in = connection.getInputStream();
                        StreamUtil.copy(in, new FileOutputStream(target), true);
                        success = true;
                    }
                } catch (Exception e) {
                    success = false;
                } finally {
                    if (connection != null) connection.disconnect();
                }
                final boolean result = success;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onExecute(result);
                    }
                });
            }
        }.start();
    }
}
