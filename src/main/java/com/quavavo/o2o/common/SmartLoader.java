package com.quavavo.o2o.common;

import java.io.File;

/**
 * Where downloaded resources are cached: a "smart_cache" folder under the given root, made on init.
 */
public final class SmartLoader {

    private static File cacheDir;

    private SmartLoader() {
    }

    public static synchronized void initLoader(File root) {
        cacheDir = new File(root, "smart_cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }
}
