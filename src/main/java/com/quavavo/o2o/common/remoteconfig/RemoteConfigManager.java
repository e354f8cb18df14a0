/*
 * Loads the app's remote configuration on a background thread and caches the "result" JSON text in
 * Settings. Readers parse that cache again on every getConfig call, so they see the newest saved
 * answer, or an earlier run's. The loading flag lets only one load run at a time. Listeners, kept
 * in a list guarded by its own lock, are told after each load ends, whether it succeeded or
 * failed.
 */
package com.quavavo.o2o.common.remoteconfig;

import android.content.Context;
import android.text.TextUtils;

import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.Settings;
import com.quavavo.o2o.common.log.Log;
import com.selsavex.common.qopenengine.QOpenResult;
import com.selsavex.common.qopenengine.SignInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's remote configuration (signed service cs/app/config: "result" maps a key such as
 * splash, resource, allowhost, disallowhost or nopullpages to its text). The last answer is kept
 * in Settings, so a start without network reads the previous one.
 */
public final class RemoteConfigManager {

    public interface ConfigLoadListener {
        void onRemoteConfigLoaded();
    }

    /**
     * Settings key under which the last successful "result" object is kept as JSON text.
     */
    private static final String KEY_CACHE = "remote_config_json";
    /**
     * Set to true only after a 200 answer has been cached; nothing here sets it back to false.
     */
    private static volatile boolean loaded = false;
    private static volatile boolean loading = false;
    private static final List<ConfigLoadListener> listeners = new ArrayList<ConfigLoadListener>();

    private RemoteConfigManager() {
    }

    public static boolean isRemoteConfigLoaded() {
        return loaded;
    }

    /** The value of the key, from the last loaded or cached configuration; null when absent. */
    public static String getConfig(String key) {
        try {
            String json = Settings.read(KEY_CACHE, null);
            if (TextUtils.isEmpty(json)) return null;
            JSONObject config = new JSONObject(json);
            // The has() check plus the null default gives null for a missing key; optString turns
            // a non-string value into text.
            return config.has(key) ? config.optString(key, null) : null;
        } catch (Exception e) {
            Log.e("RCM", e.getMessage(), e);
            return null;
        }
    }

    public static void addListener(ConfigLoadListener listener) {
        synchronized (listeners) {
            // A listener that is already registered is not added again.
            if (!listeners.contains(listener)) listeners.add(listener);
        }
    }

    public static void removeListener(ConfigLoadListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /** Loads the configuration on a background thread; listeners hear of it whether it succeeded or not. */
    public static void startAppConfigTask(Context context) {
        // Checking and setting the flag under the class lock means two calls made close together
        // start only one thread; the second call returns, and its listeners hear only from the
        // running load.
        synchronized (RemoteConfigManager.class) {
            if (loading) return;
            loading = true;
        }
        new Thread("remote-config") {
            @Override
            public void run() {
                try {
                    // A sign key is fetched synchronously first when none is valid; a null key is
                    // not saved, and the config call still goes ahead.
                    if (QOPENService.needGetKey()) {
                        SignInfo key = QOPENService.qpiEngine.getSignInfoSync();
                        if (key != null) QOPENService.saveKey(key);
                    }
                    QOpenResult<JSONObject> result = QOPENService.qpiEngine.callSignServiceSync("cs/app/config", "{}", null, false);
                    if (result != null && result.success()) {
                        // A missing "msg_plaintext" throws here and is caught below, which leaves
                        // the cache as it was.
                        JSONObject msg = result.rawJsonObject.getJSONObject("msg_plaintext");
                        JSONObject config = msg.optJSONObject("result");
                        // Only statusCode 200 with an object "result" replaces the cache; any
                        // other answer keeps the previous configuration.
                        if (msg.optInt("statusCode") == 200 && config != null) {
                            Settings.save(KEY_CACHE, config.toString());
                            loaded = true;
                        }
                    }
                } catch (Throwable e) {
                    Log.e("RCM", e.getMessage(), e);
                } finally {
                    // Runs on success and on failure alike, and clears loading before notifying,
                    // so a listener may start a new load. Listeners are called on this background
                    // thread.
                    loading = false;
                    notifyLoaded();
                }
            }
        }.start();
    }

    private static void notifyLoaded() {
        List<ConfigLoadListener> copy;
        synchronized (listeners) {
            // Iterating a copy lets listeners add or remove themselves during the callback without
            // a ConcurrentModificationException, and without the lock being held while they run.
            copy = new ArrayList<ConfigLoadListener>(listeners);
        }
        for (Iterator<ConfigLoadListener> it = copy.iterator(); it.hasNext(); ) {
            it.next().onRemoteConfigLoaded();
        }
    }
}
