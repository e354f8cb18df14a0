/*
 * Builds tracking requests for screens, page actions, button clicks and links, each as a
 * QueryParams set of device, app and user fields plus caller values, and sends them to baseUrl
 * under a fixed gif path. Page actions (k.gif) go out at once as an HTTP GET; so does every other
 * log when caching is off or failed to start. Otherwise logs are stored in LogDatabase and posted
 * as a JSON array to /batch/ from senderThread. Three messages drive that thread: a repeating
 * timer, a size check 100 ms after the latest insert, and message 2 for a non-repeating flush.
 * Page-action parameters are also merged into a long-lived map that the TjjTracker2 getters read
 * back.
 */
package com.selsavex.zixun;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.welvilio.sdk.agent.engine.external.JSONArrayInstrumentation;
import com.selsavex.tjj.LogRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TjjTracker implements Handler.Callback, TjjTracker2 {

    private final String sdkName = "TJJ";

    private final String platform = "Android";
    private final int osVersion;
    private final String phoneBrand;
    private final String phoneModel;

    private HttpRequester httpClient;
    private String baseUrl;
    /**
     * Seeded with System.nanoTime rather than zero; each buildBaseParams call takes the next value
     * as its request_id.
     */
    private final AtomicLong requestCounter = new AtomicLong(System.nanoTime());

    private final String appId;
    private final String packageName;
    private String appVersion;

    /**
     * Accumulates the parameters of every trackPageAction call except action_description. Later
     * calls overwrite keys but nothing removes them, so getters can return values left by an
     * earlier action.
     */
    private final HashMap<String, String> params;

    private String imei;
    private String userId;
    private String channel;
    /**
     * Sent as city_tag until setCityTag is called.
     */
    private String cityTag = "other";
    private String decorateStage;
    private String sch;

    private boolean debug;
    private String cid;

    // region For batch log sending

    private long batchIntervalMs;
    /**
     * Once LogDatabase holds at least this many rows, the size check flushes them without waiting
     * for the timer.
     */
    private long maxCacheSize;

    /**
     * Null when caching is disabled or its setup threw; sendLog then sends everything directly.
     */
    private LogDatabase batchSender;
    private HandlerThread senderThread;
    private Handler senderHandler;

    // endregion

    /**
     * @param batchIntervalMs 缓存日志的发送间隔。 10s
     * @param maxCacheSize    满多少条缓存日志时才发送。 50
     */
    private TjjTracker(Context context, String appId, String baseUrl,
                       boolean enableCacheLog, long batchIntervalMs, long maxCacheSize) {
        // Non-positive values fall back to the defaults: for example, an interval of 0 becomes
        // 10000 ms and a cache size of -1 becomes 50.
        this.batchIntervalMs = batchIntervalMs <= 0 ? 10 * 1000 : batchIntervalMs;
        this.maxCacheSize = maxCacheSize <= 0 ? 50 : maxCacheSize;

        if (enableCacheLog) {
            try {
                batchSender = new LogDatabase(context);
                // 初始化定时任务
                senderThread = new HandlerThread("InitializeService");
                senderThread.start();
                senderHandler = new Handler(senderThread.getLooper(), this);
                // Message 1 starts the timer loop; each timer flush schedules the next one, so the
                // flush repeats every batchIntervalMs.
                senderHandler.sendMessageDelayed(senderHandler.obtainMessage(1), this.batchIntervalMs);
            } catch (Exception e) {
                batchSender = null;
                Log.e(sdkName, "init batch sender", e);
            }
        }

        this.appId = appId;
        // One trailing slash is stripped because paths are appended with their own slash, so base/
        // becomes base.
        if (baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }
        this.baseUrl = baseUrl;
        packageName = context.getPackageName();
        try {
            // If the lookup fails, appVersion stays null and appears as null in the user agent.
            appVersion = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        osVersion = Build.VERSION.SDK_INT;
        phoneBrand = Build.BRAND;
        phoneModel = Build.MODEL;

        // Three outcomes: no-imei without the permission, without a TelephonyManager or on
        // SecurityException; sixteen zeros when the device returns an empty or null id; otherwise
        // the device id.
        String imei = "no-imei";
        if (PackageManager.PERMISSION_GRANTED
                == context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                imei = "no-imei";
            } else {
                try {
                    imei = tm.getDeviceId();
                } catch (SecurityException e) {
                    imei = "no-imei";
                }
                if (TextUtils.isEmpty(imei)) {
                    imei = "0000000000000000";
                }
            }
        }
        this.imei = imei;

        String ua = String.format(Locale.US, "%s 1.1 (%s/%d %s/%s);%s/%s;%s",
                sdkName, platform, osVersion, phoneBrand, phoneModel, packageName, appVersion, appId);
        // Set through a static method on HttpRequesterImpl before the shared instance is fetched.
        HttpRequesterImpl.setUserAgent(ua);

        this.httpClient = HttpRequesterImpl.getInstance();
        this.params = new HashMap<>();
    }

    public static TjjTracker create(Context context, String appId, String baseUrl,
                                    boolean enableCacheLog, long batchIntervalMs, long maxCacheSize) {
        return new TjjTracker(context, appId, baseUrl, enableCacheLog, batchIntervalMs, maxCacheSize);
    }

    /**
     * // 批量发送缓存日志：true
     * // 缓存日志发送间隔：10s
     * // 缓存多少条日志时才发送：50
     *
     * @see #create(Context, String, String, boolean, long, long)
     */
    public static TjjTracker createDefault(Context context, String appId, String baseUrl) {
        return create(context, appId, baseUrl, true, 10 * 1000, 50);
    }

    // region Config Methods

    /**
     * @param userId 用户ID
     * @return TjjTracker
     */
    public TjjTracker setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public TjjTracker setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    /**
     * Unlike the other setters, this one returns nothing, so it can't be chained.
     */
    public void setCityTag(String cityTag) {
        this.cityTag = cityTag;
    }

    public TjjTracker setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public TjjTracker setCid(String cid) {
        this.cid = cid;
        return this;
    }

    // endregion

    // region Send log

    public void trackScreen(String page, String lp, QueryParams qp) {
        QueryParams params = buildBaseParams();

        if (!TextUtils.isEmpty(lp) && !"untracked_page".equals(lp)) {
            params.put2("lh", String.format("app://%s/%s?sch=%s", packageName, lp, sch));
        }
        params.put2("event_name", page);

        // Caller values are applied after the base fields and lh.
        params.putAll(qp);

        sendLog("t.gif", params);
    }

    public void trackPageAction(String action, String page, String lp, QueryParams qp) {
        QueryParams params = buildBaseParams();

        if (!TextUtils.isEmpty(lp) && !"untracked_page".equals(lp)) {
            params.put2("lh", String.format("app://%s/%s?sch=%s", packageName, lp, sch));
        }
        params.put2("k_tjjj", action);
        params.put2("k_title", page);

        params.putAll(qp);
        // Merging after qp means the retained map holds everything sent for this action except
        // action_description.
        mergeParams(params);

        sendLog("k.gif", params);
    }

    private void mergeParams(QueryParams params) {
        // Only keys that pass shouldKeepParam are copied into the retained map.
        this.params.putAll(params.filter(item -> shouldKeepParam(item)));
    }

    private static Boolean shouldKeepParam(String key) {
        return !TextUtils.equals(key, "action_description");
    }

    public void trackButtonClick(String targetId, String span, QueryParams qp) {
        QueryParams params = buildBaseParams();
        // Here caller values go in before lh and r0, which is the reverse of the other track
        // methods.
        params.putAll(qp);

        String target = String.format("app://%s/%s?sch=%s", packageName, targetId, sch);
        params.put2("lh", target);
        if (!TextUtils.isEmpty(span)) {
            span = String.format("app://%s/%s?sch=%s", packageName, span, sch);
            params.put2("r0", span);
        }
        sendLog("b.gif", params);
    }

    public void trackLink(String pageId, QueryParams qp) {
        QueryParams params = buildBaseParams();

        pageId = String.format("app://%s/%s?sch=%s", packageName, pageId, sch);
        params.put2("lh", pageId);

        params.putAll(qp);
        sendLog("c.gif", params);
    }

    private void sendLog(String path, QueryParams params) {
        logDebug(path, params);

        // batch send
        if (!"k.gif".equals(path)
                && batchSender != null
        ) {
            // Every cached row gets a request_id, taken from the same counter that buildBaseParams
            // uses.
            String requestId = params.get("request_id");
            if (requestId == null) {
                requestId = String.valueOf(requestCounter.getAndIncrement());
                params.put2("request_id", requestId);
            }
            batchSender.insertLog(requestId, path, params.toQueryString());
            // Removing any pending message 0 debounces the size check, so a burst of logs triggers
            // one check 100 ms after the last insert.
            senderHandler.removeMessages(0);
            senderHandler.sendMessageDelayed(senderHandler.obtainMessage(0), 100);
        } else {
            // Direct sends are fire-and-forget: the status is only logged in debug mode and a
            // failure is not retried.
            String url = String.format("%s/%s?%s", baseUrl, path, params.toQueryString());
            httpClient.get(url, new HttpRequester.ResponseCallback() {
                @Override
                public void onResponse(int statusCode) {
                    if (debug) {
                        Log.d(sdkName, "SEND:" + params.get("request_id") + ">>>" + statusCode);
                    }
                }
            });
        }

    }

    private void logDebug(String path, QueryParams params) {
        if (debug) {
            Log.d(sdkName, path + " << " + params.toQueryString());
        }
    }

    // endregion

    private QueryParams buildBaseParams() {
        // Every log starts from these fields; cid, channel and userId stay null until their
        // setters are called.
        QueryParams params = new QueryParams();

        // request info
        params.putLong("request_id", requestCounter.getAndIncrement());

        // app info
        params.put2("id", String.format(Locale.US, "2-%s--------", appId));
        params.put2("cid", cid);
        params.put2("imei", imei);
        // The time is taken when the params are built, not when a cached log is finally posted.
        params.putLong("time", System.currentTimeMillis());
        params.put2("os", platform);
        params.putLong("os_version", osVersion);
        params.put2("phone_brand", phoneBrand);
        params.put2("phone_model", phoneModel);
        params.put2("package", packageName);
        params.put2("app_version", appVersion);
        params.put2("app_channel", channel);
        params.put2("user_id", userId);

        params.put2("decorate_stage", decorateStage);

        params.put2("city_tag", cityTag);
        params.put2("sch", sch);

        return params;
    }

    // region For cache log sending

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on senderThread: 0 checks the cache size, 1 is the repeating timer flush and 2 a
        // one-off flush. Any other code is ignored but still reported as handled.
        switch (msg.what) {
            case 0:
                // check sending size
                flushIfFull();
                break;
            case 1:
                Log.d(sdkName, "send tjj log by timer");
                flushCachedLogs(true);
                break;
            case 2:
                Log.d(sdkName, "send tjj log by flush");
                flushCachedLogs(false);
                break;
        }
        return true;
    }

    private void flushIfFull() {
        // For example, with maxCacheSize 50, 49 cached rows wait for the timer, and the check
        // after the 50th insert flushes.
        if (batchSender.count() >= maxCacheSize) {
            Log.d(sdkName, "send tjj log by check size");
            flushCachedLogs(false);
        } else if (debug) {
            Log.d(sdkName, "cached size < MAX_CACHE_SIZE");
        }
    }

    /**
     * loop is true only on the timer path, which reschedules itself on every outcome (posted, JSON
     * error or empty cache) so that the timer keeps running.
     */
    private void flushCachedLogs(boolean loop) {
        if (debug) {
            Log.d(sdkName, "send cached logs");
        }
        final List<LogRecord> records = batchSender.drainLogs();
        if (records != null && records.size() > 0) {
            try {
                JSONArray arr = new JSONArray();

                for (LogRecord item : records) {
                    JSONObject obj = new JSONObject();
                    obj.put("action", item.action);
                    obj.put("data", item.data);

                    arr.put(obj);
                }
                // Each element is an object with action and data; the array text comes from
                // JSONArrayInstrumentation.toString and is posted to baseUrl/batch/.
                String arrText = JSONArrayInstrumentation.toString(arr);
                httpClient.post(baseUrl + "/batch/", arrText, new HttpRequester.ResponseCallback() {
                    @Override
                    public void onResponse(int statusCode) {
                        // The next timer tick is scheduled from the response, so the interval
                        // counts from when the post completes.
                        if (loop) {
                            senderHandler.sendMessageDelayed(senderHandler.obtainMessage(1), batchIntervalMs);
                        }
                        // A failed post (-1: no server) or a status of 400 or more puts the whole
                        // batch back for the next flush.
                        if (statusCode < 0 || statusCode >= 400) {
                            // re-insert
                            batchSender.insertAll(records);
                        }
                        if (debug) {
                            Log.d(sdkName, "BATCH SEND:" + statusCode);
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                if (loop) {
                    senderHandler.sendMessageDelayed(senderHandler.obtainMessage(1), batchIntervalMs);
                }
            }
        } else if (loop) {
            senderHandler.sendMessageDelayed(senderHandler.obtainMessage(1), batchIntervalMs);
        }
    }

    // endregion

    @Override
    public String getLinkUrl() {
        // String.valueOf turns a missing key into the text null instead of returning null; the
        // same holds for the getters below.
        return String.valueOf(params.get("lh"));
    }

    @Override
    public String getEventName() {
        return String.valueOf(params.get("k_tjjj"));
    }

    @Override
    public String getTitle() {
        return String.valueOf(params.get("k_title"));
    }

    @Override
    public String getActionObjectId() {
        return String.valueOf(params.get("action_object_id"));
    }

    @Override
    public String getActionObjectIndex() {
        return String.valueOf(params.get("action_object_index"));
    }

    @Override
    public String getSch() {
        return sch;
    }

    @Override
    public String getParamsString() {
        // Serializes the whole retained page-action map, including keys left by earlier actions.
        return QueryStringBuilder.build(params);
    }
}
