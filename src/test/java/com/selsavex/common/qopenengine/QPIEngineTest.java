/*
 * Drives QPIEngine against the stub server's gateway on three refusals: an unknown session, a body
 * changed after it was signed, and a sign key that has expired. Before each test a new engine is
 * made, and a sign key is fetched from the gateway and kept in Keys. The engine reads and writes
 * that state through its key and auth interfaces, and each test changes the state, or goes past
 * the engine, before calling.
 */
package com.selsavex.common.qopenengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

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
 * The engine's error paths against the stand-in gateway (the jobs run through QPIManager in
 * QPIManagerTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QPIEngineTest {

    @ClassRule
    public static StubServerRule server = new StubServerRule();

    /**
     * One object serves both interfaces, so the engine's key and session live in the same place;
     * setUp passes it twice.
     */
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
        // Each test starts with a fresh key from the gateway, and the later tests read and change
        // this stored key.
        keys.setSignInfo(engine.getSignInfoSync());
    }

    @Test
    public void unknownSessionIsRefused() {
        engine.setSessionId("no-such-session");
        QOpenResult<Object> result = engine.callEncryptedServiceSync("user/getUserInfo", "{\"id\":\"104\"}", null, false);
        assertEquals(202, result.responseCode);
        assertFalse(result.success());
    }

    @Test
    public void tamperedSignatureIsRefused() throws Exception {
        SignInfo key = keys.getSignInfo();
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The envelope is built by hand and posted with QPIEngine.http, so its plaintext can be
        // changed after the sign is made.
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
        // Sent unchanged, the envelope answers statusCode 200, so the refusal below comes from the
        // changed plaintext alone: the sign still covers "{}".
        assertEquals(200, new JSONObject(QPIEngine.http(url, envelope.toString()).body).getInt("statusCode"));

        envelope.put("msg_plaintext", "{\"x\":1}");
        assertEquals(QPIEngine.CODE_SIGN_ERROR, new JSONObject(QPIEngine.http(url, envelope.toString()).body).getInt("statusCode"));
    }

    @Test
    public void withoutAValidKeyNoCallIsMade() {
        // An expire time one millisecond in the past marks the stored key as expired; the call
        // then answers CODE_KEY_EXPIRED with no parsed response.
        keys.signInfo.expireTime = System.currentTimeMillis() - 1;
        QOpenResult<Object> result = engine.callSignServiceSync("sys/mobile/regex", "{}", null, false);
        assertEquals(QPIEngine.CODE_KEY_EXPIRED, result.responseCode);
        assertNull(result.rawJsonObject);
    }
}
