package com.selsavex.network.microvolley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Request queue: runs each added request on a worker thread and delivers its outcome, then tells
 * the finish listeners, on the main thread.
 */
public class k {

    /** Hears of every request that finished. */
    public interface a_2 {
        void onRequestFinished(Request<?> request);
    }

    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<a_2> finishedListeners = new CopyOnWriteArrayList<a_2>();

    public <T> Request<T> a(final Request<T> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                T response = null;
                VolleyError error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                    try {
                        int code = connection.getResponseCode();
                        if (code < 200 || code >= 300) {
                            error = new VolleyError(code, connection.getResponseMessage());
                        } else {
                            response = request.parse(read(connection.getInputStream()));
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    error = new VolleyError(e);
                }
                final T finalResponse = response;
                final VolleyError finalError = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalError != null) {
                            request.deliverError(finalError);
                        } else {
                            request.deliverResponse(finalResponse);
                        }
                        for (a_2 listener : finishedListeners) {
                            listener.onRequestFinished(request);
                        }
                    }
                });
            }
        });
        return request;
    }

    public void a(a_2 listener) {
        finishedListeners.add(listener);
    }

    private static String read(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
