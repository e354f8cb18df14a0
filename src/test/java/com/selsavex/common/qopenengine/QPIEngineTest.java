package com.selsavex.common.qopenengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.quavavo.stubserver.StubServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The engine against the stand-in gateway: key exchange, signed and encrypted calls, session and
 * signature errors.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QPIEngineTest {

    @ClassRule
    public static StubServerRule server = new StubServerRule();

    private final Keys keys = new Keys();
    private QPIEngine engine;

    /** Keeps the sign key and session in memory, as the apps' stores do. */
    static final class Keys implements QPIEngine.KeyManager, QPIEngine.AuthManager {
        SignInfo signInfo;
        final QPIEngine.AuthInfo auth = new QPIEngine.AuthInfo();

        public SignInfo getSignInfo() {
            return signInfo;
        }

        public void setSignInfo(SignInfo signInfo) {
            this.signInfo = signInfo;
        }

        public QPIEngine.AuthInfo getAuthInfo() {
            return auth;
        }

        public void setSessionId(String sessionId) {
            auth.sessionId = sessionId;
        }
    }

    @Before
    public void setUp() {
        engine = new QPIEngine(RuntimeEnvironment.getApplication(), "YOUR_APP_KEY", "YOUR_APP_SECRET", keys, keys);
        keys.setSignInfo(engine.getSignInfoSync());
    }

    private static <T> QOpenResult<T> await(final QOpenResult<?>[] box) throws InterruptedException {
        for (int i = 0; i < 200 && box[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertNotNull("no result", box[0]);
        @SuppressWarnings("unchecked")
        QOpenResult<T> result = (QOpenResult<T>) box[0];
        return result;
    }

    private String login() throws Exception {
        QOpenResult<JSONObject> login = engine.callEncryptedServiceSync("user/login",
                "{\"app_id\":\"800\",\"login_name\":\"demo\",\"password\":\"demo123\"}", JSONObject.class, false);
        assertTrue(login.success());
        return login.rawJsonObject.getJSONObject("auth_info").getString("sessionid");
    }

    @Test
    public void signedCallReachesTheGatewayAndReturnsToTheListener() throws Exception {
        assertFalse(keys.getSignInfo().isExpire());
        final QOpenResult<?>[] box = new QOpenResult<?>[1];
        engine.callSignService("sys/mobile/regex", "{}", new ApiResultListener<String>() {
            @Override
            public void onResult(QOpenResult<String> result) {
                assertTrue(Looper.getMainLooper().isCurrentThread());
                box[0] = result;
            }
        }, String.class, false);
        QOpenResult<String> result = await(box);

        assertTrue(result.success());
        assertEquals("^1[3-9]\\d{9}$", result.rawJsonObject.getJSONObject("msg_plaintext").getString("result"));
        assertEquals("^1[3-9]\\d{9}$", result.result);
        assertTrue(result.businessResult.success());
    }

    @Test
    public void encryptedCallsSignInAndReadTheUser() throws Exception {
        final QOpenResult<?>[] box = new QOpenResult<?>[1];
        engine.callEncryptedService("user/login", "{\"login_name\":\"demo\",\"password\":\"demo123\"}",
                new ApiResultListener<JSONObject>() {
                    @Override
                    public void onResult(QOpenResult<JSONObject> result) {
                        box[0] = result;
                    }
                }, JSONObject.class, false);
        QOpenResult<JSONObject> login = await(box);
        assertTrue(login.success());
        JSONObject message = login.rawJsonObject.getJSONObject("msg_encrypted");
        assertEquals(200, message.getInt("statusCode"));
        assertEquals("101", login.result.getString("id"));
        engine.setSessionId(login.rawJsonObject.getJSONObject("auth_info").getString("sessionid"));

        QOpenResult<JSONObject> info = engine.callEncryptedServiceSync("user/getUserInfo", "{\"id\":\"101\"}", null, false);
        assertTrue(info.success());
        JSONObject user = new JSONObject(info.rawResponse);
        assertEquals(200, user.getInt("statusCode"));
        assertEquals("Demo", user.getJSONObject("result").getString("nick_name"));
        assertFalse(user.getJSONObject("result").has("password"));

        QOpenResult<Object> wrong = engine.callEncryptedServiceSync("user/login",
                "{\"login_name\":\"demo\",\"password\":\"nope\"}", null, false);
        assertTrue(wrong.success());
        assertEquals(401, wrong.businessResult.statusCode);
    }

    @Test
    public void wrongOrExpiredSessionComesBackAsSessionError() throws Exception {
        engine.setSessionId("no-such-session");
        assertEquals(202, engine.callEncryptedServiceSync("user/getUserInfo", "{\"id\":\"101\"}", null, false).responseCode);

        String session = login();
        engine.setSessionId(session);
        server.get().store().find("qopen_sessions", "sessionid", session).put("expire_time", 0L);
        QOpenResult<Object> expired = engine.callEncryptedServiceSync("user/getUserInfo", "{\"id\":\"101\"}", null, false);
        assertEquals(302, expired.responseCode);
        assertFalse(expired.success());
    }

    @Test
    public void tamperedSignatureIsRefused() throws Exception {
        SignInfo key = keys.getSignInfo();
        String timestamp = String.valueOf(System.currentTimeMillis());
        JSONObject envelope = new JSONObject();
        envelope.put("app_key", "YOUR_APP_KEY");
        envelope.put("key_id", key.keyId);
        envelope.put("session_id", "");
        envelope.put("device_id", "");
        envelope.put("timestamp", timestamp);
        envelope.put("msg_plaintext", "{}");
        envelope.put("sign", QPIEngine.sign(key.saltBytes(),
                QPIEngine.canonical("sys/mobile/regex", "YOUR_APP_KEY", key.keyId, "", timestamp, "{}")));
        String url = QPIEngine.baseUrl + "sys/mobile/regex";
        assertEquals(200, new JSONObject(QPIEngine.http(url, envelope.toString()).body).getInt("statusCode"));

        envelope.put("msg_plaintext", "{\"x\":1}");
        assertEquals(QPIEngine.CODE_SIGN_ERROR, new JSONObject(QPIEngine.http(url, envelope.toString()).body).getInt("statusCode"));

        // signed with another salt than the key id stands for
        keys.signInfo.salt = android.util.Base64.encodeToString(new byte[32], android.util.Base64.NO_WRAP);
        assertEquals(QPIEngine.CODE_SIGN_ERROR, engine.callSignServiceSync("sys/mobile/regex", "{}", null, false).responseCode);
    }

    @Test
    public void withoutAValidKeyNoCallIsMade() {
        keys.signInfo.expireTime = System.currentTimeMillis() - 1;
        QOpenResult<Object> result = engine.callSignServiceSync("sys/mobile/regex", "{}", null, false);
        assertEquals(QPIEngine.CODE_KEY_EXPIRED, result.responseCode);
        assertNull(result.rawJsonObject);
    }
}
