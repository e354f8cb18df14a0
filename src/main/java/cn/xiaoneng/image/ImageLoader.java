/*
 * Loads images for ImageViews and WebViews off the UI thread, from an in-memory cache, a local
 * file or an HTTP download. display picks a cache key and may show a placeholder or a cached
 * bitmap at once. Otherwise it hands a LoadRequest to a LoadTask on a thread pool. LoadTask lets
 * only one load per key run at a time through pendingUrls, reads or downloads the file via
 * loadBitmap or downloadFile, fills memoryCache and posts an ImageDisplayTask to the view's
 * Activity. viewUrls holds the latest key for each ImageView, so both the worker and the display
 * step drop results for a view that has since been reused.
 */
package cn.xiaoneng.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.xiaoneng.net.XnLog;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class ImageLoader {

    /**
     * Created lazily by getInstance and shared by every caller in the process.
     */
    private static ImageLoader instance;
    /**
     * 管理ImageView和对应的url。
     */
    private Map<ImageView, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * Shared by display's synchronous lookup and by LoadTask, which stores each decoded bitmap
     * under its key.
     */
    MemoryCache memoryCache = new MemoryCache();
    /**
     * Assigned only inside loadBitmap, for type 4 loads.
     */
    private DiskCache diskCache;
    /**
     * 正在下载的任务，用于控制，避免重复连接。
     */
    private HashSet<String> pendingUrls;
    /**
     * Context
     */
    private Context context;
    /**
     * 是否加载
     */
    private boolean enabled = true;

    /**
     * When true, display shows the placeholder for any action other than 3, 5, 7 or the local
     * resource case, and marks it loaded, so no background task runs.
     */
    private boolean placeholderOnly = false;

    /**
     * 用于控制链接网络
     */
    Executor executor;
    /**
     * Display width in pixels, passed to decoding as both the target width and the target height.
     */
    private int screenWidth;

    /**
     * Handler from the most recent display call; ImageDisplayTask sends it message 100 before
     * updating a view.
     */
    private Handler uiHandler;

    /**
     * Lazily creates one instance under the class lock; the Context from the first call is kept
     * and later arguments are ignored.
     */
    public static synchronized ImageLoader getInstance(Context ctx) {
        if (instance == null) {
            instance = new ImageLoader(ctx);
        }
        return instance;
    }

    private ImageLoader(Context ctx) {
        context = ctx;
        // Measured once at construction, so later display changes do not alter the decode size.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels / 1;
        // A cached pool starts a new thread whenever none is idle, so the number of concurrent
        // loads has no fixed cap.
        executor = Executors.newCachedThreadPool(new NamedThreadFactory("xn-imload"));
        // Guarded by the LoadTask.class monitor in LoadTask.run.
        pendingUrls = new HashSet<String>();
    }

    /**
     * 显示图片链接
     *
     * @param action      加载方式，5 为网页加载，6 为灰度显示
     * @param urlfile     本地文件路径
     * @param url         图片链接
     * @param imageView   ImageView
     * @param placeHolder 占位图片资源
     * @param imageType   加载失败时显示的图片资源
     */
    public final void display(int action, String urlfile, String url, ImageView imageView, WebView webView, int placeHolder, int imageType, Handler uiHandler) {
        String key;// 用于缓存Key
        // A null or blank url falls back to the local path, e.g. url "" with urlfile
        // "/sdcard/a.png" gives key "/sdcard/a.png".
        if (url == null || url.trim().length() == 0) {
            key = urlfile;
        } else {
            key = url;
        }
        // Replaces the handler from any earlier call, so tasks still running notify this latest
        // one.
        this.uiHandler = uiHandler;
        int size = screenWidth;// 图片大小

        XnLog.info("头像测试", "开始，localdir，url=" + urlfile + "," + key);

        boolean loaded = false;// 已直接显示，无需后台加载
        // Web loads skip every synchronous step and are never put in viewUrls, which is why their
        // task does no staleness check.
        if (action == 5) {// 网页加载

        } else if (urlfile != null && urlfile.equals("localresid")) {// 直接显示本地资源图片
            imageView.setImageResource(placeHolder);
            loaded = true;
        } else {
            // Registering before any other step lets a newer call for the same view make tasks for
            // its older key stale.
            viewUrls.put(imageView, key);// 加入映射该imageview正在加载对应的url
            // Actions 3 and 7 skip both the placeholder and the memory lookup and always go to the
            // background load.
            if (action == 3) {// 不读取内存缓存
            } else if (action == 7) {

            } else if (placeholderOnly) {// 只获取占位图片
                imageView.setImageResource(placeHolder);
                loaded = true;
            } else {// 其他正常显示图片的方式
                if (imageView == null) {
                } else {
                    // The placeholder stays visible unless the cache lookup below hits or the
                    // background task later replaces it.
                    imageView.setImageResource(placeHolder);// 先显示占位图片
                    Bitmap bmp = null;// 清空
                    bmp = memoryCache.get(key);// 获取一个缓存 如果存在，则将bmp设置给imageview
                    if (bmp != null) {// 指定灰度图片显示方式
                        // Grayscale is drawn into a new bitmap, so the cached colour bitmap is
                        // left unchanged.
                        if (action == 6) {
                            bmp = toGrayscale(bmp);
                        }
                        imageView.setImageBitmap(bmp);// 设置成功
                        loaded = true;
                    }
                }
            }
        }

        // Reached for web loads, memory misses and actions 3 and 7; when enabled is false the view
        // keeps its placeholder and nothing loads.
        if (!loaded && enabled) {
            LoadRequest loadRequest = new LoadRequest(urlfile, key, imageView, webView, size, imageType);
            executor.execute(new LoadTask(loadRequest, action));
        }
    }

    /**
     * 将图片变成灰色
     */
    private static Bitmap toGrayscale(Bitmap bmpOriginal) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        // Draws the original through a zero-saturation colour matrix into a new bitmap of the same
        // size.
        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }

    /**
     * 判断ImageView是否重用
     */
    final boolean isRequestStale(final LoadRequest loadRequest) {
        // Example: a reused view was asked for A, then for B; the task for A finds B here and is
        // stale. A view that the weak map no longer holds gives null, which also counts as stale.
        String tag = viewUrls.get(loadRequest.imageView);
        if (tag == null || !tag.equals(loadRequest.key)) {
            return true;
        }
        return false;
    }

    /**
     * 本地文件不存在时从网络下载，返回文件路径，出错时返回null
     */
    private static String downloadFile(String localfile, String url) {
        // An existing file is reused as is, whatever its size. Null is returned after a non-200
        // response or an exception; a partly written file is deleted.
        String filePath = null;
        try {
            File file = new File(localfile);
            if (file.exists()) {
                filePath = file.getAbsolutePath();
            } else {
                HttpURLConnection con = (HttpURLConnection) NBSInstrumentation
                        .openConnection((new URL(url)).openConnection());
                con.setConnectTimeout(5000);
                con.setReadTimeout(30000);
                con.setInstanceFollowRedirects(true);
                con.setDoInput(true);
                int respondCode = con.getResponseCode();
                // Any other status leaves filePath null and writes no file.
                if (respondCode == HttpURLConnection.HTTP_OK) {
                    // 声明输入流读数据
                    InputStream is = con.getInputStream();
                    // 得到输入流，生成本地文件
                    FileOutputStream fos = null;
                    // complete turns true only after the full copy and close, so any read or write
                    // error makes the finally delete the partial file before the error reaches the
                    // outer catch.
                    boolean complete = false;
                    try {
                        fos = new FileOutputStream(file);
                        byte[] bytes = new byte[1024];
                        int count = 0;
                        while ((count = is.read(bytes)) != -1) {
                            fos.write(bytes, 0, count);
                        }
                        fos.close();
                        complete = true;
                    } finally {
                        if (!complete) {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException ex) {
                                    XnLog.error("Exception loadGIF ", ex.toString());
                                }
                            }
                            file.delete();
                        }
                        is.close();
                    }
                    filePath = file.getAbsolutePath();
                }
            }
        } catch (Exception e) {
            XnLog.error("Exception loadGIF ", e.toString());
        }
        return filePath;
    }

    /**
     * 加载图片，优先读取本地文件，否则从网络下载
     *
     * @param urlfile  本地文件路径
     * @param url      图片链接
     * @param width    需要的显示尺寸
     * @param height   需要的显示尺寸
     * @param imgtype  加载方式，4 时使用磁盘缓存目录
     * @return null表示不存在该图片
     */
    private Bitmap loadBitmap(String urlfile, String url, int width, int height, int imgtype) {
        InputStream is = null;
        FileOutputStream fos = null;
        Bitmap bmp = null;
        try {
            File file;
            // Type 4 names the file after the URL through DiskCache; other types split urlfile at
            // its last slash, e.g. "/sdcard/img/a.png" gives "/sdcard/img/" and "a.png".
            if (imgtype == 4) {
                diskCache = new DiskCache(context);
                file = diskCache.getFile(url);

            } else {
                String localpath = urlfile.substring(0, (urlfile.lastIndexOf("/") + 1));
                String filename = urlfile.substring((urlfile.lastIndexOf("/") + 1));// 仅用文件名来命名
                file = ensureCacheFile(localpath, filename);
            }

            // 如果可以直接从本地文件获取
            if (file.length() > 0 && file.length() < 1024 * 1024) {// 只读取小于1MB的本地文件
                // Reached only for a file of 1 byte up to just under 1MB; a missing file has
                // length 0, and a failed decode falls through to the download.
                bmp = decodeSampled(file, width, height);
                if (bmp != null) {
                    return bmp;
                }
            }

            // 否则通过网络下载
            if (URLUtil.isNetworkUrl(url)) {
                // Characters that need more than one byte are percent-encoded first so URL parsing
                // gets an ASCII address.
                url = encodeUrl(url);
            } else {
                // Only http and https URLs are fetched; for any other url this returns null, since
                // any decode above failed.
                return bmp;
            }

            HttpURLConnection con = (HttpURLConnection) NBSInstrumentation
                    .openConnection((new URL(url)).openConnection());
            con.setConnectTimeout(5000);
            con.setReadTimeout(30000);
            con.setInstanceFollowRedirects(true);
            con.setDoInput(true);
            int respondCode = con.getResponseCode();
            if (respondCode == HttpURLConnection.HTTP_OK) {
                // 声明输入流读数据
                is = con.getInputStream();
                // 得到输入流，生成本地文件
                fos = new FileOutputStream(file);

                try {
                    // Writing straight into the cache file lets the next call find the image on
                    // disk; a failed copy deletes the file and the rethrown error ends in the
                    // catch below with a null result.
                    copyStream(is, fos);
                } catch (RuntimeException e) {
                    file.delete();
                    throw e;
                }
                fos.close();
                // Decoding from the stored file rather than the stream reuses the two-pass
                // sampling of decodeSampled.
                bmp = decodeSampled(file, width, height);
            } else {
                XnLog.error("Exception  ", "responseCode=" + respondCode + ",responseMessage="
                        + con.getResponseMessage());
                is = null;
                fos = null;
            }
        } catch (Exception e) {
            // Timeouts, malformed URLs and I/O errors are only logged and give a null result.
            XnLog.error("Exception getBitmap ", url + "," + e.toString());
        } finally {
            // Runs on every path, including the early returns, so open streams are closed.
            try {
                if (fos != null)
                    fos.close();
                if (is != null)
                    is.close();

            } catch (Exception ex) {
                XnLog.error("Exception getBitmap finally ", ex.toString());
            }
        }
        return bmp;
    }

    /**
     * 对链接中的多字节字符进行URL编码
     */
    private static String encodeUrl(String url) {
        if (url != null) {
            String tempUrl = url;
            try {
                // Each character whose default-charset encoding takes more than one byte is UTF-8
                // percent-encoded, and every occurrence of it is replaced at once, e.g. "a/图.png"
                // becomes "a/%E5%9B%BE.png"; the inserted text is ASCII, so the loop passes over
                // it without encoding it again.
                for (int i = 0; i < tempUrl.length(); i++) {
                    String character = tempUrl.charAt(i) + "";
                    if (character.getBytes().length > 1) {
                        String seg = tempUrl.substring(i, i + 1);
                        String enSeg = URLEncoder.encode(seg, "UTF-8");
                        // 替换掉
                        tempUrl = tempUrl.replace(seg, enSeg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            url = tempUrl;
        }
        return url;
    }

    // 返回缓存文件，目录不存在时自动创建目录
    private static File ensureCacheFile(String localpath, String filename) {
        // 创建根目录文件夹
        try {
            File f = new File(localpath);
            if (!f.exists()) {
                // mkdirs also creates missing parents; a failure is only logged and the File is
                // still returned.
                f.mkdirs();
            }
        } catch (Exception ex) {
            XnLog.error("Exception makeRootDirectory ", ex.toString());
        }
        // 返回缓存文件路径
        File file = null;
        try {
            // localpath keeps the trailing slash from the caller's split, so plain concatenation
            // forms the full path.
            file = new File(localpath + filename);
        } catch (Exception ex) {
            ex.printStackTrace();
            XnLog.error("Exception getFilePath ", ex.toString());
        }
        return file;
    }

    private static Bitmap decodeSampled(File f, int width, int height) {
        Bitmap bmp = null;
        try {
            // decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass only fills o's width and height; it allocates no pixel memory.
            o.inJustDecodeBounds = true;
            o.inPreferredConfig = Bitmap.Config.RGB_565;
            o.inPurgeable = true;
            o.inInputShareable = true;
            decodeFromFile(f, o);
            // The sample size comes from those bounds and the target size, and the second pass
            // decodes at that reduction in RGB_565, two bytes per pixel.
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // Find the correct scale value.
            o2.inSampleSize = BitmapSampler.calculateSampleSize(o, width, height);
            // decode with inSampleSize
            try {
                o2.inPreferredConfig = Bitmap.Config.RGB_565;
                o2.inPurgeable = true;
                o2.inInputShareable = true;
                o2.inJustDecodeBounds = false;
                bmp = decodeFromFile(f, o2);
            } catch (OutOfMemoryError err) {
                // the image is very large
                o2.inSampleSize = o2.inSampleSize * 4;
                // On memory exhaustion the retry reduces each side four times further, e.g. sample
                // size 2 becomes 8, about 1/64 of the original pixels.
                bmp = decodeFromFile(f, o2);
            }
        } catch (Exception ex) {
            XnLog.error("Exception decodeFile ", ex.toString());
        }
        return bmp;
    }

    /**
     * Opens a fresh stream on each call because the bounds pass consumes the first one; the
     * finally closes it even when decoding throws.
     */
    private static Bitmap decodeFromFile(File f, BitmapFactory.Options o) throws IOException {
        InputStream in = new FileInputStream(f);
        try {
            return NBSBitmapFactoryInstrumentation.decodeStream(in, null, o);
        } finally {
            in.close();
        }
    }

    private static void copyStream(InputStream is, OutputStream os) {
        try {
            byte[] buffer = new byte[1024];
            int count = 0;
            // A read or write error is logged and rethrown, so the caller can discard the
            // truncated file.
            while ((count = is.read(buffer, 0, 1024)) != -1) {
                os.write(buffer, 0, count);
            }
        } catch (IOException ex) {
            XnLog.error("Exception CopyStream ", ex.toString());
            throw new RuntimeException(ex);
        }
    }

    /**
     * 显示加载结果
     */
    final class ImageDisplayTask implements Runnable {

        Bitmap bitmap;
        LoadRequest request;
        String url;
        int action;

        /**
         * urlfile is the downloaded file path for web loads and null for every other action.
         */
        public ImageDisplayTask(Bitmap bitmap, LoadRequest request, String urlfile, int action) {
            this.bitmap = bitmap;
            this.request = request;
            this.url = urlfile;
            this.action = action;
        }

        @Override
        public final void run() {
            // Runs on the UI thread, posted through runOnUiThread by LoadTask.
            if (action != 5) {
                if (ImageLoader.this.uiHandler != null)
                    ImageLoader.this.uiHandler.sendEmptyMessage(100);
                // Checked again here, since the view may be rebound between posting and running.
                if (!isRequestStale(request)) {
                    // A failed load shows request.source, the imageType resource that was passed
                    // to display.
                    if (bitmap != null) {
                        request.imageView.setImageBitmap(bitmap);
                    } else {
                        // 否则显示默认图片
                        request.imageView.setImageResource(request.source);
                    }
                }
            } else { // 网页加载
                // A null path means the download failed, so the page is left unchanged.
                if (request.webView != null && url != null) {
                    String imgUrl = "file://" + url;
                    request.webView.loadUrl(imgUrl);
                }
            }
        }
    }

    /**
     * url holds the local file path and key holds the cache key, which is the network url unless
     * that was blank.
     */
    private final class LoadRequest {
        public String url, key;
        public ImageView imageView;
        public WebView webView;
        private int width;// 图片尺寸，等于screenWidth
        public int source;// 默认资源

        public LoadRequest(String urlfile, String url, ImageView imageView, WebView webView, int width, int source) {
            this.url = urlfile;
            this.key = url;
            this.imageView = imageView;
            this.webView = webView;
            this.width = width;
            this.source = source;
        }

    }

    /**
     * 后台加载图片的任务
     */
    public class LoadTask implements Runnable {
        LoadRequest request;
        int action;

        LoadTask(LoadRequest loadRequest, int action) {
            this.request = loadRequest;
            this.action = action;
        }

        @Override
        public void run() {
            if (action != 5) {
                // 如果图片是复用一个imageview对象，则防止显示错乱
                if (isRequestStale(request)) {
                    // Skips the load entirely for a view already rebound to another key.
                    return;
                }
                // 加锁后检查，避免重复下载同一图片
                synchronized (LoadTask.class) {
                    // Checked under the lock, because the set is shared by all pool threads. A
                    // task that finds its key already in flight waits for that load to end, then
                    // loads for its own view, from the file that load stored.
                    while (pendingUrls.contains(request.key)) {// 如果正在下载该网络图片，则等待其完成
                        try {
                            LoadTask.class.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    // Added while the lock is still held, so no second task can pass the check for
                    // this key in between.
                    pendingUrls.add(request.key);
                }
                // 下载网络或者本地图片
                Bitmap bmp;
                try {
                    // The screen width serves as both bounds for sampling.
                    bmp = loadBitmap(request.url, request.key, request.width, request.width, action);
                } finally {
                    // The finally releases the key and wakes every waiter even when loadBitmap
                    // throws, so tasks waiting on that key are not left blocked.
                    synchronized (LoadTask.class) {
                        pendingUrls.remove(request.key);
                        LoadTask.class.notifyAll();
                    }
                }
                if (bmp != null) {
                    // 加入缓存
                    if (action != 3) {
                        // Stored before grayscale conversion, so the cache keeps the colour
                        // bitmap; action 3 neither reads nor writes the memory cache.
                        memoryCache.put(request.key, bmp);
                        // When the key is a network url, any entry still held under the local path
                        // is dropped so the same image is not cached twice.
                        if (!request.key.equals(request.url)) {
                            if (memoryCache.get(request.url) != null) {
                                memoryCache.remove(request.url);
                            }
                        }
                    }
                    if (action == 6) {
                        bmp = toGrayscale(bmp);
                    }
                }

                //如果图片是复用一个imageview对象，则防止显示错乱
                if (!isRequestStale(request)) {
                    // Rechecked after the load, because the view may have been rebound while the
                    // download ran.
                    ImageDisplayTask imgDispTask = new ImageDisplayTask(bmp, request, null, action);
                    // The cast requires the view's Context to be an Activity; the bitmap is then
                    // set on its UI thread.
                    Activity a = (Activity) request.imageView.getContext();
                    a.runOnUiThread(imgDispTask);
                }
            } else { // 网页加载
                // Web loads bypass the per-key wait and the memory cache, and post their result
                // even when the path is null.
                String filePath = downloadFile(request.url, request.key);
                ImageDisplayTask imgDispTask = new ImageDisplayTask(null, request, filePath, action);
                Activity a = (Activity) request.webView.getContext();
                a.runOnUiThread(imgDispTask);
            }
        }

    }

    private static final class NamedThreadFactory implements ThreadFactory {

        /**
         * Shared by all factories, so each new pool gets the next number in its name prefix.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;
        private final int priority = 6;

        NamedThreadFactory(String poolName) {
            SecurityManager sm = System.getSecurityManager();
            group = sm != null ? sm.getThreadGroup() : Thread.currentThread().getThreadGroup();
            // e.g. the first factory names its threads "xn-imload1-thread-1",
            // "xn-imload1-thread-2" and so on.
            namePrefix = poolName + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public final Thread newThread(Runnable r) {
            // A stack size of 0 leaves the platform default in place.
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0L);
            // Threads are forced non-daemon and run at priority 6, one above Thread.NORM_PRIORITY.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            t.setPriority(priority);
            return t;
        }
    }

}
