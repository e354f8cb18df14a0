/*
 * Signs in through SignInTest's shared helpers, opens home and switches its tab host to the "me"
 * tab, then waits with SignInTest.await for views to be filled. setUp and tearDown call freshStart
 * and settle around each test. One test edits user 104's balance in the server store before
 * sign-in, then expects the name view to show Demo and the wallet text to contain the balance. The
 * other clicks the avatar control, finds the popup among the window manager's root views, and
 * expects its album button to start an ACTION_PICK activity.
 */
package com.quavavo.o2o.index.me;

import static com.quavavo.o2o.ui.login.SignInTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.quavavo.o2o.R;
import com.quavavo.o2o.index.FragActivity;
import com.quavavo.o2o.index.MainSupportFragmentTabHost;
import com.quavavo.o2o.ui.login.SignInTest;
import com.quavavo.stubserver.StubServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The me tab after sign-in: the user's name and the wallet balance; the avatar change offers the
 * camera and the album.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    @ClassRule public static StubServerRule server = new StubServerRule();

    @Before
    public void setUp() throws Exception {
        SignInTest.freshStart();
    }

    @After
    public void tearDown() throws Exception {
        SignInTest.settle();
    }

    /** Signed in as demo, home opened on its me tab. */
    private static FragActivity signedInMeTab() throws Exception {
        // Sign-in comes first so the activity is built already signed in. The tab is switched
        // directly on the host, not by a tap.
        SignInTest.signIn("demo", "demo123");
        FragActivity home = Robolectric.buildActivity(FragActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MainSupportFragmentTabHost host = (MainSupportFragmentTabHost) home.findViewById(android.R.id.tabhost);
        host.setCurrentTab(host.indexOfTab("me"));
        return home;
    }

    @Test
    public void meTabShowsTheUserAndTheWallet() throws Exception {
        // Set before sign-in, so the first wallet load already sees the new balance. Because the
        // server is class-scoped, the changed row stays for later tests in this class.
        server.get().store().find("users", "id", 104).put("balance", "12.50");
        final FragActivity home = signedInMeTab();
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                // findViewById can return null before the me fragment's view is attached, hence
                // the null check.
                TextView name = (TextView) home.findViewById(R.id.user_mobile);
                return name != null && "Demo".equals(name.getText().toString());
            }
        }));
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                // This check relies on the wait above having already attached the fragment's
                // views.
                TextView wallet = (TextView) home.findViewById(R.id.my_wallet);
                return wallet.getText().toString().contains("12.50");
            }
        }));
    }

    @Test
    public void avatarChangeOffersCameraAndAlbum() throws Exception {
        final FragActivity home = signedInMeTab();
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                View change = home.findViewById(R.id.open_camera);
                return change != null && change.isShown();
            }
        }));
        home.findViewById(R.id.open_camera).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View popup = null;
        // A popup window is not a dialog, so it is searched for among every root view known to
        // WindowManagerGlobal, and the last root holding btnPhoto wins.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.findViewById(R.id.btnPhoto) != null) popup = root;
        }
        assertNotNull(popup);
        assertEquals("拍照", ((TextView) popup.findViewById(R.id.btnCamera)).getText().toString());
        popup.findViewById(R.id.btnPhoto).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
    }
}
