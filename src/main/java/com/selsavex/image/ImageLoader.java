/*
 * Static front end for the VanGogh loader, backed by a memory LRU cache and a disk cache. init
 * must run before any display call, because it creates the loader and the pendingTargets map.
 * Every display overload ends up in displayWithOptions. pendingTargets maps each ImageView to the
 * cache key of its latest request that had no bitmap straight away. A non-memory response is
 * applied only when its key still matches, so a view reused for another URL does not show a late,
 * stale image. Views are touched only on the main thread.
 */
package com.selsavex.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.selsavex.image.cache.DiskImageCache;
import com.selsavex.image.cache.MemoryImageCache;
import com.mornning.vangogh.From;
import com.mornning.vangogh.ParseError;
import com.mornning.vangogh.TagBitmapDrawable;
import com.mornning.vangogh.VanGogh;
import com.mornning.vangogh.VanGoghConfig;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.log.Logger;

import java.io.File;
import java.util.WeakHashMap;

/**
 * 图片加载封装
 */
public class ImageLoader {

    private static final String logTag = ImageLoader.class.getSimpleName();
    private static VanGogh cache;

    /**
     * When true, bitmaps are wrapped in a TagBitmapDrawable carrying their source, memory or
     * otherwise. init resets this to false.
     */
    public static boolean useTagDrawable = false;

    /**
     * Calling init again replaces the map, so any views still waiting on earlier requests lose
     * their entries.
     */
    public static void init(File file) {
        useTagDrawable = false;
        VanGoghConfig.debug = false;
        pendingTargets = new WeakHashMap<>();
        cache = new VanGogh(new MemoryImageCache(), new DiskImageCache(file));
    }

    public interface ImageCallback {
        public abstract void onLoaded(boolean sucess, Bitmap bitmap);
    }

    /**
     * When the callback is of this type, a successful load calls onLoadedWithPath instead of
     * onLoaded.
     */
    public interface DiskImageCallback extends ImageCallback {
        public abstract void onLoadedWithPath(Bitmap bitmap, String imageDiskPath);
    }

    public static void display(final Context context, String url, final ImageView view) {
        // Uses the loading placeholder and the large failure image as the defaults.
        display(context, url, view,
                R.drawable.image_loding, R.drawable.image_fail_big_no_click, null);
    }

    public static void display(final Context context, String url, final ImageView view,
                               int defaultImage) {
        display(context, url, view, defaultImage, null);
    }

    public static void display(final Context context, String url, final ImageView view,
                               ImageCallback callback) {
        // Passing 0 for both images means neither a placeholder nor an error image is set.
        display(context, url, view, 0, 0, callback);
    }

    public static void display(final Context context, String url, final ImageView view,
                               int defaultImage, ImageCallback callback) {
        displayWithOptions(context, url, view, defaultImage, 0, 0, 0, callback);
    }

    public static void display(final Context context, String url, final ImageView view,
                               int defaultImage, int errorImage, ImageCallback callback) {
        displayWithOptions(context, url, view, defaultImage, errorImage, 0, 0, callback);
    }

    /**
     * Any call off the main thread only logs a warning and leaves the view unchanged.
     */
    private static void setBitmapToView(final Context context, ImageView view, Bitmap bitmap, From from) {
        if (view != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                if (useTagDrawable) {
                    view.setImageDrawable(new TagBitmapDrawable(context, bitmap, from));
                } else {
                    view.setImageBitmap(bitmap);
                }
            } else {
                Logger.warn(logTag, "not on main thread ,skip set image source");
            }
        }
    }

    /**
     * Weak keys let views that are no longer referenced drop out of the map on their own.
     */
    private static WeakHashMap<ImageView, String> pendingTargets;

    public static void displayWithOptions(final Context context,
                                          String path,
                                          final ImageView view,
                                          final int defaultImage,
                                          final int errorImage,
                                          int maxWidth,
                                          int maxHeight,
                                          final ImageCallback callback) {
        if (TextUtils.isEmpty(path)) {
            // Both null and empty paths are rejected, and this happens before any cache lookup.
            throw new RuntimeException("path must not null");
        }

        // A one-element array lets the error handler read the container that is only assigned
        // after cache.get returns; until then request[0] is null.
        final VanGogh.ImageContainer[] request = new VanGogh.ImageContainer[1];
        VanGogh.ImageContainer container = cache.get(path, new VanGogh.ImageListener() {
            @Override
            public final void onResponse(VanGogh.ImageContainer container, boolean bln) {
                if (view != null) {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        if (container.getBitmap() != null) {
                            // Memory results are applied without checking the pending key.
                            if (container.getFrom() == From.Memory) {
                                setBitmapToView(context, view, container.getBitmap(), From.Memory);
                                pendingTargets.remove(view);
                            } else {
                                String taskKey = pendingTargets.get(view);
                                // For example, a view first asked for URL A and then reused for
                                // URL B holds B's key, so A's late response fails this check and
                                // is dropped.
                                if (container.getCacheKey().equals(taskKey)) {
                                    setBitmapToView(context, view, container.getBitmap(), container.getFrom());
                                    pendingTargets.remove(view);
                                }
                            }
                        } else if (defaultImage != 0) {
                            view.setImageResource(defaultImage);
                        }

                    } else {
                        Logger.warn(logTag, "not on main thread ,skip set image source");
                    }
                }

                // Callbacks report success only when a bitmap is present; a response without one
                // calls nothing.
                if (callback != null && container.getBitmap() != null) {
                    if (callback instanceof DiskImageCallback) {
                        ((DiskImageCallback) callback).onLoadedWithPath(container.getBitmap(), container.getDiskPath());
                    } else {
                        callback.onLoaded(true, container.getBitmap());
                    }
                }
            }

            @Override
            public final void onErrorResponse(ParseError parseError) {
                // The error image is shown only if one was given and either the request has not
                // been assigned yet or it is still this view's latest request.
                if (view != null && errorImage != 0 && (request[0] == null
                        || request[0].getCacheKey().equals(pendingTargets.get(view)))) {
                    view.setImageResource(errorImage);
                }
                if (callback != null) {
                    callback.onLoaded(false, null);
                }
            }
        }, maxWidth, maxHeight, ImageView.ScaleType.FIT_CENTER);
        request[0] = container;

        //为了解决ListView复用View问题
        if (view != null && container.getBitmap() == null) {
            // Registered only when no bitmap came back at once, so a synchronous hit leaves no
            // entry to go stale.
            pendingTargets.put(view, container.getCacheKey());
        }

    }

}
