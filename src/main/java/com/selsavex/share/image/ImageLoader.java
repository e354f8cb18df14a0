/*
 * Downloads an image URL on an AsyncTask background thread and delivers the result to a listener.
 * The path goes load, doInBackground, getPreview, decode. decode subsamples the image by a power
 * of two toward 640 px. getPreview then scales it so its longer side is at most wantSize. The
 * result, or null on any failure, is posted to the main looper, so the listener always runs on the
 * UI thread.
 */
package com.selsavex.share.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class ImageLoader {

    /**
     * Receives null when the download, decoding or scaling fails.
     */
    public static interface OnBitmapLoadedListener {
        void onBitmapLoaded(Bitmap bmp);
    }

    public final void load(final String url, final int wantSize, final OnBitmapLoadedListener listener) {
        AsyncTask<String, Integer, Bitmap> task = new AsyncTask<String, Integer, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... params) {
                final Bitmap result = getPreview(params[0], wantSize);
                // deliver the result on the main thread
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if(listener != null) {
                            listener.onBitmapLoaded(result);
                        }
                    }
                });
                return result;
            }
        };
        String[] urls = {url};
        if (!(task instanceof AsyncTask)) {
            task.execute(urls);
        } else {
            NBSAsyncTaskInstrumentation.execute(task, urls);
        }
    }

    private Bitmap getPreview(String url, int wantSize) {
        InputStream inputStream = null;
        try {
            // 640 px is the fixed target for the coarse power-of-two subsampling in decode; the
            // exact wantSize scaling comes afterwards.
            int requiredSize = 640; //decode with inSampleSize
            URL picUrl = new URL(url);
            URLConnection conn = picUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();

            inputStream = conn.getInputStream();
            // A null decode result fails at getWidth; that failure, like any other here, is
            // swallowed and the method returns null.
            Bitmap bitmap = decode(inputStream, requiredSize);

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // The longer side is tested and the scale comes from it, e.g. wantSize 90 and
            // 500x250 gives 90x45.
            if(Math.max(width, height) > wantSize) {
                float scale;
                if(width == Math.max(width, height)) {
                    scale = (float)wantSize / width;
                } else {
                    scale = (float)wantSize / height;
                }
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);

                return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            } else {
                return bitmap;
            }
        } catch (Throwable ignored) {}finally {
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * The whole stream is buffered in memory because the image is decoded twice, first for bounds
     * and then for pixels, and a network stream cannot be rewound.
     */
    private Bitmap decode(final InputStream in, final int requiredSize) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        byte[] data = buffer.toByteArray();
        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Only the dimensions are read on this pass; no pixel memory is allocated.
        o.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeStream(new ByteArrayInputStream(data), null, o);
        // Find the correct scale value. It should be the power of 2.
        int scale=1;
        // The sample size is 2 raised to the rounded log2 of longest side / 640. For 2000x1500,
        // 640/2000 = 0.32, log2(1/0.32) ≈ 1.64 rounds to 2, so the scale is 4 and the result is
        // 500x375. For a 700 px side the exponent rounds to 0 and the scale is 1.
        if (o.outHeight > requiredSize || o.outWidth > requiredSize) {
            scale = (int)Math.pow(2, (int) Math.round(Math.log(requiredSize /
                    (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
        }

        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        return NBSBitmapFactoryInstrumentation.decodeStream(new ByteArrayInputStream(data), null, o2);
    }
}
