// Stand-in for the Getui push SDK's PushManager (not served by any registry). The push service it
// talks to is the one the system property stub.server names (the stand-in server's /push/ routes);
// without it there is no push service, and the app is never given a client id. On initialize a
// background thread registers for a client id, hands it to the app, then waits on the server for
// the transmission messages held for that id (a long poll) and hands each one to the app: to its
// GTIntentService (the manifest's service that extends it), else to the broadcast
// "com.igexin.sdk.action.<PUSH_APPID>" its receiver takes. The client id goes to both.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushManager {
    /** The "action" of a delivery: a transmission message, a client id (the SDK's codes). */
    static final int GET_MSG_DATA = 10001;
    static final int GET_CLIENTID = 10002;

    private static final String TAG = "PushManager";
    private static final PushManager INSTANCE = new PushManager();

    private final ExecutorService receipts = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "push-receipts");
        t.setDaemon(true);
        return t;
    });
    private volatile Worker worker;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts the push connection of this application once (again for another application, or when it ended). */
    public synchronized void initialize(Context context) {
        Context app = context.getApplicationContext();
        if (worker != null && worker.app == app && worker.isAlive()) return;
        String server = System.getProperty("stub.server");
        if (server == null) {
            worker = null;
            return;
        }
        worker = new Worker(app, server);
        worker.start();
    }

    /** The client id the push server gave this application; null before it registered. */
    public String getClientid(Context context) {
        Worker current = worker;
        return current == null ? null : current.clientId;
    }

    /** The receipt of a delivered message, sent to the push server in the background; false without a client id. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        Worker current = worker;
        if (current == null || current.clientId == null || taskId == null || messageId == null) return false;
        String query = "clientid=" + encode(current.clientId) + "&taskid=" + encode(taskId)
                + "&messageid=" + encode(messageId) + "&actionid=" + actionId;
        receipts.execute(() -> {
            try {
                call(current.server + "/push/feedback?" + query, "POST", 10000);
            } catch (IOException e) {
                Log.w(TAG, "receipt not sent: " + e);
            }
        });
        return true;
    }

    private final class Worker extends Thread {
        final Context app;
        final String server;
        final Handler main = new Handler(Looper.getMainLooper());
        volatile String clientId;

        Worker(Context app, String server) {
            super("push-connection");
            setDaemon(true);
            this.app = app;
            this.server = server;
        }

        private boolean current() {
            return worker == this && server.equals(System.getProperty("stub.server"));
        }

        @Override
        public void run() {
            try {
                String appId = appId();
                String answer = call(server + "/push/register?pkg=" + encode(app.getPackageName())
                        + (appId == null ? "" : "&appid=" + encode(appId)), "POST", 10000);
                clientId = JSON.parseObject(answer).getString("clientid");
            } catch (IOException e) {
                Log.w(TAG, "no push service: " + e);
                return;
            }
            Intent registered = new Intent().putExtra("action", GET_CLIENTID).putExtra("clientid", clientId);
            main.post(() -> deliver(registered, true));
            while (current()) {
                try {
                    String answer = call(server + "/push/poll?clientid=" + encode(clientId), "GET", 40000);
                    if (answer == null || !current()) continue;
                    JSONObject message = JSON.parseObject(answer);
                    Intent data = new Intent().putExtra("action", GET_MSG_DATA)
                            .putExtra("appid", appId())
                            .putExtra("pkg", app.getPackageName())
                            .putExtra("clientid", clientId)
                            .putExtra("taskid", message.getString("taskid"))
                            .putExtra("messageid", message.getString("messageid"))
                            .putExtra("payload", message.getString("payload").getBytes(StandardCharsets.UTF_8));
                    main.post(() -> deliver(data, false));
                } catch (IOException e) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException stop) {
                        return;
                    }
                }
            }
        }

        /** To the app's GTIntentService and/or its receiver's broadcast (a message: the service when there is one). */
        private void deliver(Intent delivery, boolean toBoth) {
            if (!current()) return;
            Class<?> service = intentService();
            if (service != null) app.startService(new Intent(delivery).setClass(app, service));
            String appId = appId();
            if ((service == null || toBoth) && appId != null) {
                app.sendBroadcast(new Intent(delivery).setAction("com.igexin.sdk.action." + appId)
                        .setPackage(app.getPackageName()));
            }
        }

        private Class<?> intentService() {
            try {
                ServiceInfo[] services = app.getPackageManager()
                        .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
                for (ServiceInfo info : services == null ? new ServiceInfo[0] : services) {
                    try {
                        Class<?> type = Class.forName(info.name, false, app.getClassLoader());
                        if (GTIntentService.class.isAssignableFrom(type)) return type;
                    } catch (ClassNotFoundException ignored) {
                    }
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            return null;
        }

        /** The manifest's meta-data PUSH_APPID. */
        private String appId() {
            try {
                ApplicationInfo info = app.getPackageManager()
                        .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                return info.metaData == null ? null : info.metaData.getString("PUSH_APPID");
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
    }

    /** The answer's text; null when the server answers 204 (nothing for us yet). */
    private static String call(String url, String method, int readTimeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(readTimeout);
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_NO_CONTENT) return null;
            if (status != HttpURLConnection.HTTP_OK) throw new IOException("push server: " + status);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
