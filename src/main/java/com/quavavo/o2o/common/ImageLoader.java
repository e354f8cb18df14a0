/*
 * Static front for the selsavex image loader. It turns that library's listener interfaces into the
 * app's own callback types and passes the url, target view and resource ids through unchanged.
 * There are two callback types: ImageLoadCallback gets the result, and ShareCallback can also get
 * the disk-cache path.
 */
package com.quavavo.o2o.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * o2o's loader facade: loads a url or file into a view (or only into the callback when the view
 * is null) through {@link com.selsavex.o2o.imageloader.ImageLoader}, with its disk cache.
 */
public final class ImageLoader {

    public interface ImageLoadCallback {
        void onLoaded(boolean success, Bitmap bitmap, int loadType);
    }

    /** Also gets the disk-cache file of the image, for sharing it. */
    public interface ShareCallback {
        void onComplete(boolean success, Bitmap bitmap, int loadType);

        void onComplete(boolean success, Bitmap bitmap, int loadType, String filePath);
    }

    /**
     * defId and errId go to the library as given; a null callback means the library gets a null
     * listener.
     */
    public static void load(Context context, String url, ImageView view, int defId, int errId,
                            final ImageLoadCallback callback) {
        com.selsavex.o2o.imageloader.ImageLoader.loadImage(context, url, view, defId, errId,
                callback == null ? null : new com.selsavex.o2o.imageloader.ImageLoader.ImageLoadListener() {
                    @Override
                    public void onImageLoaded(boolean success, Bitmap bmp, int loadType) {
                        callback.onLoaded(success, bmp, loadType);
                    }
                });
    }

    public static void loadBitmap(Context context, String url, ImageView view, ImageLoadCallback callback) {
        // Passes 0 for both resource ids.
        load(context, url, view, 0, 0, callback);
    }

    /**
     * There is no null check here, so callback must be non-null; the wrapper calls it as soon as
     * the library reports a result.
     */
    public static void loadBitmap(Context context, String url, ImageView view, final ShareCallback callback) {
        com.selsavex.o2o.imageloader.ImageLoader.loadImage(context, url, view, 0, 0,
                new com.selsavex.o2o.imageloader.ImageLoader.ImageLoadListener2() {
                    @Override
                    public void onImageLoaded(boolean success, Bitmap bmp, int loadType, String diskPath) {
                        callback.onComplete(success, bmp, loadType, diskPath);
                    }

                    @Override
                    public void onImageLoaded(boolean success, Bitmap bmp, int loadType) {
                        callback.onComplete(success, bmp, loadType);
                    }
                });
    }
}
