/*
 * Exercises QPIManager's signed and encrypted calls against the stub gateway. It uses a trimmed
 * Application that resets the static settings, key store and key-fetch timestamp before it starts
 * QOPENService. Each call reports to a Box listener, whose await pumps the main looper until the
 * first result arrives. The tests cover fetching a missing key ahead of a signed request, signing
 * in and reading a user, an expired session opening SignInActivity, a changed salt dropping the
 * key, and a refused key fetch failing the queued request.
 */
package com.quavavo.o2o.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.quavavo.o2o.CrashApplication;
import com.quavavo.o2o.ui.login.SignInActivity;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.common.qopenengine.ApiResultListener;
import com.selsavex.common.qopenengine.QOpenResult;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The o2o program's API calls through QPIManager against the stand-in gateway.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = QPIManagerTest.ApiApplication.class)
public class QPIManagerTest {

    /**
     * One stub server holds the apps, sessions and users for all tests here; tests that change its
     * store either use fresh data or restore it.
     */
    @ClassRule
    public static StubServerRule server = new StubServerRule();

    /**
     * The o2o Application with only the start steps the API takes (the rest of its start does not
     * run under Robolectric yet).
     */
    public static class ApiApplication extends CrashApplication {
        /**
         * The statics are cleared before Settings.init and QOPENService.init, so both build their
         * state from this Application instead of one left by an earlier test.
         */
        @Override
        protected void init() {
            Toaster.init(this, this);
            // the settings, the engine and the key store are static: an earlier test's Application may have made them
            QOPENService.qpiEngine = null;
            try {
                // The fields are private, so they are reset through reflection: Settings and the
                // SignManager instance go back to null, and the key-fetch timestamp goes back to
                // 0L.
                java.lang.reflect.Field settings = Settings.class.getDeclaredField("settings");
                settings.setAccessible(true);
                settings.set(null, null);
                Settings.init(this);
                java.lang.reflect.Field instance = SignManager.class.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
                java.lang.reflect.Field startGetKey = QPIManager.class.getDeclaredField("startGetKey");
                startGetKey.setAccessible(true);
                startGetKey.set(null, 0L);
            } catch (ReflectiveOperationException e) {
                // A renamed or removed field makes every test here fail at start-up instead of
                // silently keeping old state.
                throw new AssertionError(e);
            }
            QOPENService.init(this);
        }
    }

    /** Collects what a listener receives. */
    static final class Box<T> implements ApiResultListener<T> {
        final java.util.List<QOpenResult<T>> results = new java.util.ArrayList<QOpenResult<T>>();

        @Override
        public void onResult(QOpenResult<T> result) {
            results.add(result);
        }

        /**
         * This polls for at most 200 rounds of a main-looper idle and a 25 ms sleep, about five
         * seconds. It returns only the first result; any later ones stay in results for the caller
         * to count.
         */
        QOpenResult<T> await() throws InterruptedException {
            for (int i = 0; i < 200 && results.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            assertFalse("no result", results.isEmpty());
            return results.get(0);
        }
    }

    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * This logs in with the stub's demo account, checks statusCode 200 inside msg_encrypted, and
     * stores the returned sessionid in QOPENService, so later encrypted calls carry it.
     */
    private String signIn(Activity activity) throws Exception {
        Box<JSONObject> login = new Box<JSONObject>();
        QPIManager.callEncryptedService(activity, "user/login",
                "{\"app_id\":\"800\",\"login_name\":\"demo\",\"password\":\"demo123\"}", login, JSONObject.class, false);
        QOpenResult<JSONObject> result = login.await();
        assertEquals(200, result.rawJsonObject.getJSONObject("msg_encrypted").getInt("statusCode"));
        String session = result.rawJsonObject.getJSONObject("auth_info").getString("sessionid");
        QOPENService.setSessionId(session);
        return session;
    }

    @Test
    public void signedRequestFetchesTheKeyThenReachesTheListenerOnce() throws Exception {
        // Saving an empty SignInfo leaves no key, which is what makes needGetKey true before the
        // call.
        SignManager.saveSignInfo(new com.selsavex.qopen.api.SignInfo());
        assertTrue(QOPENService.needGetKey());
        Box<String> box = new Box<String>();
        // The call has no key yet, so it must wait for a key fetch and then be sent.
        QPIManager.callSignService(activity(), "sys/mobile/regex", "{}", box, String.class, false);

        QOpenResult<String> result = box.await();
        assertTrue(result.success());
        assertEquals("^1[3-9]\\d{9}$", result.result);
        // A successful call leaves the fetched key stored, so no new fetch is needed.
        assertFalse(QOPENService.needGetKey());

        // a later key fetch replays nothing
        SignManager.saveSignInfo(new com.selsavex.qopen.api.SignInfo());
        // A fetch started directly, with no request waiting on it.
        QPIManager.getSignKey(null, false);
        // This waits up to about a second for the new key; the next loop gives another half second
        // for a wrongly replayed request to reach the box.
        for (int i = 0; i < 40 && QOPENService.needGetKey(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Exactly one result means the first request was delivered once and was not sent again by
        // the second fetch.
        assertEquals(1, box.results.size());
    }

    @Test
    public void encryptedRequestSignsInAndReadsTheUser() throws Exception {
        Activity activity = activity();
        signIn(activity);
        Box<JSONObject> info = new Box<JSONObject>();
        QPIManager.callEncryptedService(activity, "user/getUserInfo", "{\"id\":\"104\"}", info, JSONObject.class, false);
        QOpenResult<JSONObject> result = info.await();
        assertTrue(result.success());
        assertEquals("Demo", new JSONObject(result.rawResponse).getJSONObject("result").getString("nick_name"));
        assertEquals("Demo", result.result.getString("nick_name"));
    }

    @Test
    public void expiredSessionSignsOutAndOpensSignIn() throws Exception {
        Activity activity = activity();
        String session = signIn(activity);
        // Setting the stored session's expire_time to 0 makes the gateway treat this session as
        // expired on the next call.
        server.get().store().find("qopen_sessions", "sessionid", session).put("expire_time", 0L);

        Box<JSONObject> info = new Box<JSONObject>();
        QPIManager.callEncryptedService(activity, "user/getUserInfo", "{\"id\":\"104\"}", info, JSONObject.class, false);
        // The expired call must answer 302, clear the kept session to an empty string, and start
        // SignInActivity from the calling activity.
        assertEquals(302, info.await().responseCode);
        assertEquals("", SignManager.getSession());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusedSignatureDropsTheKey() throws Exception {
        Box<String> first = new Box<String>();
        QPIManager.callSignService(activity(), "sys/mobile/regex", "{}", first, String.class, false);
        first.await();
        // The first call leaves a valid key; this copy keeps it but puts a different salt in it,
        // so the next signed request is refused.
        com.selsavex.qopen.api.SignInfo key = new com.selsavex.qopen.api.SignInfo(SignManager.getSignInfo());
        key.salt = android.util.Base64.encodeToString(new byte[32], android.util.Base64.NO_WRAP);
        SignManager.saveSignInfo(key);

        Box<String> box = new Box<String>();
        QPIManager.callSignService(activity(), "sys/mobile/regex", "{}", box, String.class, false);
        // The refusal comes back as response code 203, and the key is marked as needing a new
        // fetch.
        assertEquals(203, box.await().responseCode);
        assertTrue(QOPENService.needGetKey());
    }

    @Test
    public void refusedKeyFetchFailsTheQueuedRequest() throws Exception {
        SignManager.saveSignInfo(new com.selsavex.qopen.api.SignInfo());
        // Changing the stub app's secret makes the key fetch fail; the finally block puts it back
        // because the server and its store are shared by the whole class.
        com.alibaba.fastjson.JSONObject app = server.get().store().find("qopen_apps", "app_key", "YOUR_APP_KEY");
        String secret = app.getString("app_secret");
        app.put("app_secret", secret + "-changed");
        try {
            Box<String> box = new Box<String>();
            QPIManager.callSignService(activity(), "sys/mobile/regex", "{}", box, String.class, false);
            // The request queued behind the failed fetch gets a failed result instead of none, and
            // the key is still missing.
            assertFalse(box.await().success());
            assertTrue(QOPENService.needGetKey());
        } finally {
            app.put("app_secret", secret);
        }
    }
}
