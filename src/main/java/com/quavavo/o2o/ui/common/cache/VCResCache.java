/*
 * Loads resources whose path has a version registered in SyncResCache, and returns null for any
 * path that has none. Each version gets its own cache file in local.cache.vc, named by the path's
 * MD5, a dash and the version, so a new version never reads an older file. When that file is
 * missing, load uses the asset named by SyncResCache's package entry. Failing that, it downloads
 * the full URL into the version file while streaming the data through a pipe. clear and size work
 * on the same directory by rebuilding its path.
 */
package com.quavavo.o2o.ui.common.cache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.common.util.Md5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * 按版本缓存的资源：依次从本地文件、assets、网络加载
 */
public final class VCResCache extends BaseResCache {

    /**
     * Assigned even if mkdirs fails, so lookups still run and simply miss.
     */
    private File cacheDir;

    public VCResCache(Context context) {
        super(context);
        cacheDir = new File(mContext.getCacheDir(), "local.cache.vc");
        if (!cacheDir.exists()) {
            boolean created = cacheDir.mkdirs();
            if (!created) {
                Logger.debug("VCResCache", "create resources cache dir failed");
            }
        }
    }

    /**
     * 清理数据
     */
    public final synchronized void clear() {
        // Returns early only when cacheDir is unset; otherwise it deletes the top-level entries
        // and logs any exception without rethrowing it.
        if (cacheDir == null) return;
        try {
            File dir = new File(mContext.getCacheDir(), "local.cache.vc");
            if (dir.exists()) {
                File[] fs = dir.listFiles();
                for (File f : fs) {
                    f.delete();
                }
            }
        } catch (Exception e) {
            Logger.errorWithCause("VCResCache", e.getMessage(), e);
        }
    }

    /**
     * 全部缓存数据大小
     */
    public final long size() {
        long size = 0;
        // Gives 0 when cacheDir is unset or the directory is missing or unlistable; nested
        // directories are not descended into.
        if (cacheDir == null) return size;
        File dir = new File(mContext.getCacheDir(), "local.cache.vc");
        if (dir.exists()) {
            File[] fs = dir.listFiles();
            if (fs != null) {
                for (File f : fs) {
                    size += f.length();
                }
            }
        }
        return size;
    }

    public final InputStream load(Uri url) {
        InputStream is = null;
        // url must be non-null, because getPath is called before any check.
        final String path = url.getPath();
        String version = SyncResCache.getVersion(path);
        // With an empty or null version, none of the three sources is tried and null is returned.
        if (!TextUtils.isEmpty(version)) {

            File vcFile = null;
            String md5 = Md5Util.md5(path);
            if (cacheDir != null) {
                // For example, path /x/app.js at version 12 maps to the file md5(/x/app.js)-12,
                // and bumping to 13 gives a different name.
                vcFile = new File(cacheDir, md5 + "-" + version);
                if (vcFile.exists() && vcFile.canRead()) {
                    try {
                        Logger.debug("VCResCache", "load local file");
                        is = new FileInputStream(vcFile);
                        return is;
                    } catch (FileNotFoundException e) {
                        Logger.errorWithCause("VCResCache", e.getMessage(), e);
                    }
                }
            }

            // The asset is used when the version file is missing or fails to open; an open failure
            // is logged only at debug level before moving on to the network.
            final SyncResCache.PackageResource entry = SyncResCache.getPackageCache(path);
            if (entry != null) {
                try {
                    Logger.debug("VCResCache", "load assets");
                    is = mContext.getAssets().open(entry.localPath);
                    return is;
                } catch (IOException e) {
                    Logger.debugWithCause("VCResCache", e.getMessage(), e);
                }
            }

            // vcFile is null only when cacheDir is, and then no download is started and null is
            // returned.
            if (vcFile != null) {
                try {
                    PipedInputStream pis = new PipedInputStream(8192);
                    PipedOutputStream pos = new PipedOutputStream(pis);
                    Logger.debug("VCResCache", "load internet");
                    // The download uses the full URL string, while the cache key uses only the
                    // path, so any query still reaches the server.
                    startWork(url.toString(), null, vcFile, pos, new Callback() {
                        @Override
                        public final void onFinish(boolean isDownloadSuccess, Throwable error) {
                            if (isDownloadSuccess) {
                                Logger.debug("VCResCache", "load success");
                            } else {
                                Logger.errorWithCause("VCResCache", error.getMessage(), error);
                            }
                        }
                    });

                    is = pis;
                } catch (Throwable e) {
                    Logger.errorWithCause("VCResCache", e.getMessage(), e);
                    // Removes the partial version file so the next load does not find a broken
                    // cached copy.
                    deleteFile(vcFile);
                }
            }
        }
        return is;
    }
}
