/*
 * Keeps, in two static maps shared by the whole process, the version expected for each resource
 * package and the bundled packages whose version matches it. init or updateConfig must run first;
 * until then getVersion and getPackageCache return null. A config maps each key to a version
 * string, and the bundled local.json supplies each key's version and local path.
 */
package com.quavavo.o2o.ui.common.cache;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.util.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class SyncResCache {
    private static final HashMap<String, PackageResource> packageCache = new HashMap<>();
    private static final HashMap<String, String> config = new HashMap<>();

    /**
     * A config saved earlier by updateConfig takes precedence over the one bundled in assets; if
     * neither opens, the maps keep whatever they held.
     */
    public static void init(Context context) {
        File cacheDir = getCacheDir(context);
        InputStream inputStream = null;
        if (cacheDir != null) {
            File configFile = new File(cacheDir, "config.json");
            if (configFile.exists()) {
                try {
                    inputStream = new FileInputStream(configFile);
                } catch (FileNotFoundException e) {
                    Log.e("SyncResCache", e.getMessage(), e);
                }
            }
        }
        if (inputStream == null) {
            try {
                inputStream = context.getAssets().open("res_cache/config.json");
            } catch (IOException e) {
                Log.e("SyncResCache", e.getMessage(), e);
            }
        }
        if (inputStream != null) {
            String str = new String(StreamUtil.readAll(inputStream));
            StreamUtil.safeClose(inputStream);
            loadConfig(context, str);
        }
    }

    /**
     * Both maps are cleared first, so a parse failure leaves them empty or only partly filled,
     * e.g. the config loaded but no packages if local.json fails to open.
     */
    private static void loadConfig(Context context, String configJson) {
        config.clear();
        packageCache.clear();
        InputStream inputStream = null;
        try {
            JSONObject configObj = JSONObject.parseObject(configJson);
            for (String key : configObj.keySet()) {
                config.put(key, configObj.getString(key));
            }
            inputStream = context.getAssets().open("res_cache/local.json");
            JSONObject localObj = JSONObject.parseObject(new String(StreamUtil.readAll(inputStream)));
            for (String key : localObj.keySet()) {
                JSONObject pObj = localObj.getJSONObject(key);
                String localVersion = pObj.getString("v");
                // A bundled package is used only when its version equals the config's: config a=3
                // with local a at v 3 stores a, while config a=4 leaves it out.
                if (config.containsKey(key) && localVersion != null && localVersion.equals(config.get(key))) {
                    packageCache.put(key, new PackageResource(localVersion, pObj.getString("lp")));
                }
            }
        } catch (Exception e) {
            Log.e("SyncResCache", e.getMessage(), e);
        } finally {
            StreamUtil.safeClose(inputStream);
        }
    }

    public static String getVersion(String key) {
        return config.containsKey(key) ? config.get(key) : null;
    }

    public static PackageResource getPackageCache(String key) {
        return packageCache.containsKey(key) ? packageCache.get(key) : null;
    }

    /**
     * Returns null if the directory is missing and cannot be created; init then falls back to
     * assets, and updateConfig skips saving.
     */
    public static File getCacheDir(Context mContext) {
        File file = new File(mContext.getCacheDir(), "local.cache.data");
        if (!file.exists()) {
            boolean isSuccess = file.mkdirs();
            if (!isSuccess) {
                Log.d("SyncResCache", "create resources cache dir failed");
                return null;
            }
        }
        return file;
    }

    public static void updateConfig(Context context, String content) {
        File cacheDir = getCacheDir(context);
        if (cacheDir != null) {
            File configFile = new File(cacheDir, "config.json");
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(configFile);
                // getBytes uses the platform default charset, and init later decodes the file with
                // the same default.
                fileOutputStream.write(content.getBytes());
            } catch (IOException e) {
                Log.e("SyncResCache", e.getMessage(), e);
            } finally {
                StreamUtil.safeClose(fileOutputStream);
            }
        }
        // The maps are reloaded from content even when saving failed, so the new versions apply in
        // this process but may not survive a restart.
        loadConfig(context, content);
    }

    public static class PackageResource {
        public final String version;
        public final String localPath;

        private PackageResource(String version, String localPath) {
            this.version = version;
            this.localPath = localPath;
        }
    }
}
