package com.selsavex.android.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.o2o.ui.more.AboutAcitivity;
import com.quavavo.stubserver.StubServerRule;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScreenTrackTest {
    @ClassRule public static StubServerRule server = new StubServerRule();

    private final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

    /** The tracker's crash handler ends the process, and the API engine is made once a process: the other tests share this JVM. */
    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        com.quavavo.o2o.common.QOPENService.qpiEngine = null;
    }

    private static int pageEnds() {
        int n = 0;
        for (JSONObject e : server.get().store().where("tracker_events", "event", "page_end")) {
            if ("AboutAcitivity".equals(e.getJSONObject("properties").getString("app_page_id"))) n++;
        }
        return n;
    }

    private static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue(done.getAsBoolean());
    }

    /**
     * o2o's base screen reports a page's visit through the app's tracker: its page_end (with the time on the page)
     * reaches the tracker upload; one left while the stand-in is down stays queued and goes with the next upload.
     */
    @Test
    public void pageVisitReachesTheTrackerNoneLostWhileDown() throws Exception {
        // the tracker is made once a process: made again, as this test's program start makes it, for this stand-in
        ReflectionHelpers.setStaticField(JiaTrack.class, "singleton", null);
        Tracker.init(RuntimeEnvironment.getApplication());

        ActivityController<AboutAcitivity> about = Robolectric.buildActivity(AboutAcitivity.class).setup();
        about.pause();
        until(() -> pageEnds() == 1);

        int port = Integer.parseInt(server.get().baseUrl().replaceAll(".*:", ""));
        server.get().stop();
        about.resume().pause();
        Thread.sleep(1000);
        server.get().start(port);
        assertEquals(1, pageEnds());
        about.resume().pause();
        until(() -> pageEnds() == 3);
        about.stop().destroy();
    }
}
