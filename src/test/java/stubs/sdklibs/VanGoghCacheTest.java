package stubs.sdklibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.mornning.vangogh.From;
import com.mornning.vangogh.ParseError;
import com.mornning.vangogh.VanGogh;
import com.selsavex.image.cache.DiskImageCache;
import com.selsavex.image.cache.MemoryImageCache;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Images loaded through the VanGogh stand-in into the project's memory and disk caches. */
@RunWith(RobolectricTestRunner.class)
public class VanGoghCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<VanGogh.ImageContainer> answers = new ArrayList<>();
    private final List<ParseError> errors = new ArrayList<>();

    private final VanGogh.ImageListener listener = new VanGogh.ImageListener() {
        @Override
        public void onResponse(VanGogh.ImageContainer container, boolean immediate) {
            answers.add(container);
        }

        @Override
        public void onErrorResponse(ParseError error) {
            errors.add(error);
        }
    };

    private void await(int count) {
        long end = System.currentTimeMillis() + 10000;
        while (answers.size() + errors.size() < count) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void anImageIsFetchedThenServedFromMemoryAndDisk() throws Exception {
        File image = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File diskDir = folder.newFolder("cache");
        DiskImageCache disk = new DiskImageCache(diskDir);
        VanGogh vanGogh = new VanGogh(new MemoryImageCache(), disk);

        VanGogh.ImageContainer first = vanGogh.get(image.getPath(), listener, 0, 0, ImageView.ScaleType.FIT_CENTER);
        assertNull("nothing in memory yet", first.getBitmap());
        await(2);
        assertEquals(From.Network, answers.get(1).getFrom());
        assertEquals(8, answers.get(1).getBitmap().getWidth());
        assertTrue("bytes kept on disk", new File(first.getDiskPath()).exists());

        assertEquals(From.Memory, vanGogh.get(image.getPath(), listener, 0, 0, ImageView.ScaleType.FIT_CENTER).getFrom());

        answers.clear();
        new VanGogh(new MemoryImageCache(), disk).get(image.getPath(), listener, 0, 0, ImageView.ScaleType.FIT_CENTER);
        await(2);
        assertEquals(From.Disk, answers.get(1).getFrom());
        assertNotNull(answers.get(1).getBitmap());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void aMissingImageIsAnError() throws Exception {
        VanGogh vanGogh = new VanGogh(new MemoryImageCache(), new DiskImageCache(folder.newFolder("cache")));
        vanGogh.get(new File(folder.getRoot(), "none.png").getPath(), listener, 0, 0, ImageView.ScaleType.FIT_CENTER);
        await(2);
        assertEquals(1, errors.size());
        assertFalse(answers.isEmpty());
        assertNull(answers.get(0).getBitmap());
    }
}
