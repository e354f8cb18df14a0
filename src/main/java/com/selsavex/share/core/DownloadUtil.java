package com.selsavex.share.core;

import android.graphics.Bitmap;

import com.selsavex.share.image.ImageLoader;

/** Fetches a share thumbnail; the listener gets 200 and the bitmap, or -1 and null. */
public class DownloadUtil {

    public interface OnDownloadedListener {
        void onDownloaded(int statusCode, Bitmap bitmap);
    }

    public void download(String url, int size, final OnDownloadedListener listener) {
        new ImageLoader().load(url, size, new ImageLoader.OnBitmapLoadedListener() {
            @Override
            public void onBitmapLoaded(Bitmap bmp) {
                listener.onDownloaded(bmp != null ? 200 : -1, bmp);
            }
        });
    }
}
