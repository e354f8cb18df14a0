/*
 * Keeps decoded bitmaps by string key in least-recently-used order, limited by an estimated byte
 * total. put adds each bitmap's row bytes times height to currentSize and evicts the oldest
 * entries once the total passes maxSize, an eighth of the heap limit. get refreshes an entry's
 * recency and remove subtracts its size.
 */
package cn.xiaoneng.image;

import android.graphics.Bitmap;

import cn.xiaoneng.net.XnLog;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 内存，保存当前图片，根据情况进行删除
 */
public final class MemoryCache {

    /**
     * The true access-order flag moves each read entry to the end, so iteration starts from the
     * least recently used.
     */
    private Map<String, Bitmap> cache = Collections
            .synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
    /**
     * Changed only inside synchronized (cache), in put and remove.
     */
    private long currentSize = 0;
    /**
     * 最大使用内存
     */
    private long maxSize = 500000;

    /**
     * 最多使用最大运存的1/8
     */
    public MemoryCache() {
        // e.g. a 256MB heap limit gives 32MB; the 500000 initial value is always replaced here.
        maxSize = Runtime.getRuntime().maxMemory() / 8;
        XnLog.info("MemoryCache", "MemoryCache will use up to " + maxSize / 1024.0 / 1024.0 + "MB");
    }

    public final Bitmap get(String id) {
        Bitmap bitmap = null;
        try {
            // Each call locks the map on its own, and get also moves the entry to most recent.
            if (!cache.containsKey(id))
                return null;
            bitmap = cache.get(id);
        } catch (Exception ex) {
        }
        return bitmap;
    }

    public final void put(String id, Bitmap bitmap) {
        try {
            synchronized (cache) {
            // Replacing an id first subtracts the old bitmap's size so it is not counted twice.
            if (cache.containsKey(id))
                currentSize -= sizeOf(cache.get(id));
            cache.put(id, bitmap);
            currentSize += sizeOf(bitmap);
            XnLog.info("MemoryCache", "cache size=" + currentSize + " length=" + cache.size());
            if (currentSize > maxSize) {
                Iterator<Map.Entry<String, Bitmap>> iter = cache.entrySet().iterator();//least recently accessed item will be the first one iterated
                // If one bitmap alone exceeds maxSize, the loop empties the whole map, including
                // the entry just added.
                while (iter.hasNext()) {
                    Map.Entry<String, Bitmap> entry = iter.next();
                    currentSize -= sizeOf(entry.getValue());
                    iter.remove();
                    if (currentSize <= maxSize)
                        break;
                }
                XnLog.info("MemoryCache", "Clean cache. New size " + cache.size());
            }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void remove(String id) {
        synchronized (cache) {
            // For an absent id remove returns null and sizeOf(null) is 0, so the total stays
            // unchanged.
            currentSize -= sizeOf(cache.remove(id));
        }
    }

    private static long sizeOf(Bitmap bitmap) {
        // e.g. a 100x100 RGB_565 bitmap has 200 row bytes, so it counts as 20,000.
        return bitmap == null ? 0 : bitmap.getRowBytes() * bitmap.getHeight();
    }

}
