/*
 * Checks sign-in by password and by SMS code, that a fresh MainActivity start keeps the session,
 * and that the two third-party sign-ins report failure. It also holds static helpers other test
 * classes call: freshStart clears static app state and re-inits QPIManager and QOPENService,
 * settle drains background work and then resets, await polls the main looper, and signIn goes
 * through the sign-in screen. freshStart runs before and settle after each test here.
 */
package com.quavavo.o2o.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.stubserver.StubServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Sign-in: with login name and password (a wrong password is refused), and with an SMS code; the next start
 * keeps the session.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Class-wide server holding the demo user, SMS codes and sessions.
     */
    @ClassRule public static StubServerRule server = new StubServerRule();

    /**
     * The app's session, sign key and caches are static: an earlier test class's (made with another
     * stand-in) are dropped, as QPIManagerTest's Application does.
     */
    public static void freshStart() throws Exception {
        // Settings2 keeps the Application's preferences statically: an earlier class's key and session go too
        com.quavavo.o2o.common.Settings2.remove("sign_info");
        com.quavavo.o2o.common.Settings2.remove("session");
        // Nulling the singletons makes the next getInstance build fresh ones.
        AppCache.instance = null;
        com.quavavo.o2o.common.DataManager.instance = null;
        com.quavavo.o2o.common.QOPENService.qpiEngine = null;
        // SignManager's instance field is private, so it is nulled through reflection.
        java.lang.reflect.Field instance = com.quavavo.o2o.common.SignManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Clears QPIManager's key-fetch start time and its queued request contexts, so nothing
        // from an earlier class is carried into this one.
        java.lang.reflect.Field startGetKey = com.quavavo.o2o.common.QPIManager.class.getDeclaredField("startGetKey");
        startGetKey.setAccessible(true);
        startGetKey.set(null, 0L);
        java.lang.reflect.Field queued = com.quavavo.o2o.common.QPIManager.class.getDeclaredField("requestContexts");
        queued.setAccessible(true);
        ((java.util.Collection<?>) queued.get(null)).clear();
        // Re-initialised after the fields are cleared, with the session id set to null.
        com.quavavo.o2o.common.QPIManager.init();
        com.quavavo.o2o.common.QOPENService.init(com.quavavo.o2o.CrashApplication.getInstance());
        com.quavavo.o2o.common.QOPENService.setSessionId(null);
    }

    @org.junit.Before
    public void setUp() throws Exception {
        freshStart();
    }

    /** Lets the sign-in's background work end, then drops the session and key for the next class. */
    public static void settle() throws Exception {
        // 80 rounds of idle plus 25 ms, about two seconds, let callbacks posted by background
        // threads run before the reset.
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        freshStart();
        // The preferences, engine and SignManager instance are cleared again after freshStart.
        com.quavavo.o2o.common.Settings2.remove("sign_info");
        com.quavavo.o2o.common.Settings2.remove("session");
        com.quavavo.o2o.common.QOPENService.qpiEngine = null;
        java.lang.reflect.Field instance = com.quavavo.o2o.common.SignManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @org.junit.After
    public void tearDown() throws Exception {
        settle();
    }

    /** Runs the main looper until the condition holds (or about fifteen seconds have passed). */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        // 600 rounds of 25 ms; the condition is checked after each idle so work posted to the main
        // thread counts, and false is returned rather than thrown.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return true;
            Thread.sleep(25);
        }
        return false;
    }

    /** Signs in as the stand-in's demo user through the sign-in screen. */
    public static void signIn(String name, String password) throws Exception {
        final SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.login_username)).setText(name);
        ((EditText) signIn.findViewById(R.id.login_password)).setText(password);
        signIn.findViewById(R.id.o2ome_login_button).performClick();
        // The screen finishing itself is taken as a successful sign-in.
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return signIn.isFinishing();
            }
        }));
    }

    private static String session() {
        return AppCache.getInstance().getSecureValue("sessionid");
    }

    /** A wrong password is refused; an SMS code signs in (the password sign-in: ProfileTest, AddressTest). */
    @Test
    public void wrongPasswordIsRefusedAndSmsCodeSignsIn() throws Exception {
        final SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.login_username)).setText("demo");
        ((EditText) signIn.findViewById(R.id.login_password)).setText("wrong-1");
        signIn.findViewById(R.id.o2ome_login_button).performClick();
        // A condition that is never true makes await run its full wait, giving the refusal time to
        // arrive before the checks.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return false;
            }
        });
        assertFalse(signIn.isFinishing());
        assertTrue(TextUtils.isEmpty(session()));

        // Switches the screen to SMS-code sign-in.
        signIn.findViewById(R.id.quick_login_text).performClick();
        ((EditText) signIn.findViewById(R.id.quick_login_mobile)).setText("13900000000");
        signIn.findViewById(R.id.quick_login_yanzhengma).performClick();
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return server.get().store().find("o2o_sms_codes", "mobile", "13900000000") != null;
            }
        }));
        JSONObject sent = server.get().store().find("o2o_sms_codes", "mobile", "13900000000");
        ((EditText) signIn.findViewById(R.id.quick_login_yzm)).setText(sent.getString("code"));
        signIn.findViewById(R.id.o2ome_login_button).performClick();
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                // peek rather than get, so the intent stays queued while polling.
                Intent next = shadowOf(signIn).peekNextStartedActivity();
                return next != null && "com.quavavo.o2o.pro.action.home".equals(next.getAction());
            }
        }));
        assertFalse(TextUtils.isEmpty(session()));
        // The 13900000000 account is id 104 on the server.
        assertEquals("104", AppCache.getInstance().getSecureValue("id"));

        // the next start keeps the session
        shadowOf(signIn).clearNextStartedActivities();
        com.quavavo.o2o.MainActivity splash = Robolectric.buildActivity(com.quavavo.o2o.MainActivity.class).setup().get();
        // Up to 100 rounds, each advancing the main looper by one second, until the splash starts
        // its next screen.
        for (int i = 0; i < 100 && shadowOf(splash).getNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        // The session survives in SignManager for the next start.
        assertFalse(TextUtils.isEmpty(com.quavavo.o2o.common.SignManager.getSession()));
    }

    /**
     * Depth-first search of the view tree for a TextView showing exactly the text; the second
     * failure message is checked through the decor view rather than as a toast.
     */
    private static boolean shows(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** WeChat and QQ sign-in: neither is on the phone, and the screen says so. */
    @Test
    public void weChatAndQqReportNotAvailable() throws Exception {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.wx_sign_in).performClick();
        // The first button reports through a toast.
        assertEquals("未安装微信", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        signIn.findViewById(R.id.qq_sign_in).performClick();
        // Idle so the message posted to the main thread is shown before the search.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(signIn.getWindow().getDecorView(), "登录失败"));
        // A failed third-party sign-in leaves the screen open.
        assertFalse(signIn.isFinishing());
    }
}
