/*
 * Runs GET and JSON POST requests on a shared background executor and hands each response status
 * code to a callback. One lazily created instance owns the executor, and a static User-Agent
 * string is applied to each request. Connections are opened through an instrumentation wrapper and
 * disconnected in finally. Any exception becomes the code -1, and only the status code is read
 * from the response.
 */
package com.selsavex.zixun;

import com.welvilio.sdk.agent.engine.external.HttpInstrumentation;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpRequesterImpl implements HttpRequester {

    private static HttpRequester instance;
    private static String userAgent = "TJJ 1.0 (UCS/1.0)";

    private ThreadPoolExecutor executor;

    private HttpRequesterImpl() {
        // With a core size of zero and an unbounded queue, ThreadPoolExecutor queues each task and
        // starts a worker only when none is alive, so requests run one after another; an idle
        // worker exits after 30 seconds.
        this.executor = new ThreadPoolExecutor(0, Runtime.getRuntime().availableProcessors() * 2,
                30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    private AtomicInteger threadCounter = new AtomicInteger(0);

                    @Override
                    public Thread newThread(Runnable r) {
                        // Names threads with a running counter, so workers show as TJJ-UCS-0,
                        // TJJ-UCS-1 and so on.
                        return new Thread(r, "TJJ-UCS-" + threadCounter.getAndIncrement());
                    }
                });
    }

    public static HttpRequester getInstance() {
        // The lock makes concurrent first calls share one instance.
        synchronized (HttpRequesterImpl.class) {
            if (null == instance) {
                instance = new HttpRequesterImpl();
            }
        }
        return instance;
    }

    /**
     * Read when each task runs, so it applies to every request whose task starts after this call,
     * including ones already queued.
     */
    public static void setUserAgent(String agent) {
        userAgent = agent;
    }

    @Override
    public void get(final String url, final ResponseCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                // Stays -1 if the URL is malformed, the connection fails or getResponseCode
                // throws.
                int responseCode = -1;
                try {
                    connection = (HttpURLConnection) HttpInstrumentation.openConnection(new URL(url).openConnection());
                    connection.setRequestProperty("User-Agent", userAgent);
                    responseCode = connection.getResponseCode();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

                // The callback runs on the worker thread, not on the caller's thread.
                if (callback != null) {
                    callback.onResponse(responseCode);
                }
            }
        });
    }

    @Override
    public void post(final String url, final String jsonBody, final ResponseCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                OutputStream output = null;
                int responseCode;
                try {
                    connection = (HttpURLConnection) HttpInstrumentation.openConnection(new URL(url).openConnection());
                    connection.setRequestProperty("User-Agent", userAgent);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setDoOutput(true);
                    output = connection.getOutputStream();
                    // A null body throws here and is reported as -1; getBytes uses the platform
                    // default charset.
                    output.write(jsonBody.getBytes());
                    output.flush();
                    output.close();
                    responseCode = connection.getResponseCode();
                } catch (Exception e) {
                    responseCode = -1;
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

                if (callback != null) {
                    callback.onResponse(responseCode);
                }
            }
        });
    }

}
