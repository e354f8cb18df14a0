/*
 * Two helpers for images that are to be shared. One scales a bitmap down so its longer side equals
 * a limit, keeping the aspect ratio. The other JPEG-encodes a bitmap while lowering the quality
 * until the size in whole KB is 32 or less. The encoder then recycles its input.
 */
package com.selsavex.share.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class BitmapUtil {

    /**
     * Bitmaps whose longer side is already at most size come back as the same object. With size
     * 90, a 300x600 bitmap gets scale 90/600 = 0.15 and becomes 45x90.
     */
    public static Bitmap scaleBitmap(Bitmap bmp, int size) {
        int sourceWidth = bmp.getWidth();
        int sourceHeight = bmp.getHeight();
        int maxSource = Math.max(sourceWidth, sourceHeight);
        if(maxSource > size) {
            float scale;
            if(maxSource == sourceWidth) {
                scale = (float)size / sourceWidth;
            } else {
                scale = (float)size / sourceHeight;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            bmp = Bitmap.createBitmap(bmp, 0, 0, sourceWidth, sourceHeight, matrix, true);
        }
        return bmp;
    }

    public static byte[] compressToJpeg(Bitmap bmp) {
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            // Calculate JPEG quality
            int quality = 100;
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
            // The limit is checked with integer KB, so 32.9 KB already ends the loop. Example: 40
            // KB at quality 100, 34 KB at 95, then 32.5 KB at 90 stops it.
            while(out.toByteArray().length/1024 > 32) { // limit size: 32KB
                quality -= 5;
                out.reset();
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            // Output that rounds down to exactly 32 KB is encoded once more at one quality step
            // lower; in the example above that means quality 89.
            if(out.toByteArray().length/1024 == 32) {
                quality--;
                out.reset();
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            // The input bitmap is recycled here, so callers must not use it after a successful
            // call.
            if(!bmp.isRecycled()) bmp.recycle();
            Log.d("BitmapUtil", "shared img size: " + out.size() / 1024 + "KB.");
            return out.toByteArray();
        } catch (Throwable ignored) {
        }finally {
            if(out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return new byte[0];
    }
}
