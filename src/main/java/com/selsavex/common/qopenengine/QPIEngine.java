/*
 * Client of the QOpen gateway. It builds signed, optionally AES-encrypted JSON envelopes, POSTs
 * them on a shared cached thread pool and turns the replies into QOpenResult or Response objects
 * posted to the main thread. Signed calls go through call, envelope, exchange and http, and need a
 * sign key from the KeyManager; fetchSignInfo obtains such a key through an RSA exchange signed
 * with the app secret. Session and device ids are read from the AuthManager for every envelope.
 * Plain calls skip signing and go through plain and http, and every URL passes through locate, so
 * a system property can send all traffic to another base.
 */
package com.selsavex.common.qopenengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Client of the QOpen API gateway.
 * <p>
 * Protocol. Every call is a POST of a JSON envelope to {@link #baseUrl} + the API path:
 * {@code app_key, key_id, session_id, device_id, timestamp}, the payload as {@code msg_plaintext}
 * (the caller's JSON text) or {@code msg_encrypted} (Base64 of IV + AES/CBC of that text), and
 * {@code sign}: Base64 of HmacSHA256 over {@link #canonical}. The reply is a JSON envelope:
 * {@code statusCode} and {@code msg} of the gateway, the business message ({@code statusCode, msg,
 * result}) as {@code msg_plaintext} or {@code msg_encrypted}, and {@code auth_info.sessionid} when
 * a session was opened.
 * <p>
 * The sign key comes from {@code sys/salt_rsa}: the client sends a fresh RSA public key, signed
 * with the app secret, and receives the key id and a random salt encrypted to that key
 * (RSA/ECB/PKCS1Padding) with its expiry. The salt is the HMAC key of every later call, and its
 * first 16 bytes the AES key of encrypted calls.
 * <p>
 * Plain calls ({@link #callJsonService}, {@link #callStringService}, {@link #requestUrl}) go to
 * the given URL as they are.
 */
public class QPIEngine {

    private static final String TAG = "QPIEngine";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** Base of the gateway's API paths. */
    public static String baseUrl = "http://qopen.selsavex.com/qopen/";

    /**
     * The setting for runs and tests: a base URL ("http://127.0.0.1:port") that takes the place of
     * every URL's scheme and host, the path staying.
     */
    public static final String STAND_IN_SETTING = "stub.server";

    /** Gateway codes: a bad signature, an unknown or expired sign key. */
    public static final int CODE_SIGN_ERROR = 203;
    /**
     * call also returns this code on its own, without any request, when the KeyManager has no key
     * or the key has expired, so callers treat a missing key like an expired one.
     */
    public static final int CODE_KEY_EXPIRED = 209;

    /**
     * Requests to this path are signed with the app secret and carry an empty key_id, because no
     * salt exists yet.
     */
    public static final String SALT_PATH = "sys/salt_rsa";

    /**
     * Keeps the sign key.
     */
    public interface KeyManager {
        /**
         * Read at the start of every signed call; this class itself never calls setSignInfo, so a
         * fetched key is stored only if the caller stores it.
         */
        SignInfo getSignInfo();

        void setSignInfo(SignInfo signInfo);
    }

    /**
     * Keeps the session and the device id that calls carry.
     */
    public interface AuthManager {
        /**
         * Read for every envelope; a null AuthInfo or null fields are sent and signed as empty
         * strings.
         */
        AuthInfo getAuthInfo();

        void setSessionId(String sessionId);
    }

    public static class AuthInfo {
        public String sessionId;
        public String deviceId;
    }

    /**
     * Static, so all engines share one unbounded pool; each async call takes a thread that blocks
     * on the network.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final SecureRandom random = new SecureRandom();

    /**
     * When true, each gateway envelope and reply body is logged; plain calls are never logged.
     */
    public boolean debug = false;

    private final String appKey;
    private final String appSecret;
    private final KeyManager keyManager;
    private final AuthManager authManager;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public QPIEngine(Context context, String appKey, String appSecret, KeyManager keyManager,
                     AuthManager authManager) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.keyManager = keyManager;
        this.authManager = authManager;
    }

    public void setSessionId(String sessionId) {
        authManager.setSessionId(sessionId);
    }

    // ------------------------------------------------------------------ signed and encrypted calls

    public <T> QOpenResult<T> callSignServiceSync(String url, String content, Class<T> tClass, boolean isArray) {
        // Blocks on the network. On Android's main thread the request is refused, and that
        // surfaces as responseCode -1.
        return call(url, content, false, tClass, isArray);
    }

    public <T> QOpenResult<T> callEncryptedServiceSync(String url, String content, Class<T> tClass, boolean isArray) {
        return call(url, content, true, tClass, isArray);
    }

    public <T> void callSignService(final String url, final String content, final ApiResultListener<T> listener,
                                    final Class<T> tClass, final boolean isArray) {
        callAsync(url, content, false, tClass, isArray, listener);
    }

    public <T> void callEncryptedService(final String url, final String content, final ApiResultListener<T> listener,
                                         final Class<T> tClass, final boolean isArray) {
        callAsync(url, content, true, tClass, isArray, listener);
    }

    private <T> void callAsync(final String url, final String content, final boolean encrypted, final Class<T> tClass,
                               final boolean isArray, final ApiResultListener<T> listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The call runs on the pool; deliver then moves the result to the main thread.
                deliver(listener, call(url, content, encrypted, tClass, isArray));
            }
        });
    }

    /**
     * Fetches a new sign key; null when none came.
     */
    public SignInfo getSignInfoSync() {
        QOpenResult<SignInfo> result = fetchSignInfo();
        // Null both on a non-200 gateway code and when the reply carried no readable key.
        return result.success() ? result.result : null;
    }

    public void getSignInfo(final ApiResultListener<SignInfo> listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                deliver(listener, fetchSignInfo());
            }
        });
    }

    // ------------------------------------------------------------------ plain calls

    /**
     * POSTs the JSON to the URL; rawResponse is the reply's body.
     */
    public void callJsonService(final String url, final JSONObject content, final ApiResultListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A null JSONObject is sent as no body, which makes this a GET.
                deliver(listener, plain(url, content == null ? null : content.toString()));
            }
        });
    }

    /**
     * GETs the URL; rawResponse is the reply's body.
     */
    public void callStringService(final String url, final ApiResultListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                deliver(listener, plain(url, null));
            }
        });
    }

    // ------------------------------------------------------------------ Response-style calls

    public Response requestSync(String url) {
        return toResponse(plain(url, null));
    }

    /**
     * GETs the URL, or POSTs content when there is some.
     */
    public void requestUrl(final String url, final String content, final ResponseCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                deliver(callback, toResponse(plain(url, content)));
            }
        });
    }

    public void requestSignInfo(final ResponseCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                deliver(callback, toResponse(fetchSignInfo()));
            }
        });
    }

    public <T> void request(String path, String content, ResponseCallback callback, Class<T> tClass) {
        requestAsync(path, content, false, tClass, false, callback);
    }

    public <T> void secureRequest(String path, String content, ResponseCallback callback, Class<T> tClass) {
        requestAsync(path, content, true, tClass, false, callback);
    }

    public <T> void secureRequest(String path, String content, ResponseCallback callback, Class<T> tClass,
                                  boolean isArray) {
        requestAsync(path, content, true, tClass, isArray, callback);
    }

    private <T> void requestAsync(final String path, final String content, final boolean encrypted,
                                  final Class<T> tClass, final boolean isArray, final ResponseCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                deliver(callback, toResponse(call(path, content, encrypted, tClass, isArray)));
            }
        });
    }

    /**
     * body is the whole reply as JSON text when it parsed, else the raw text. A list result wins
     * over a single one. message takes msg_plaintext, else the msg_encrypted object that exchange
     * has already decrypted.
     */
    private static Response toResponse(QOpenResult<?> r) {
        Response response = new Response();
        response.statusCode = r.responseCode;
        response.msg = r.responseDescription;
        response.json = r.rawJsonObject;
        response.body = r.rawJsonObject != null ? r.rawJsonObject.toString() : r.rawResponse;
        response.result = r.results != null ? r.results : r.result;
        if (r.rawJsonObject != null) {
            response.message = r.rawJsonObject.optJSONObject("msg_plaintext");
            if (response.message == null) {
                response.message = r.rawJsonObject.optJSONObject("msg_encrypted");
            }
            JSONObject auth = r.rawJsonObject.optJSONObject("auth_info");
            if (auth != null) {
                response.sessionId = auth.optString("sessionid", null);
            }
        }
        return response;
    }

    // ------------------------------------------------------------------ the protocol

    private QOpenResult<SignInfo> fetchSignInfo() {
        QOpenResult<SignInfo> result = new QOpenResult<>();
        try {
            // A fresh 1024-bit RSA pair for each fetch; only its public half leaves the device.
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            KeyPair pair = generator.generateKeyPair();
            JSONObject content = new JSONObject();
            content.put("public_key", Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP));
            JSONObject envelope = envelope(SALT_PATH, "", content.toString(), false, null,
                    appSecret.getBytes(UTF8));
            // With a null AES key an encrypted reply stays text, so only a msg_plaintext reply
            // yields a key.
            exchange(SALT_PATH, envelope, null, result);
            if (result.success() && result.rawResponse != null) {
                JSONObject key = new JSONObject(result.rawResponse).getJSONObject("result");
                SignInfo info = new SignInfo();
                info.keyId = key.getString("key_id");
                // The salt is RSA-decrypted with this request's private key and kept as Base64 of
                // the raw bytes.
                info.salt = Base64.encodeToString(rsaDecrypt(pair.getPrivate(), key.getString("salt")), Base64.NO_WRAP);
                info.expireTime = key.getLong("expire_time");
                result.result = info;
            }
        } catch (Exception e) {
            fail(result, e);
        }
        return result;
    }

    private <T> QOpenResult<T> call(String path, String content, boolean encrypted, Class<T> tClass, boolean isArray) {
        QOpenResult<T> result = new QOpenResult<>();
        SignInfo signInfo = keyManager.getSignInfo();
        // Checked before any network use, so an expired key costs no request.
        if (signInfo == null || signInfo.isExpire()) {
            result.responseCode = CODE_KEY_EXPIRED;
            result.responseDescription = "no valid sign key";
            return result;
        }
        try {
            byte[] salt = signInfo.saltBytes();
            // The whole salt signs the envelope, and its first 16 bytes serve as the AES-128 key;
            // a null content is sent as "{}".
            JSONObject envelope = envelope(path, signInfo.keyId, content == null ? "{}" : content, encrypted,
                    Arrays.copyOf(salt, 16), salt);
            exchange(path, envelope, Arrays.copyOf(salt, 16), result);
            if (result.rawResponse != null && tClass != null) {
                Object value = new JSONObject(result.rawResponse).opt("result");
                // An array result with isArray fills results; anything else, arrays included when
                // isArray is false, goes through convert into result.
                if (isArray && value instanceof JSONArray) {
                    result.results = JSON.parseArray(value.toString(), tClass);
                } else {
                    result.result = convert(value, tClass);
                }
            }
        } catch (Exception e) {
            // Fields exchange set before the failure, such as rawJsonObject, stay; only the code
            // and description are replaced.
            fail(result, e);
        }
        return result;
    }

    private JSONObject envelope(String path, String keyId, String content, boolean encrypted, byte[] aesKey,
                                byte[] signKey) throws GeneralSecurityException, JSONException {
        AuthInfo auth = authManager.getAuthInfo();
        // The same empty-or-real session id goes into both the envelope and the signed text, so
        // the gateway can rebuild the exact signed string.
        String sessionId = auth == null || auth.sessionId == null ? "" : auth.sessionId;
        String timestamp = String.valueOf(System.currentTimeMillis());
        String payload = encrypted ? encrypt(aesKey, content) : content;
        JSONObject envelope = new JSONObject();
        envelope.put("app_key", appKey);
        envelope.put("key_id", keyId);
        envelope.put("session_id", sessionId);
        envelope.put("device_id", auth == null || auth.deviceId == null ? "" : auth.deviceId);
        envelope.put("timestamp", timestamp);
        envelope.put(encrypted ? "msg_encrypted" : "msg_plaintext", payload);
        // For encrypted calls the signature covers the Base64 ciphertext, not the plaintext.
        envelope.put("sign", sign(signKey, canonical(path, appKey, keyId, sessionId, timestamp, payload)));
        return envelope;
    }

    /**
     * Sends the envelope and reads the reply into result; a "msg_encrypted" reply is decrypted with
     * aesKey.
     */
    private void exchange(String path, JSONObject envelope, byte[] aesKey, QOpenResult<?> result) throws Exception {
        // The path is appended as given, so SALT_PATH becomes baseUrl followed by "sys/salt_rsa"
        // with no added slash.
        String url = baseUrl + path;
        if (debug) {
            Log.d(TAG, "-> " + url + " " + envelope);
        }
        HttpReply reply = http(url, envelope.toString());
        if (debug) {
            Log.d(TAG, "<- " + reply.code + " " + reply.body);
        }
        // On a non-200 HTTP status, responseCode is that status and the description is the raw
        // body; no JSON is parsed.
        if (reply.code != 200) {
            result.responseCode = reply.code;
            result.responseDescription = reply.body;
            return;
        }
        JSONObject json = new JSONObject(reply.body);
        // A reply with no statusCode gets -1, so success() is false.
        result.responseCode = json.optInt("statusCode", -1);
        result.responseDescription = json.optString("msg", null);
        String encrypted = json.optString("msg_encrypted", null);
        if (encrypted != null && aesKey != null) {
            // The ciphertext is replaced in place by the decrypted object, so rawJsonObject and
            // toResponse see plain JSON under the same key.
            json.put("msg_encrypted", new JSONObject(decrypt(aesKey, encrypted)));
        }
        result.rawJsonObject = json;
        JSONObject message = json.optJSONObject("msg_plaintext");
        if (message == null) {
            message = json.optJSONObject("msg_encrypted");
        }
        if (message != null) {
            result.rawResponse = message.toString();
            // A missing business statusCode reads as 0, so businessResult.success() is false.
            result.businessResult.statusCode = message.optInt("statusCode");
            result.businessResult.msg = message.optString("msg", null);
        }
    }

    private QOpenResult<Object> plain(String url, String content) {
        QOpenResult<Object> result = new QOpenResult<>();
        try {
            HttpReply reply = http(url, content);
            result.responseCode = reply.code;
            result.rawResponse = reply.body;
            // Only a body that begins with "{" is parsed; a JSON array body stays text in
            // rawResponse.
            if (reply.body != null && reply.body.trim().startsWith("{")) {
                result.rawJsonObject = new JSONObject(reply.body);
            }
        } catch (Exception e) {
            fail(result, e);
        }
        return result;
    }

    private void fail(QOpenResult<?> result, Exception e) {
        Log.e(TAG, "call failed: " + e, e);
        result.responseCode = -1;
        // String.valueOf turns a null exception message into the text "null".
        result.responseDescription = String.valueOf(e.getMessage());
    }

    /**
     * A null listener drops the result, though the call has already run; results of separate calls
     * arrive in the order they finish.
     */
    private void deliver(final ApiResultListener listener, final QOpenResult result) {
        if (listener != null) {
            handler.post(new Runnable() {
                @SuppressWarnings("unchecked")
                @Override
                public void run() {
                    listener.onResult(result);
                }
            });
        }
    }

    private void deliver(final ResponseCallback callback, final Response response) {
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResponse(response);
                }
            });
        }
    }

    /**
     * Checks run in this order. JSON null gives null. String gives the value's text, so an object
     * comes back as its JSON. A value already of the class passes as is. JSONObject and JSONArray
     * are re-parsed from the text. Anything else, such as a JSONObject result asked for as a bean
     * class, goes through fastjson parseObject of its text.
     */
    @SuppressWarnings("unchecked")
    static <T> T convert(Object value, Class<T> tClass) throws JSONException {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (tClass == String.class) {
            return (T) value.toString();
        }
        if (tClass.isInstance(value)) {
            return (T) value;
        }
        if (tClass == JSONObject.class) {
            return (T) new JSONObject(value.toString());
        }
        if (tClass == JSONArray.class) {
            return (T) new JSONArray(value.toString());
        }
        return JSON.parseObject(value.toString(), tClass);
    }

    // ------------------------------------------------------------------ HTTP

    static final class HttpReply {
        int code;
        String body;
    }

    /**
     * GET without a body, POST with one.
     */
    static HttpReply http(String url, String body) throws Exception {
        // locate is applied here, so the system property reroutes gateway and plain calls alike.
        HttpURLConnection connection = (HttpURLConnection) new URL(locate(url)).openConnection();
        try {
            // Connect timeout is 10 s, read timeout 15 s.
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(15 * 1000);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // A null body leaves HttpURLConnection's default GET, though the JSON content type is
            // still sent.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(UTF8));
                IOUtil.safeClose(out);
            }
            HttpReply reply = new HttpReply();
            reply.code = connection.getResponseCode();
            // A status of 400 or more is read from the error stream, which may be null; it is then
            // read as "".
            InputStream in = reply.code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            reply.body = in == null ? "" : new String(IOUtil.readAll(in), UTF8);
            IOUtil.safeClose(in);
            return reply;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The URL, or, when {@link #STAND_IN_SETTING} is set, the same path on that base.
     */
    public static String locate(String url) {
        String standIn = System.getProperty(STAND_IN_SETTING);
        int scheme = url.indexOf("://");
        if (standIn == null || standIn.length() == 0 || scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        return standIn + (path < 0 ? "/" : url.substring(path));
    }

    // ------------------------------------------------------------------ crypto

    /**
     * The signed text: path, app key, key id, session id, timestamp and payload, one a line.
     */
    static String canonical(String path, String appKey, String keyId, String sessionId, String timestamp,
                                   String payload) {
        // Fields are joined by "\n" in this fixed order; the gateway must join the same values the
        // same way, so a change here breaks every signature.
        return path + "\n" + appKey + "\n" + keyId + "\n" + sessionId + "\n" + timestamp + "\n" + payload;
    }

    static String sign(byte[] key, String text) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        // A 32-byte HmacSHA256 digest encodes to 44 Base64 characters without line breaks.
        return Base64.encodeToString(mac.doFinal(text.getBytes(UTF8)), Base64.NO_WRAP);
    }

    /**
     * Base64 of a random IV followed by AES/CBC/PKCS5Padding of the text.
     */
    static String encrypt(byte[] aesKey, String text) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        // A fresh IV for each message makes equal texts encrypt differently; decrypt reads it back
        // from the first 16 bytes.
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
        // PKCS5 padding rounds up to 16-byte blocks: a 20-byte text gives 32 bytes, 48 with the
        // IV, and 64 Base64 characters.
        byte[] data = cipher.doFinal(text.getBytes(UTF8));
        byte[] out = new byte[iv.length + data.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(data, 0, out, iv.length, data.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    static String decrypt(byte[] aesKey, String base64) throws GeneralSecurityException {
        byte[] in = Base64.decode(base64, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(in, 0, 16));
        // The first 16 bytes are the IV and the rest is ciphertext; an input shorter than 16 bytes
        // fails with an exception.
        return new String(cipher.doFinal(in, 16, in.length - 16), UTF8);
    }

    static byte[] rsaDecrypt(PrivateKey key, String base64) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        // With the 1024-bit key from fetchSignInfo, the decoded salt ciphertext is one 128-byte
        // RSA block.
        return cipher.doFinal(Base64.decode(base64, Base64.NO_WRAP));
    }
}
