/*
 * Tests the static ImageLoader of com.selsavex.image: init names the disk cache folder, and
 * display puts the image of a URL or a file path into an ImageView and answers through
 * ImageCallback. Each test waits for its callbacks by running the main looper's queued tasks in a
 * loop with short sleeps, until the callbacks have set their results or the time limit passes. The
 * three tests cover a server image, a file next to a missing one, and a reused view.
 */
package com.selsavex.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.quavavo.stubserver.StubServerRule;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    @ClassRule public static StubServerRule server = new StubServerRule();
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** The older o2o loader shows a server image and keeps it in its md5-named disk cache. */
    @Test
    public void displaysUrlThroughDiskCache() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File cache = tmp.newFolder("cache");
        ImageLoader.init(cache);
        ImageView view = new ImageView(activity);
        // One slot, null until the callback sets the bitmap; the wait below ends on it.
        final Bitmap[] loaded = new Bitmap[1];
        ImageLoader.display(activity, server.get().baseUrl() + "/images/cover.png", view, new ImageLoader.ImageCallback() {
            @Override
            public void onLoaded(boolean success, Bitmap bitmap) {
                loaded[0] = bitmap;
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (loaded[0] == null && System.currentTimeMillis() < end) {
            // Runs the tasks posted to the main looper, so any answer posted there reaches the
            // callback on this thread.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(loaded[0]);
        assertEquals(loaded[0], ((BitmapDrawable) view.getDrawable()).getBitmap());
        // The cache folder, made empty by newFolder, holds at least one file once the server image
        // has loaded.
        assertTrue(cache.list().length > 0);
    }

    /** A file shows from disk; a missing one answers failure with no picture. */
    @Test
    public void displaysAFileAndAMissingOneFails() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageLoader.init(tmp.newFolder("cache"));
        File photo = tmp.newFile("photo.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            // An 8 by 6 PNG, so a width of 8 tells this picture apart in the callback.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Null means not called yet. Slot 0 is true only for success with an 8-wide bitmap, and
        // slot 1 is false only for failure with no bitmap, so the asserts expect TRUE and FALSE.
        final Boolean[] results = new Boolean[2];
        ImageView view = new ImageView(activity);
        ImageLoader.display(activity, photo.getPath(), view, new ImageLoader.ImageCallback() {
            @Override
            public void onLoaded(boolean success, Bitmap bitmap) {
                results[0] = success && bitmap.getWidth() == 8;
            }
        });
        ImageLoader.display(activity, new File(tmp.getRoot(), "none.png").getPath(), new ImageView(activity), new ImageLoader.ImageCallback() {
            @Override
            public void onLoaded(boolean success, Bitmap bitmap) {
                results[1] = success || bitmap != null;
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while ((results[0] == null || results[1] == null) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(Boolean.TRUE, results[0]);
        assertNotNull(view.getDrawable());
        assertEquals(Boolean.FALSE, results[1]);
    }

    /** A recycled row given a cached image keeps it when the row's older load ends. */
    @Test
    public void recycledRowKeepsItsCachedImage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageLoader.init(tmp.newFolder("cache"));
        final Bitmap[] loaded = new Bitmap[2];
        String cover = server.get().baseUrl() + "/images/cover.png";
        // Loads the cover once into a throwaway view, so the loader already has it when the row
        // asks for it again.
        ImageLoader.display(activity, cover, new ImageView(activity), (ok, bitmap) -> loaded[0] = bitmap);
        ImageView row = new ImageView(activity);
        for (int i = 0; i < 1000 && loaded[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The row first asks for another image, then at once for the cover with no callback;
        // loaded[1] marks the end of the older load.
        ImageLoader.display(activity, server.get().baseUrl() + "/images/other.png", row, (ok, bitmap) -> loaded[1] = bitmap);
        ImageLoader.display(activity, cover, row, null);
        for (int i = 0; i < 1000 && loaded[1] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(loaded[1]);
        // The row still shows the same Bitmap object as the first load, so the older image
        // arriving later did not replace it.
        assertEquals(loaded[0], ((BitmapDrawable) row.getDrawable()).getBitmap());
    }
}
