/*
 * Starts MainActivity against a class-wide stub server and checks where the splash leads. With the
 * kept questionnaire settings cleared it must open BootActivity. Once shown, its skip button must
 * open FragActivity and finish the splash. A view link whose scene parameter holds an encoded URL
 * must reach FragActivity with that URL decoded as target_scene. The splash start-up does work off
 * the main thread, so each waiting test alternates real sleeps with advancing the main looper.
 */
package com.quavavo.o2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.quavavo.o2o.common.Settings;
import com.quavavo.o2o.index.FragActivity;
import com.quavavo.stubserver.StubServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;

/**
 * The start: the splash runs its background start-up and then leads to the questionnaire (first
 * start) or home; its skip button goes home at once.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @ClassRule public static StubServerRule server = new StubServerRule();

    @Test
    public void splashLeadsToQuestionnaireOnFirstStart() throws Exception {
        // Routes Android log output to stdout, so the splash's start-up log shows in the test
        // output.
        ShadowLog.stream = System.out;
        // A first start: no questionnaire answers kept (Settings is static: an earlier test may have saved some).
        Settings.init(RuntimeEnvironment.getApplication());
        Settings.remove("user_upload");
        Settings.remove("user_tags");
        Settings.remove("old_version");
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = null;
        // Each round sleeps 100 ms of real time for background work and then advances the main
        // looper clock by one second for delayed posts, at most 100 rounds, about ten seconds of
        // real time.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            next = shadowOf(splash).getNextStartedActivity();
        }
        // If nothing was started, next is still null here and the test fails on it.
        assertEquals(BootActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void skipButtonGoesHome() throws Exception {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        View skip = splash.findViewById(R.id.skip_button);
        // The skip button starts hidden; the loop runs queued main-thread work until it turns
        // visible or about ten seconds pass.
        for (int i = 0; i < 100 && skip.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        // The click starts home at once, with no looper step in between, and finishes the splash.
        assertEquals(FragActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deepLinkOpensHomeWithItsScene() throws Exception {
        // Uri.encode keeps the nested URL, with its colon and slashes, inside the single scene
        // query parameter.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("quavavo://com.quavavo.o2o.pro?scene=" + Uri.encode("http://h5.m.shop.example/cart/")));
        MainActivity splash = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(FragActivity.class.getName(), next.getComponent().getClassName());
        // The extra must carry the URL decoded, exactly as it was before encoding.
        assertEquals("http://h5.m.shop.example/cart/", next.getStringExtra("target_scene"));
    }
}
