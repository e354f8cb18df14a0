package com.selsavex.zixun;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmaps of the video post screen: a recorded video's cover turned upright, and a frame saved as
 * a JPEG file.
 */
public class ImageUtils {

    /**
     * The picture at path turned by direction quarter turns clockwise (RecordDirectionHelper's
     * directions; 0 and 4 leave it as it is). Null when the file cannot be decoded.
     */
    public static Bitmap loadRotatedBitmap(String path, int direction) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        int degrees = direction % 4 * 90;
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Writes bitmap to path as a JPEG; false when there is no bitmap or the file cannot be written. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
