/*
 * Drives the image browser activities under Robolectric against a class-wide stub server, and
 * checks outcomes by reading that server's store tables directly. Each test first marks the key
 * expired, calls checkKey and polls until needGetKey is false, so the browser starts with a key in
 * place. The first test follows a set link through HandleUtil.handUri into ImagesTtBrowse, pages,
 * favourites before and after session values are stored, then rebuilds the activity from the same
 * intent after LoadCollectTask has run. The other two check how tag-opened sets append their
 * pictures and how a single picture's favourite in ImagesMtBrowse is added and removed.
 */
package com.quavavo.o2o.ui.imgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.controller.HandleUtil;
import com.quavavo.o2o.index.message.MessageBoxTest;
import com.quavavo.o2o.init.LoadCollectTask;
import com.quavavo.o2o.ui.login.SignInActivity;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.common.qopenengine.QPIEngine;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

/**
 * The image library's big-picture browser, opened by a picture-set link: the set pages through, and a
 * favourite needs sign-in, is kept by the stand-in and shows as kept when the set opens again; a single picture's favourite.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLibraryTest {
    /**
     * One server for the whole class; server.get().store() holds the rows the app's requests read
     * and write, so assertions and setup go through it.
     */
    @ClassRule public static StubServerRule server = new StubServerRule();

    /**
     * Favourite rows of user 104, the id the first test stores: empty before its sign-in, one row
     * after the second click.
     */
    private List<JSONObject> favourites() {
        return server.get().store().where("o2o_tuku_favorites", "userid", "104");
    }

    /** The sign key and the session outlive this class in statics, and its stand-in stops: drop both. */
    @After
    public void dropKey() {
        // Leaves the key expired, the state each test puts itself in before calling checkKey.
        QOPENService.validateKey(QPIEngine.CODE_KEY_EXPIRED);
        HashMap<String, String> user = new HashMap<String, String>();
        user.put("sessionid", "");
        DataManager.getInstance().saveTempData(user);
        AppCache.getInstance().saveParams(user);
    }

    @Test
    public void setLinkOpensTheBrowserAndFavouritesNeedSignInAndStay() throws Exception {
        // Expire, request a new key, then poll until one is held; only then is the browser opened.
        QOPENService.validateKey(QPIEngine.CODE_KEY_EXPIRED);
        QPIManager.checkKey(null);
        MessageBoxTest.await(() -> !QOPENService.needGetKey());
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // handUri returns true for a link it handles and starts the browser from home; the set id
        // 12345 in the path is what the favourite row stores later.
        assertTrue(HandleUtil.handUri(home, "http://h5.m.example/tuku/p/12345.html"));
        // getNextStartedActivity takes the intent off the queue; it is kept and reused to rebuild
        // the browser for the same set.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ImagesTtBrowse.class.getName(), open.getComponent().getClassName());

        org.robolectric.android.controller.ActivityController<ImagesTtBrowse> controller =
                Robolectric.buildActivity(ImagesTtBrowse.class, open).setup();
        ImagesTtBrowse browse = controller.get();
        final ViewPager pager = (ViewPager) browse.findViewById(R.id.images_viewPage);
        // Pages arrive asynchronously, so the test polls until the set's three pictures are in the
        // adapter before moving the pager.
        MessageBoxTest.await(() -> pager.getAdapter().getCount() >= 3);
        pager.setCurrentItem(1);
        // Progress is the 1-based position over the set size: item 1 of 3 shows 2/3.
        assertEquals("2/3", ((TextView) browse.findViewById(R.id.tv_progres)).getText().toString());

        // With no session stored, the click starts the sign-in screen instead of sending a
        // favourite.
        browse.findViewById(R.id.images_collect).performClick();
        assertEquals(SignInActivity.class.getName(), shadowOf(browse).getNextStartedActivity().getComponent().getClassName());
        // The refused click must leave the server's favourites untouched.
        assertTrue(favourites().isEmpty());

        // The session is stored in both DataManager and AppCache before the second click, which
        // then sends the favourite as user 104.
        HashMap<String, String> user = new HashMap<String, String>();
        user.put("sessionid", "s-104");
        user.put("id", "104");
        DataManager.getInstance().saveTempData(user);
        AppCache.getInstance().saveParams(user);
        browse.findViewById(R.id.images_collect).performClick();
        MessageBoxTest.await(() -> favourites().size() == 1);
        // The row holds the set id from the link, not a picture address.
        assertEquals("12345", favourites().get(0).getString("id"));

        // The first browser is taken through to destroy, and LoadCollectTask reloads favourites
        // from the server before a second browser is built from the same intent.
        controller.pause().stop().destroy();
        new LoadCollectTask().run(RuntimeEnvironment.getApplication(), null);
        // reopened, the set shows as kept
        ImagesTtBrowse again = Robolectric.buildActivity(ImagesTtBrowse.class, open).setup().get();
        final ViewPager pager2 = (ViewPager) again.findViewById(R.id.images_viewPage);
        MessageBoxTest.await(() -> pager2.getAdapter().getCount() >= 3);
        pager2.setCurrentItem(1);
        // Polled because the kept state arrives after creation; getCreatedFromResId compares the
        // button's drawable with the filled-heart resource.
        MessageBoxTest.await(() -> R.drawable.ic_heart_collected
                == shadowOf(((android.widget.ImageView) again.findViewById(R.id.images_collect)).getDrawable()).getCreatedFromResId());
    }

    /** Sets opened by their tag: the next sets' pictures follow the first set's, each once. */
    @Test
    public void theNextSetsFollowEachPictureOnce() throws Exception {
        // Same key routine as the first test.
        QOPENService.validateKey(QPIEngine.CODE_KEY_EXPIRED);
        QPIManager.checkKey(null);
        MessageBoxTest.await(() -> !QOPENService.needGetKey());
        List<JSONObject> added = new java.util.ArrayList<>();
        // Five extra sets tagged beiou, each with one picture, so they join the sets opened by
        // that tag.
        for (int i = 0; i < 5; i++) {
            JSONObject set = JSONObject.parseObject("{\"title\":\"t\",\"tags\":\"beiou\",\"pictures\":[\"http://img.example/images/cover.png?7\"]}");
            // "3000" + i gives content ids 30000 to 30004.
            set.put("contentid", "3000" + i);
            added.add(server.get().store().insert("o2o_tuku_sets", set));
        }
        try {
            org.robolectric.android.controller.ActivityController<ImagesTtBrowse> controller = Robolectric.buildActivity(ImagesTtBrowse.class,
                    new Intent(RuntimeEnvironment.getApplication(), ImagesTtBrowse.class).putExtra("types", "beiou").putExtra("page", 0)).setup();
            final ViewPager pager = (ViewPager) controller.get().findViewById(R.id.images_viewPage);
            MessageBoxTest.await(() -> pager.getAdapter().getCount() == 4); // 12345's three and the add page
            // Moving off the first page makes the browser fetch the following sets.
            pager.setCurrentItem(1);
            // then 12346's two and the five new ones
            MessageBoxTest.await(() -> pager.getAdapter().getCount() >= 11);
            // Exact count: 3 + 1 + 2 + 5 = 11; a higher count would mean a set's pictures were
            // appended twice.
            assertEquals(11, pager.getAdapter().getCount());
            controller.pause().stop().destroy();
        } finally {
            for (JSONObject set : added) {
                server.get().store().remove("o2o_tuku_sets", set);
            }
        }
    }

    /** A single picture's favourite: read back as a picture (by its address) for the next start, and taken off again. */
    @Test
    public void pictureFavouriteIsReadBackAsAPictureAndTakenOff() throws Exception {
        // Key routine, then a session for user 1 stored in both caches before the browser opens,
        // so the click is sent directly.
        QOPENService.validateKey(QPIEngine.CODE_KEY_EXPIRED);
        QPIManager.checkKey(null);
        MessageBoxTest.await(() -> !QOPENService.needGetKey());
        HashMap<String, String> user = new HashMap<String, String>();
        user.put("sessionid", "s-1");
        user.put("id", "1");
        DataManager.getInstance().saveTempData(user);
        AppCache.getInstance().saveParams(user);
        // Opened with only page 0 and no set or tag extras.
        org.robolectric.android.controller.ActivityController<ImagesMtBrowse> controller = Robolectric.buildActivity(
                ImagesMtBrowse.class, new Intent(RuntimeEnvironment.getApplication(), ImagesMtBrowse.class).putExtra("page", 0)).setup();
        ImagesMtBrowse browse = controller.get();
        final ViewPager pager = (ViewPager) browse.findViewById(R.id.images_viewPage);
        // More than one page means pictures have loaded and the collect button has a picture to
        // act on.
        MessageBoxTest.await(() -> pager.getAdapter().getCount() > 1);

        browse.findViewById(R.id.images_collect).performClick();
        MessageBoxTest.await(() -> pictures().size() == 1);
        // Reloads favourites so the next click finds this picture kept and removes it rather than
        // adding again.
        new LoadCollectTask().run(RuntimeEnvironment.getApplication(), null);

        browse.findViewById(R.id.images_collect).performClick();
        // The second click deletes user 1's only row.
        MessageBoxTest.await(() -> pictures().isEmpty());
        controller.pause().stop().destroy();
    }

    /**
     * Favourite rows of user 1, the session stored in the third test.
     */
    private List<JSONObject> pictures() {
        return server.get().store().where("o2o_tuku_favorites", "userid", "1");
    }
}
