/*
 * Stand-in for the VanGogh image loader (com.mornning.vangogh), written from this project's callers:
 * loads an image by URL (http/https) or file path through a memory cache and a disk cache that the caller
 * supplies. get() answers at once with what memory holds; otherwise a worker reads the disk cache, else
 * fetches the URL (or reads the file) and stores the bytes on disk, decodes within the size asked, keeps
 * the bitmap in memory and answers again on the main thread.
 */
package com.mornning.vangogh;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VanGogh {

    private static final String TAG = "VanGogh";

    /** A store of images by key. */
    public interface Cache {
        Bitmap getBitmap(String key);

        void putData(String key, byte[] data);

        void putBitmap(String key, Bitmap data);

        byte[] getData(String key);

        String getDiskPath(String key);
    }

    /** Answers of a get(): onResponse once at once (immediate true), and once more when a load ends with a bitmap. */
    public interface ImageListener {
        void onResponse(ImageContainer container, boolean immediate);

        void onErrorResponse(ParseError error);
    }

    /** One request's result: the bitmap once there is one, its source, the keys. */
    public final class ImageContainer {
        private final String url;
        private final String cacheKey;
        private volatile Bitmap bitmap;
        private volatile From from;

        ImageContainer(String url, String cacheKey, Bitmap bitmap, From from) {
            this.url = url;
            this.cacheKey = cacheKey;
            this.bitmap = bitmap;
            this.from = from;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public From getFrom() {
            return from;
        }

        /** The memory key: the URL with the size and scale asked. */
        public String getCacheKey() {
            return cacheKey;
        }

        /** Where the disk cache keeps (or will keep) the image's bytes. */
        public String getDiskPath() {
            return disk.getDiskPath(url);
        }
    }

    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(3);

    private final Cache memory;
    private final Cache disk;
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public VanGogh(Cache memory, Cache disk) {
        this.memory = memory;
        this.disk = disk;
    }

    public ImageContainer get(final String url, final ImageListener listener, final int maxWidth, final int maxHeight,
                              ImageView.ScaleType scaleType) {
        String cacheKey = "#W" + maxWidth + "#H" + maxHeight + "#S" + scaleType.ordinal() + url;
        Bitmap cached = memory.getBitmap(cacheKey);
        if (cached != null) {
            ImageContainer container = new ImageContainer(url, cacheKey, cached, From.Memory);
            listener.onResponse(container, true);
            return container;
        }
        final ImageContainer container = new ImageContainer(url, cacheKey, null, null);
        listener.onResponse(container, true);
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    From from = From.Disk;
                    byte[] data = disk.getData(url);
                    if (data == null || data.length == 0) {
                        data = fetch(url);
                        from = From.Network;
                        disk.putData(url, data);
                    }
                    Bitmap bitmap = decode(data, maxWidth, maxHeight);
                    if (bitmap == null) {
                        throw new ParseError("cannot decode " + url);
                    }
                    memory.putBitmap(container.cacheKey, bitmap);
                    if (VanGoghConfig.debug) {
                        Log.d(TAG, url + " from " + from);
                    }
                    final Bitmap loaded = bitmap;
                    final From source = from;
                    // the container changes on the main thread only: the caller looks at it right after get()
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            container.bitmap = loaded;
                            container.from = source;
                            listener.onResponse(container, false);
                        }
                    });
                } catch (final Exception e) {
                    if (VanGoghConfig.debug) {
                        Log.d(TAG, url + " failed", e);
                    }
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onErrorResponse(e instanceof ParseError ? (ParseError) e : new ParseError(e));
                        }
                    });
                }
            }
        });
        return container;
    }

    private static byte[] fetch(String url) throws IOException {
        InputStream in;
        HttpURLConnection connection = null;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                int code = connection.getResponseCode();
                connection.disconnect();
                throw new IOException("HTTP " + code + " for " + url);
            }
            in = connection.getInputStream();
        } else {
            in = new FileInputStream(url.startsWith("file://") ? url.substring("file://".length()) : url);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Decodes at the largest power-of-two reduction that still fills maxWidth x maxHeight (0: no limit). */
    private static Bitmap decode(byte[] data, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        while ((maxWidth > 0 && options.outWidth / (sample * 2) >= maxWidth)
                && (maxHeight <= 0 || options.outHeight / (sample * 2) >= maxHeight)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
