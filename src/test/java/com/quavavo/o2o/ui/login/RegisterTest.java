/*
 * Runs registration, password reset and mobile binding through RegisterActivity, whose intent
 * action 1, 2 or 3 selects the flow. Each flow begins in stepOne, which asks the stub server for
 * an SMS code and types back the code the server stored, then checks the server's users table and
 * the ids held in AppCache. SignInTest.freshStart and settle run around each test because the
 * session and key live in static state shared with other classes.
 */
package com.quavavo.o2o.ui.login;

import static com.quavavo.o2o.ui.login.SignInTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.AppCache;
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
 * Registering a new mobile with the initial password it is sent, resetting a forgotten password,
 * and binding a mobile to the account.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @ClassRule public static StubServerRule server = new StubServerRule();

    @Before
    public void setUp() throws Exception {
        // Resets static session, key and caches before each test.
        SignInTest.freshStart();
    }

    @After
    public void tearDown() throws Exception {
        // Lets background work end, then resets again for the next class.
        SignInTest.settle();
    }

    /** Opens the screen for the action, asks for the code and enters it. */
    private RegisterActivity stepOne(Intent intent, final String mobile) throws Exception {
        // The action set on the intent picks which form the screen shows.
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.register_mobile)).setText(mobile);
        screen.findViewById(R.id.register_getpwbtn).performClick();
        // await returns false at its limit rather than throwing, hence assertTrue around it.
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return server.get().store().find("o2o_sms_codes", "mobile", mobile) != null;
            }
        }));
        // The code is read back from the server's store, not from any message on the device.
        JSONObject sent = server.get().store().find("o2o_sms_codes", "mobile", mobile);
        ((EditText) screen.findViewById(R.id.register_text)).setText(sent.getString("code"));
        return screen;
    }

    private static JSONObject user(String mobile) {
        // The users row for a mobile, or null before it exists.
        return server.get().store().find("users", "mobile", mobile);
    }

    @Test
    public void registerResetAndBind() throws Exception {
        // Action 1 registers a new mobile.
        RegisterActivity register = stepOne(new Intent().setAction("1"), "13700000000");
        ((CheckBox) register.findViewById(R.id.user_check)).setChecked(true);
        // The agreement box is ticked just before submitting.
        register.findViewById(R.id.submit_btn).performClick();
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return user("13700000000") != null;
            }
        }));
        // get returns an Object, so the id is turned into a string before comparing with the
        // cached value.
        final String id = String.valueOf(user("13700000000").get("id"));
        // Registration also signs in: the new user's id appears in AppCache.
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return id.equals(AppCache.getInstance().getSecureValue("id"));
            }
        }));

        // forgot password: the initial password signs in, then the chosen one replaces it
        final RegisterActivity reset = stepOne(new Intent().setAction("2"), "13900000000");
        // The first submit with only the code signs in as the 13900000000 account, id 104 on the
        // server.
        reset.findViewById(R.id.submit_btn).performClick();
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return "104".equals(AppCache.getInstance().getSecureValue("id"));
            }
        }));
        ((EditText) reset.findViewById(R.id.et_new_pwd)).setText("chosen1");
        // The second submit on the same screen sends the new password, which the server's row then
        // holds.
        reset.findViewById(R.id.submit_btn).performClick();
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return "chosen1".equals(user("13900000000").getString("password"));
            }
        }));

        // bind: the registered account takes another mobile
        RegisterActivity bind = stepOne(new Intent().setAction("3").putExtra("id", id)
                .putExtra("sessionid", AppCache.getInstance().getSecureValue("sessionid")), "13600000000");
        bind.findViewById(R.id.submit_btn).performClick();
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return user("13600000000") != null;
            }
        }));
        // The new mobile's row carries the registered account's id.
        assertEquals(id, String.valueOf(user("13600000000").get("id")));
    }
}
