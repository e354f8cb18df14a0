/*
 * Disk layer of the VanGogh cache: each entry is a file in cacheDir named by the MD5 of its key.
 * Raw bytes and bitmaps for the same key share that file name, so whichever write comes last
 * replaces the other. The read methods return null when the file is missing or unreadable. Write
 * errors are logged or printed, not thrown.
 */
package com.selsavex.image.cache;

import android.graphics.Bitmap;

import com.mornning.vangogh.VanGogh;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.common.util.Md5Util;
import com.quavavo.o2o.common.util.StreamUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DiskImageCache implements VanGogh.Cache {

    private static final String TAG = DiskImageCache.class.getSimpleName();
    private File cacheDir;

    public DiskImageCache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    @Override
    public Bitmap getBitmap(String key) {
        File cachefile = new File(cacheDir, Md5Util.md5(key));
        // Decoding goes through the NBS instrumentation wrapper around BitmapFactory.decodeFile.
        return cachefile.exists() && cachefile.canRead() ? NBSBitmapFactoryInstrumentation.decodeFile(cachefile.getAbsolutePath()) : null;
    }

    @Override
    public void putData(String key, byte[] data) {
        File cachefile = new File(cacheDir, Md5Util.md5(key));
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(cachefile);
            fos.write(data, 0, data.length);
        } catch (IOException e) {
            Logger.errorWithCause(TAG, e.getMessage(), e);
        }

        // The stream is closed whether or not the write succeeded.
        closeQuietly(fos);
    }

    @Override
    public byte[] getData(String key) {
        byte[] cacheData = null;
        File cachefile = new File(cacheDir, Md5Util.md5(key));

        // A missing or unreadable file returns null without opening any stream.
        if (cachefile.exists() && cachefile.canRead()) {
            FileInputStream fis = null;

            try {
                fis = new FileInputStream(cachefile);
                cacheData = StreamUtil.readStreamBytes(fis);
            } catch (FileNotFoundException e) {
                Logger.errorWithCause(TAG, e.getMessage(), e);
            } finally {
                closeQuietly(fis);
            }
        }

        return cacheData;
    }

    @Override
    public String getDiskPath(String key) {
        // The path is worked out the same way as for the other methods and is returned even when
        // no such file exists.
        return new File(cacheDir, Md5Util.md5(key)).getAbsolutePath();
    }

    @Override
    public void putBitmap(String key, Bitmap data) {
        File cachefile = new File(cacheDir, Md5Util.md5(key));
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(cachefile);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            data.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        closeQuietly(fos);
    }

    /**
     * Errors on close are swallowed so that cleanup never throws.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

}
