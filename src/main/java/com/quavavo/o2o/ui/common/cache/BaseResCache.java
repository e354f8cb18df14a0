/*
 * Downloads a URL on a new thread and copies every chunk it reads into both a cache file and a
 * pipe, so a reader on the pipe's other end can consume the bytes while they are still arriving.
 * Subclasses call startWork, and transfer does the copying. Afterwards all streams are closed, the
 * cache file is deleted if anything threw, and the optional callback reports the outcome.
 */
package com.quavavo.o2o.ui.common.cache;

import android.content.Context;
import android.os.SystemClock;

import com.quavavo.o2o.common.log.Log;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public abstract class BaseResCache {
    private static final String TAG = BaseResCache.class.getSimpleName();
    protected final Context mContext;

    protected BaseResCache(Context context) {
        mContext = context;
    }

    /**
     * Returns at once; the pipe is closed when the download ends, so the reader sees end of stream
     * even after a failure.
     */
    protected void startWork(final String url, final Map<String, String> headers, final File cacheFile, final PipedOutputStream outputStream, final Callback callback) {
        Runnable worker = new Runnable() {
            @Override
            public void run() {
                // This is the elapsed wall-clock time and is used only for the log line.
                long st = SystemClock.elapsedRealtime();
                boolean success = true;
                Throwable exp = null;
                HttpURLConnection conn = null;
                FileOutputStream fos = null;
                InputStream inputStream = null;
                try {
                    URL aURL = new URL(url);
                    conn = (HttpURLConnection) aURL.openConnection();
                    conn.setDoOutput(false);
                    if (headers != null) {
                        for (Map.Entry<String, String> entry : headers.entrySet()) {
                            conn.setRequestProperty(entry.getKey(), entry.getValue());
                        }
                    }
                    // The cache file is opened before the connection's input stream, so an HTTP
                    // error thrown by getInputStream still leaves a file behind, which the failure
                    // path then deletes.
                    fos = new FileOutputStream(cacheFile);
                    inputStream = conn.getInputStream();
                    // getContentLength gives -1 when the length is unknown, and transfer then
                    // reads until end of stream.
                    transfer(conn.getContentLength(), new BufferedInputStream(inputStream), fos, outputStream);
                } catch (Throwable e) {
                    success = false;
                    exp = e;
                } finally {
                    safeClose(outputStream);
                    safeClose(fos);
                    safeClose(inputStream);
                    if (conn != null) {
                        conn.disconnect();
                    }
                    Log.d(TAG, "internet cost:" + (SystemClock.elapsedRealtime() - st));
                }
                // Runs after the finally block, so the file is already closed when deletion is
                // attempted.
                if (!success) {
                    deleteFile(cacheFile);
                }
                if (callback != null) {
                    callback.onFinish(success, exp);
                }
            }
        };
        new Thread(worker, "RES THREAD").start();
    }

    /**
     * A failed file write keeps its exception, stops further file writes and carries on feeding
     * the pipe, throwing only after the whole body is read; a failed pipe write just stops pipe
     * writes.
     */
    protected void transfer(int length, BufferedInputStream inputStream, FileOutputStream fos, PipedOutputStream outputStream) throws IOException {
        byte[] buf = new byte[8096];
        int count;
        int readed = 0;
        IOException expl = null;
        do {
            count = inputStream.read(buf);
            if (count == -1) {
                break;
            }
            readed += count;
            if (fos != null) {
                try {
                    fos.write(buf, 0, count);
                } catch (IOException exp) {
                    expl = exp;
                    fos = null;
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.write(buf, 0, count);
                } catch (IOException e) {
                    outputStream = null;
                }
            }
        } while (readed != length);
        if (expl != null) {
            throw expl;
        }
    }

    protected void deleteFile(File file) {
        if (file != null && file.exists()) {
            // If the file cannot be deleted now, it is queued for removal when the JVM exits.
            if (!file.delete()) {
                file.deleteOnExit();
            }
        }
    }

    protected void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                //ignore
            }
        }
    }

    /**
     * Called on the download thread, not on the thread that called startWork.
     */
    public interface Callback {
        void onFinish(boolean trySuccess, Throwable exp);
    }
}
