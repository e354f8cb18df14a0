/*
 * Tests GalleryBrowseActivity as launched by NativeApi.showCollection from a WebView, which turns
 * the JSON in DATA into an intent the test rebuilds the activity from. Only the favourite test
 * runs the key routine; the save test redirects image addresses to the stub server through the
 * stub.server system property so the picture can be downloaded. The last test checks that
 * IntentMoreData stops binding the handed-over data once the browser is destroyed.
 */
package com.quavavo.o2o.ui.imgs.tuku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.index.message.MessageBoxTest;
import com.quavavo.o2o.ui.common.webview.api.NativeApi;
import com.quavavo.o2o.ui.imgs.tuku.view.impl.GalleryBrowseActivity;
import com.quavavo.o2o.ui.login.SignInActivity;
import com.quavavo.o2o.util.IntentMoreData;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.common.qopenengine.QPIEngine;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;

/**
 * The picture browser a page opens (JiaApp.showCollection): the pictures it hands over page through,
 * a favourite needs sign-in and reaches the stand-in, the bottom bar opens the free-design page; a
 * long press brings up the save bar, which its cancel button puts away, and whose save writes the picture.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryBrowseTest {
    /**
     * Class-wide server whose store the favourite test seeds and reads back.
     */
    @ClassRule public static StubServerRule server = new StubServerRule();

    /**
     * Two entries: 12345 with three pictures and 12346 with two; their titles feed the title view
     * and the saved file name.
     */
    private static final String DATA = "[{\"id\":\"12345\",\"title\":\"北欧风客厅\",\"url\":\"http://h5.m.example/tuku/p/12345.html\","
            + "\"img_url\":\"http://img.example/images/cover.png\",\"index\":1,\"img_num\":3},"
            + "{\"id\":\"12346\",\"title\":\"现代简约卧室\",\"url\":\"http://h5.m.example/tuku/p/12346.html\","
            + "\"img_url\":\"http://img.example/images/cover.png?4\",\"index\":1,\"img_num\":2}]";

    /** The sign key and the session outlive this class in statics, and its stand-in stops: drop both. */
    @After
    public void dropKey() {
        // Only AppCache is cleared here, the one cache this class writes a session to.
        QOPENService.validateKey(QPIEngine.CODE_KEY_EXPIRED);
        HashMap<String, String> user = new HashMap<String, String>();
        user.put("sessionid", "");
        AppCache.getInstance().saveParams(user);
    }

    private List<JSONObject> favourites() {
        // Favourite rows of user 104, the id the first test signs in as.
        return server.get().store().where("o2o_tuku_favorites", "userid", "104");
    }

    @Test
    public void pageOpensTheBrowserWhereFavouritesNeedSignIn() throws Exception {
        QOPENService.validateKey(QPIEngine.CODE_KEY_EXPIRED);
        QPIManager.checkKey(null);
        MessageBoxTest.await(() -> !QOPENService.needGetKey());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Third argument 1 opens the browser on the second entry of DATA, which the 2/2 progress
        // and the 12346 title confirm.
        new NativeApi(new WebView(page)).showCollection("1", DATA, 1, 2);
        Intent open = shadowOf(page).getNextStartedActivity();
        GalleryBrowseActivity browse = Robolectric.buildActivity(GalleryBrowseActivity.class, open).setup().get();
        assertEquals("2/2", ((TextView) browse.findViewById(R.id.tv_progres)).getText().toString());
        assertEquals("现代简约卧室", ((TextView) browse.findViewById(R.id.images_title)).getText().toString());

        browse.findViewById(R.id.images_collect).performClick();
        // No session yet, so the favourite click starts sign-in.
        assertEquals(SignInActivity.class.getName(), shadowOf(browse).getNextStartedActivity().getComponent().getClassName());

        HashMap<String, String> user = new HashMap<String, String>();
        user.put("sessionid", "s-104");
        user.put("id", "104");
        AppCache.getInstance().saveParams(user);
        // Seeded directly in the store, mirroring DATA's 12346 entry, so the browser treats this
        // entry as kept.
        JSONObject kept = new JSONObject();
        kept.put("userid", "104");
        kept.put("id", "12346");
        kept.put("tuku_url", "http://h5.m.example/tuku/p/12346.html");
        server.get().store().insert("o2o_tuku_favorites", kept);
        // handed over as favourites: the switch takes this one off
        browse.findViewById(R.id.images_collect).performClick();
        MessageBoxTest.await(() -> favourites().isEmpty());

        // The bottom bar starts a page whose title extra carries the free-design text.
        browse.findViewById(R.id.ll_bm_bt).performClick();
        assertTrue(shadowOf(browse).getNextStartedActivity().getExtras().getString("quavavo_title").contains("免费设计"));
    }

    /** Save writes the picture, fetched from the stand-in, to qijiapic on the phone's storage. */
    @Test
    public void longPressBringsUpTheSaveBar() throws Exception {
        // Saving writes to external storage, which must report mounted.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Image hosts are replaced with the stub server's address so the save can fetch the file.
        new NativeApi(new WebView(page)).showCollection("1", DATA.replace("http://img.example", System.getProperty("stub.server")), 0, 2);
        Intent open = shadowOf(page).getNextStartedActivity();
        GalleryBrowseActivity browse = Robolectric.buildActivity(GalleryBrowseActivity.class, open).setup().get();
        // Runs pending main-thread work so the pager has created its page views before
        // getChildAt(0).
        shadowOf(Looper.getMainLooper()).idle();
        View saveBar = browse.findViewById(R.id.rl_image_save);
        assertEquals(View.GONE, saveBar.getVisibility());

        ViewGroup pager = (ViewGroup) browse.findViewById(R.id.images_viewPage);
        // A long press on the current page shows the save bar, hidden at start.
        pager.getChildAt(0).performLongClick();
        assertEquals(View.VISIBLE, saveBar.getVisibility());
        assertTrue(browse.findViewById(R.id.bt_image_save).isShown());

        // Cancel hides the bar again without saving.
        browse.findViewById(R.id.bt_Cancel).performClick();
        assertEquals(View.GONE, saveBar.getVisibility());

        pager.getChildAt(0).performLongClick();
        browse.findViewById(R.id.bt_image_save).performClick();
        // The expected name joins the first entry's title and id with a picture number under the
        // qijiapic folder.
        java.io.File saved = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "qijiapic/北欧风客厅-12345-1.jpg");
        // The write finishes off the main thread, so the test polls for the file.
        MessageBoxTest.await(saved::exists);
    }

    /** Back finishes the browser, and the pictures the page handed over are let go with it. */
    @Test
    public void finishedBrowserLetsThePicturesGo() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        new NativeApi(new WebView(page)).showCollection("1", DATA, 0, 2);
        Intent open = shadowOf(page).getNextStartedActivity();
        ActivityController<GalleryBrowseActivity> browse = Robolectric.buildActivity(GalleryBrowseActivity.class, open).setup();
        // Back finishes the activity; the controller then runs pause, stop and destroy, after
        // which the data extra must no longer be bound.
        browse.get().findViewById(R.id.images_back).performClick();
        browse.pause().stop().destroy();
        assertFalse(IntentMoreData.isBinding(open, "data"));
    }
}
