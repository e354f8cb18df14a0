/*
 * Loads images through the shared IL loader into ImageViews or, with no view, only to a listener;
 * every overload ends in the eight-argument loadImage. Two view tags tie each view to its latest
 * request: the request id lets a new call cancel the old load and its pending placeholder, and the
 * path lets a late callback see that the view has since moved on to another URL. A main-looper
 * handler shows the default image after a short delay unless the load's callback removes it first.
 * initLoader points IL at the disk cache directory, and reqCount tallies calls per path.
 */
package com.selsavex.o2o.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.selsavex.common.il.From;
import com.selsavex.common.il.IL;
import com.quavavo.o2o.common.log.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function5;

public class ImageLoader {
    private static final String TAG = ImageLoader.class.getSimpleName();
    /**
     * Copied from the argument to initLoader.
     */
    public static boolean debug = false;

    /**
     * Counts loadImage calls per path, raised on every call: a third request for the same path
     * stores 3.
     */
    public static HashMap<String, Integer> reqCount = new HashMap<>();

    /**
     * Runs on the main looper; each message's what is a request id so it can be removed by id,
     * arg1 is the placeholder resource and obj is the target view.
     */
    private static Handler defHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            ImageView iv = (ImageView) msg.obj;
            iv.setImageResource(msg.arg1);
            return true;
        }
    });

    public static void initLoader(File diskCache, boolean debug) {
        ImageLoader.debug = debug;
        IL.INSTANCE.init(diskCache.getAbsolutePath(), 1, 20,
                5 * 1000, 20 * 1024 * 1024);

    }

    public static void loadImage(Context context, String path, ImageView view,
                                 int defId, int errId, ImageLoadListener l) {
        // Width and height 0 are passed as the builder's max dimensions.
        loadImage(context, path, view, defId, errId, 0, 0, l);
    }

    public static void loadImage(Context context, String path, ImageView view, ImageLoadListener l) {
        // Ids of 0 disable both images, because the placeholder and error branches only act on ids
        // above 0.
        loadImage(context, path, view, 0, 0, l);

    }

    public static void loadFitXImage(Context context, String path, ImageView view, int defId, int errId, ImageLoadListener l) {
        // Same path as loadImage; the scale type is always FIT_CENTER in the final overload.
        loadImage(context, path, view, defId, errId, l);
    }

    public static void loadFitImage(Context context, String path, ImageView view, int defId) {
        loadFitImage(context, path, view, defId, 0, null);
    }

    public static void loadFitImage(Context context, String path, ImageView view,
                                    int defId, int errId, ImageLoadListener l) {
        loadImage(context, path, view, defId, errId, 0, 0, l);
    }

    /**
     * Cancels any earlier request on the view, starts the IL load, and tags the view with the new
     * request id; the callback sets the bitmap or error image and then tells the listener.
     */
    public static void loadImage(Context context, final String path, ImageView view,
                                 int defId, final int errId, int width, int height, final ImageLoadListener l) {
        // A null or empty path throws before any state changes.
        if (TextUtils.isEmpty(path)) {
            throw new RuntimeException("path must not null");
        }
        if (reqCount.containsKey(path)) {
            int count = reqCount.get(path);
            reqCount.put(path, ++count);
        } else {
            reqCount.put(path, 1);
        }
        // 注意这里可能发生iv引用泄露
        final WeakReference<ImageView> finalIVReference = new WeakReference<>(view);
        // Every load decodes to RGB_565 with FIT_CENTER.
        IL.ILBuilder ilBuilder = IL.INSTANCE.with(path)
                .withMaxHeight(height).withMaxWidth(width)
                .withBitmapConfig(Bitmap.Config.RGB_565)
                .withScaleType(ImageView.ScaleType.FIT_CENTER);
        // With no view, the builder is switched via onWorkThread; the callback then finds no view
        // and only reports to the listener.
        if (view == null) {
            ilBuilder = ilBuilder.onWorkThread();
        } else {
            // Because handler messages use the request id as their what, removing by oldId drops
            // only that request's pending placeholder.
            Integer oldId = (Integer) view.getTag(R.id.imageViewAttachedId);
            if (oldId != null) {
                Log.d(TAG, "cancel old req [" + oldId + "]" + view.getTag(R.id.imageViewAttachUrl));
                IL.INSTANCE.cancel(oldId);
                defHandler.removeMessages(oldId);
            }
            // Set before execute so the callback's path check compares against this request.
            view.setTag(R.id.imageViewAttachUrl, path);
        }
        final int newId = ilBuilder.execute(new Function5<Boolean, From, Long, Bitmap, String, Unit>() {
            @Override
            public Unit invoke(Boolean success, From from, Long aLong, Bitmap bitmap, String s) {
                final boolean ok = success & bitmap != null;
                ImageView iv = finalIVReference.get();
                if (iv != null) {
                    // Drops the delayed placeholder for the id tagged on the view, so a finished
                    // image is not replaced by the default one 100 ms later.
                    Integer oid = (Integer) iv.getTag(R.id.imageViewAttachedId);
                    if (oid != null) {
                        defHandler.removeMessages(oid);
                    }
                }

                // A view reused for a newer URL fails this check: after requests for A then B, A's
                // callback finds tag B and leaves the view alone.
                boolean isAlive = iv != null && path.equals(iv.getTag(R.id.imageViewAttachUrl));
                boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
                if (isMainThread && isAlive) {
                    if (ok) {
                        iv.setImageBitmap(bitmap);
                    } else if (errId > 0) {
                        Log.e(TAG, "load image failed :" + s);
                        iv.setImageResource(errId);
                    }
                } else {
                    Log.d(TAG, "not on main thread or imageView state is error,skip set image source");
                }
                if (l != null) {
                    // loadType is the ordinal of the From value; the extended listener also gets
                    // the disk path IL reports for this path.
                    if (l instanceof ImageLoadListener2) {
                        ((ImageLoadListener2) l).onImageLoaded(ok, bitmap, from.ordinal(), IL.INSTANCE.diskPath(path));
                    } else {
                        l.onImageLoaded(ok, bitmap, from.ordinal());
                    }
                }
                // Kotlin's Function5 needs a Unit return; null is returned.
                return null;
            }
        });
        if (view != null) {
            // Stored so the next call on this view can cancel this request.
            view.setTag(R.id.imageViewAttachedId, newId);
            if (defId > 0) {
                // Shows defId after 100 ms; a load that completes within that window removes the
                // message, so the placeholder never flashes.
                defHandler.sendMessageDelayed(defHandler.obtainMessage(newId, defId, 0, view), 100);
            }
        }
    }


    public interface ImageLoadListener2 extends ImageLoadListener {
        void onImageLoaded(boolean success, Bitmap bmp, int loadType, String diskPath);
    }

    /**
     * Called whether or not the image was set on a view; bmp may be null when success is false.
     */
    public interface ImageLoadListener {
        void onImageLoaded(boolean success, Bitmap bmp, int loadType);
    }

}
