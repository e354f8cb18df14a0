package cn.xiaoneng.image;

import android.content.Context;

import java.io.File;

/** Files of downloaded pictures in the app's cache folder, named after their URL. */
public class DiskCache {
    private final File dir;

    public DiskCache(Context context) {
        dir = new File(context.getCacheDir(), "xnimages");
        dir.mkdirs();
    }

    public File getFile(String url) {
        return new File(dir, String.valueOf(url.hashCode()));
    }
}
