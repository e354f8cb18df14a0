/*
 * Serves png, jpg and gif images as input streams, either from a flat directory named local.cache
 * under the app cache directory or from a download. load first looks for a cached file named by
 * the MD5 of the URL path, then by the MD5 of the full URL string. On a miss it returns the read
 * end of a pipe and passes the write end to the inherited startWork, together with the cache file
 * to fill. clear and size work on that directory by rebuilding its path each time, not through
 * cacheDir.
 */
package com.quavavo.o2o.ui.common.cache;

import android.content.Context;
import android.net.Uri;

import com.quavavo.o2o.common.AppConfig;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.common.util.Md5Util;
import com.quavavo.o2o.common.util.NetworkUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public final class ImgResCache extends BaseResCache {

    /**
     * Assigned even when mkdirs fails, so load still runs and just finds no cached file.
     */
    private File cacheDir;

    public ImgResCache(Context context) {
        super(context);
        cacheDir = new File(mContext.getCacheDir(), "local.cache");
        if (!cacheDir.exists()) {
            boolean created = cacheDir.mkdirs();
            if (!created) {
                Logger.debug("ImgResCache", "create resources cache dir failed");
            }
        }
    }

    /**
     * 清理数据
     */
    public final synchronized void clear() {
        // Deletes only the directory's direct entries and ignores each delete result; any
        // exception is logged and not rethrown.
        try {
            File dir = new File(mContext.getCacheDir(), "local.cache");
            if (dir.exists()) {
                File[] fs = dir.listFiles();
                for (File f : fs) {
                    f.delete();
                }
            }
        } catch (Exception e) {
            Logger.errorWithCause("ImgResCache", e.getMessage(), e);
        }
    }

    /**
     * 缓存数据大小
     */
    public final long size() {
        // Sums the lengths of top-level entries only, and gives 0 when the directory is absent or
        // cannot be listed.
        long size = 0;
        File dir = new File(mContext.getCacheDir(), "local.cache");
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
        // The path must end in .png, .jpg or .gif, optionally followed by ?-prefixed segments; for
        // example /a/b.jpg passes, while /a/b.webp or a null url returns null with no lookup.
        if (cacheDir != null && null != url && url.getPath().matches("^.*\\.(png|jpg|gif)(\\?.+)*$")) {
            try {

                String urlStr = url.toString();

                // In debug mode, off Wi-Fi and for URLs containing the given host string, the
                // fixed suffix is appended once, and the endsWith check stops it being added
                // twice; the changed string drives both the cache keys and the download.
                if (AppConfig.debugMode && url.toString().contains("pictures.example") && !NetworkUtil.isWifiConnected(mContext)) {
                    // 节省流量
                    if (!urlStr.endsWith("!!!.")) {
                        Logger.debug("ImgResCache", "save flow");
                        urlStr = urlStr + "!!!.";
                    }
                }

                // Keying by path alone lets URLs that differ only in their query share one file;
                // if that file is absent, f switches to the full-URL key and keeps it as the
                // download target.
                String path = Uri.parse(urlStr).getPath();
                String md5 = Md5Util.md5(path);
                File f = new File(cacheDir, md5);
                if (!f.exists()) {
                    String md52 = Md5Util.md5(urlStr);
                    f = new File(cacheDir, md52);
                }
                // A readable hit is returned at once; if opening it fails, the error is logged and
                // the method falls through to the network.
                if (f.exists() && f.canRead()) {
                    try {
                        Logger.debug("ImgResCache", "load local file");
                        is = new FileInputStream(f);
                        return is;
                    } catch (FileNotFoundException e) {
                        Logger.errorWithCause("ImgResCache", e.getMessage(), e);
                    }
                }

                try {
                    // The caller reads pis while startWork writes into pos and the cache file; a
                    // PipedInputStream blocks its writer once 8192 unread bytes are buffered.
                    PipedInputStream pis = new PipedInputStream(8192);
                    PipedOutputStream pos = new PipedOutputStream(pis);
                    Logger.debug("ImgResCache", "load internet");
                    startWork(urlStr, null, f, pos, new Callback() {
                        @Override
                        public final void onFinish(boolean isDownloadSuccess, Throwable error) {
                            // Only logs; the outcome never reaches the caller, who sees just the
                            // stream's data or its end.
                            if (isDownloadSuccess) {
                                Logger.debug("ImgResCache", "load success");
                            } else {
                                Logger.errorWithCause("ImgResCache", error.getMessage(), error);
                            }
                        }
                    });

                    is = pis;
                } catch (Throwable e) {
                    Logger.error("ImgResCache", urlStr);
                    Logger.errorWithCause("ImgResCache", e.getMessage(), e);
                    // If setting up the pipe or starting the work throws, the partly written
                    // target file is removed and is stays null.
                    deleteFile(f);
                }
            } catch (Exception e) {
                Logger.errorWithCause("ImgResCache", e.getMessage(), e);
            }
        }
        return is;
    }
}
