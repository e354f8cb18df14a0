/*
 * Memory layer of the VanGogh cache: bitmaps are held in an LRU bounded by their total byte size.
 * It stores only bitmaps, so putData does nothing, getData returns an empty array and getDiskPath
 * returns null.
 */
package com.selsavex.image.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.mornning.vangogh.VanGogh;

public final class MemoryImageCache extends LruCache<String, Bitmap> implements VanGogh.Cache {

    public MemoryImageCache() {
        // The limit is 20 × 1024 × 1024 = 20,971,520 bytes.
        super(20 * 1024 * 1024);
    }

    @Override
    protected final int sizeOf(String key, Bitmap value) {
        // Counts the bitmap's pixel bytes; for example, a 100×100 ARGB_8888 bitmap has 400 bytes
        // per row, so 40,000 bytes.
        return (value != null) ? value.getRowBytes() * value.getHeight() : super.sizeOf(key, value);
    }

    @Override
    public final Bitmap getBitmap(String key) {
        return get(key);
    }

    @Override
    public final void putData(String key, byte[] data) {

    }

    @Override
    public final void putBitmap(String key, Bitmap data) {
        put(key, data);
    }

    @Override
    public final byte[] getData(String key) {
        return new byte[0];
    }

    @Override
    public final String getDiskPath(String key) {
        return null;
    }

}
