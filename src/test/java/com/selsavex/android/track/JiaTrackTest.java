package com.selsavex.android.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.stubserver.StubServerRule;
import com.segment.analytics.ObjectInfo;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JiaTrackTest {
    @ClassRule public static StubServerRule server = new StubServerRule();

    private final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

    /** JiaTrack installs the app's crash handler, which ends the process: the other tests share this JVM. */
    @After
    public void restoreCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    private static JSONObject awaitEvent(String event, String key, String value) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            List<JSONObject> events = server.get().store().where("tracker_events", "event", event);
            for (JSONObject e : events) {
                if (value.equals(e.getJSONObject("properties").getString(key))) {
                    return e;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + event + " with " + key + "=" + value + " reached the tracker");
    }

    /**
     * The app's start form of create (release host, pointed at the stand-in server by its setting).
     * A user action is recorded with the session's context and uploaded to the tracker; a page's
     * create and pause become one page_end with its duration.
     */
    @Test
    public void eventsReachTheTracker() throws Exception {
        // the app's start in an earlier test of this JVM may have made the tracker for its own stand-in
        org.robolectric.util.ReflectionHelpers.setStaticField(JiaTrack.class, "singleton", null);
        JiaTrack track = JiaTrack.create(RuntimeEnvironment.getApplication(), false, "huawei");
        track.setIsDebug(true);

        ObjectInfo info = new ObjectInfo();
        info.putObjectId("42");
        track.trackUserAction("collect", info);
        JSONObject action = awaitEvent("user_action", "action_id", "collect");
        assertEquals("42", action.getJSONObject("properties").getString("action_object_id"));
        assertEquals("huawei", action.getJSONObject("context").getString("channel"));
        assertEquals(track.getSessionId(), action.getJSONObject("context").getString("session_id"));
        assertNotNull(action.getString("message_id"));

        track.onPageCreate("home", null);
        Thread.sleep(5);
        track.onPagePause("home", null);
        JSONObject page = awaitEvent("page_end", "app_page_id", "home");
        assertTrue(page.getJSONObject("properties").getLongValue("app_page_duration") >= 0);
        awaitEvent("page_begin", "app_page_id", "home");
    }

    /**
     * With debug off, an uncaught exception is reported to the tracker before the handler ends the
     * process (the test JVM refuses the exit), also when the tracker is slow to take the upload.
     */
    @Test
    public void crashReachesTheTrackerBeforeTheExit() throws Exception {
        org.robolectric.util.ReflectionHelpers.setStaticField(JiaTrack.class, "singleton", null);
        JiaTrack.create(RuntimeEnvironment.getApplication(), false, "huawei");
        // a slow tracker: the stand-in's store takes no event for half a second
        final Object store = server.get().store();
        final java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
        final java.util.concurrent.atomic.AtomicBoolean taking = new java.util.concurrent.atomic.AtomicBoolean();
        new Thread() {
            @Override
            public void run() {
                synchronized (store) {
                    held.countDown();
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ignored) {
                    }
                    taking.set(true);
                }
            }
        }.start();
        held.await();
        try {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                    new IllegalStateException("crash-4711"));
        } catch (SecurityException exitRefused) {
            // the exit the handler asks for
        }
        assertTrue("the process ended before the tracker could take the crash", taking.get());
        boolean reported = false;
        for (JSONObject e : server.get().store().where("tracker_events", "event", "crash")) {
            reported |= e.getJSONObject("properties").getString("message").contains("crash-4711");
        }
        assertTrue("the crash was not sent before the exit", reported);
    }
}
