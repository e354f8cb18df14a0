/*
 * Saves a bitmap as a JPEG in a folder on external storage and asks the media scanner to index it.
 * It returns false when storage is not mounted or the file cannot be created or written. It
 * returns true otherwise, including when a file of that name already exists, in which case nothing
 * is written.
 */
package com.quavavo.o2o.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;

import com.selsavex.qopen.api.IOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class PhotoSaver {
    public static boolean saveBitmap(Context context, Bitmap bitmap, String name) {
        boolean saved;
        saved = true;
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            saved = false;
            return saved;
        } else {
            File file = new File(Environment.getExternalStorageDirectory(), "qijiapic");
            if (!file.exists()) {
                // The mkdir result is not checked; if the folder is missing, createNewFile throws
                // and the method returns false.
                file.mkdir();
            }
            if (TextUtils.isEmpty(name)) {
                // A null or empty name falls back to the current time in milliseconds.
                name = String.valueOf(System.currentTimeMillis());
            }
            // Keeps ASCII letters, digits, hyphens and the given Unicode range. For example "my
            // photo.jpg" becomes "myphotojpg", then "myphotojpg.jpg". A name with only stripped
            // characters leaves just ".jpg".
            name = name.replaceAll("[^a-zA-Z0-9\\u4e00-\\u9fa5-]", "");
            name = (new StringBuilder(String.valueOf(name))).append((".jpg")).toString();
            file = new File(file, name);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                FileOutputStream stream = null;
                try {
                    stream = new FileOutputStream(file);
                    // Quality 100 is the highest JPEG quality setting.
                    bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, stream);
                    stream.flush();
                    stream.close();
                } catch (Exception exception) {
                    exception.printStackTrace();
                    return false;
                } finally {
                    IOUtil.safeClose(stream);
                }
                // The scan is asynchronous, and the null callback means no completion is reported.
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"*/*"}, null);
            }
            return saved;
        }
    }
}
