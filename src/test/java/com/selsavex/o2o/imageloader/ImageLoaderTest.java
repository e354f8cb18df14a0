/*
 * Tests the ImageLoader in com.selsavex.o2o.imageloader. Its listener gets success, a bitmap and a
 * load type, which the tests compare with the ordinals of From, and its cache files are found
 * through IL.INSTANCE.diskPath. setUp makes a new Activity and a fresh images folder for each test
 * and passes the folder to initLoader. Each load is waited on through Result.await, which runs the
 * main looper's queued tasks until the listener has answered.
 */
package com.selsavex.o2o.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.common.il.From;
import com.selsavex.common.il.IL;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    @ClassRule public static StubServerRule server = new StubServerRule();
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageLoader.initLoader(tmp.newFolder("images"), false);
    }

    /** Result of one load: success, bitmap, load type. */
    private static final class Result implements ImageLoader.ImageLoadListener {
        /**
         * success is volatile and set last in onImageLoaded, so once await reads it as non-null,
         * the bitmap and load type written before it are visible too; null means no answer yet.
         */
        volatile Boolean success;
        Bitmap bitmap;
        int loadType;

        @Override
        public void onImageLoaded(boolean success, Bitmap bmp, int loadType) {
            this.bitmap = bmp;
            this.loadType = loadType;
            this.success = success;
        }

        /**
         * Polls for up to ten seconds, running the main looper on each pass, and fails with a
         * message if no answer came.
         */
        Result await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (success == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertNotNull("no answer from the loader", success);
            return this;
        }
    }

    /** A url from the server is downloaded into the disk cache and shown; a file loads from disk. */
    @Test
    public void loadsUrlAndFileIntoView() throws Exception {
        String url = server.get().baseUrl() + "/images/cover.png";
        ImageView view = new ImageView(activity);
        Result fromNet = new Result();
        ImageLoader.loadImage(activity, url, view, fromNet);
        fromNet.await();
        assertTrue(fromNet.success);
        assertEquals(From.Network.ordinal(), fromNet.loadType);
        // The served cover image is 40 pixels wide.
        assertEquals(40, fromNet.bitmap.getWidth());
        assertEquals(fromNet.bitmap, ((BitmapDrawable) view.getDrawable()).getBitmap());
        assertTrue(new File(IL.INSTANCE.diskPath(url)).length() > 0);

        // Copies the cached file's bytes to a plain file, so the second load decodes the same
        // image from disk and must report From.File.
        File copy = tmp.newFile("cover.png");
        try (FileOutputStream out = new FileOutputStream(copy)) {
            out.write(java.nio.file.Files.readAllBytes(new File(IL.INSTANCE.diskPath(url)).toPath()));
        }
        ImageView fileView = new ImageView(activity);
        Result fromFile = new Result();
        ImageLoader.loadImage(activity, copy.getAbsolutePath(), fileView, fromFile);
        fromFile.await();
        assertTrue(fromFile.success);
        assertEquals(From.File.ordinal(), fromFile.loadType);
        assertNotNull(fileView.getDrawable());
    }

    /** A reused view (a recycled row) cancels its older load, so only the newer image shows. */
    @Test
    public void reusedViewShowsOnlyLatestImage() throws Exception {
        File file = tmp.newFile("other.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A relative path, resolved against the working directory: the test expects to run
            // where stubs/server/seed holds the server's images.
            out.write(java.nio.file.Files.readAllBytes(new File("stubs/server/seed/images/cover.png").toPath()));
        }
        ImageView view = new ImageView(activity);
        Result older = new Result();
        ImageLoader.loadImage(activity, server.get().baseUrl() + "/images/cover.png", view, older);
        Result newer = new Result();
        ImageLoader.loadImage(activity, file.getAbsolutePath(), view, newer);
        newer.await();
        // After the newer answer, waits and runs the main looper again so that a late answer from
        // the older load would show. Its success is still null, so its listener never ran.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, older.success);
        assertEquals(newer.bitmap, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    /** A url the server does not have shows the error image and reports failure. */
    @Test
    public void missingImageShowsErrorImage() throws Exception {
        ImageView view = new ImageView(activity);
        Result result = new Result();
        // ic_delete is passed as the image to show on failure, and the assert below checks it by
        // the drawable's resource id.
        ImageLoader.loadImage(activity, server.get().baseUrl() + "/missing/none.png", view, 0,
                android.R.drawable.ic_delete, result);
        result.await();
        assertFalse(result.success);
        assertEquals(android.R.drawable.ic_delete, shadowOf(view.getDrawable()).getCreatedFromResId());
    }
}
