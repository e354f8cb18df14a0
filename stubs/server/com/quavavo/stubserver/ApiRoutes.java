package com.quavavo.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the o2o QOpen API gateway (under /qopen/): the key exchange and the first endpoints,
 * with the protocol that com.selsavex.common.qopenengine.QPIEngine describes, written here on the
 * server side. Apps ("qopen_apps": app_key, app_secret), settings and users come from the seed;
 * sign keys ("qopen_keys") and sessions ("qopen_sessions") live in the store.
 * <p>
 * Other routes add their gateway endpoints with {@link #api}.
 */
public final class ApiRoutes implements Routes {

  public static final String PREFIX = "/qopen/";
  static final long KEY_LIFE_MS = 2 * 60 * 60 * 1000L;
  static final long SESSION_LIFE_MS = 30L * 24 * 60 * 60 * 1000L;

  /** Gateway codes. */
  public static final int OK = 200, UNKNOWN_APP = 103, SIGN_ERROR = 203, KEY_EXPIRED = 209,
      SESSION_INVALID = 202, SESSION_EXPIRED = 302, NO_API = 404;

  private static final SecureRandom RANDOM = new SecureRandom();

  /** One verified call to a gateway endpoint. */
  public static final class Call {
    public final Store store;
    /** The caller's JSON payload, decrypted. */
    public final JSONObject content;
    /** The signed-in user, for endpoints that need a session (else null). */
    public final JSONObject user;
    /** Set by an endpoint that opens a session: sent back as auth_info.sessionid. */
    public String openedSession;
    /** The session the call names (checked only for endpoints that need one) and the sign key it came with. */
    public String sessionId;
    public String keyId;

    Call(Store store, JSONObject content, JSONObject user) {
      this.store = store;
      this.content = content;
      this.user = user;
    }

    /** Opens a session for the user. */
    public String openSession(JSONObject user) {
      JSONObject session = new JSONObject();
      session.put("sessionid", UUID.randomUUID().toString().replace("-", ""));
      session.put("user_id", user.get("id"));
      session.put("expire_time", System.currentTimeMillis() + SESSION_LIFE_MS);
      session.put("key_id", keyId);
      store.insert("qopen_sessions", session);
      openedSession = session.getString("sessionid");
      return openedSession;
    }
  }

  /** Answers a call with the business message (statusCode, msg, result). */
  public interface Api {
    JSONObject answer(Call call) throws Exception;
  }

  public static JSONObject message(int statusCode, String msg, Object result) {
    JSONObject message = new JSONObject();
    message.put("statusCode", statusCode);
    message.put("msg", msg);
    message.put("result", result);
    return message;
  }

  public static JSONObject ok(Object result) {
    return message(200, "ok", result);
  }

  @Override
  public void addTo(StubServer server) {
    server.route("POST", PREFIX + "sys/salt_rsa", req -> saltRsa(server.store(), req));

    api(server, "sys/mobile/regex", false, call ->
        ok(call.store.find("qopen_settings", "name", "mobile_regex").getString("value")));

    api(server, "user/login", false, call -> {
      String name = call.content.getString("login_name");
      JSONObject user = call.store.find("users", "login_name", name);
      if (user == null) user = call.store.find("users", "mobile", name);
      if (user == null || !String.valueOf(user.get("password")).equals(call.content.getString("password"))) {
        return message(401, "wrong login name or password", null);
      }
      call.openSession(user);
      return ok(profile(user));
    });

    api(server, "user/getUserInfo", true, call -> {
      if (!String.valueOf(call.user.get("id")).equals(call.content.getString("id"))) {
        return message(403, "not this user", null);
      }
      return ok(profile(call.user));
    });
  }

  /** The user's fields, without the password. */
  static JSONObject profile(JSONObject user) {
    JSONObject profile = new JSONObject(new java.util.LinkedHashMap<>(user));
    profile.remove("password");
    profile.put("id", String.valueOf(user.get("id")));
    return profile;
  }

  /**
   * Adds a gateway endpoint at /qopen/{path}: the envelope is checked (app, sign key, signature,
   * session when needed) and decrypted, and the answer sent back the way the call came (plain or
   * encrypted).
   */
  public static void api(StubServer server, String path, boolean needsSession, Api api) {
    server.route("POST", PREFIX + path, req -> {
      Store store = server.store();
      JSONObject envelope = req.json();
      JSONObject key = store.find("qopen_keys", "key_id", envelope.getString("key_id"));
      if (store.find("qopen_apps", "app_key", envelope.getString("app_key")) == null) {
        return gateway(UNKNOWN_APP, "unknown app");
      }
      if (key == null || key.getLongValue("expire_time") <= System.currentTimeMillis()) {
        return gateway(KEY_EXPIRED, "sign key unknown or expired");
      }
      byte[] salt = Base64.getDecoder().decode(key.getString("salt"));
      if (!verify(envelope, path, salt)) {
        return gateway(SIGN_ERROR, "bad signature");
      }
      boolean encrypted = envelope.containsKey("msg_encrypted");
      byte[] aesKey = Arrays.copyOf(salt, 16);
      String text = encrypted ? decrypt(aesKey, envelope.getString("msg_encrypted")) : envelope.getString("msg_plaintext");
      JSONObject user = null;
      if (needsSession) {
        JSONObject session = store.find("qopen_sessions", "sessionid", envelope.getString("session_id"));
        if (session == null) {
          return gateway(SESSION_INVALID, "session invalid");
        }
        if (session.getLongValue("expire_time") <= System.currentTimeMillis()) {
          return gateway(SESSION_EXPIRED, "session expired");
        }
        user = store.find("users", "id", session.get("user_id"));
      }
      Call call = new Call(store, text == null || text.isEmpty() ? new JSONObject() : JSON.parseObject(text), user);
      call.sessionId = envelope.getString("session_id");
      call.keyId = envelope.getString("key_id");
      JSONObject message = api.answer(call);
      JSONObject reply = new JSONObject();
      reply.put("statusCode", OK);
      reply.put("response_code", "000");
      reply.put("msg", "ok");
      // The gateway's time of the reply (callers drop replies older than the last one they used).
      reply.put("timestamp", System.nanoTime());
      if (encrypted) {
        reply.put("msg_encrypted", encrypt(aesKey, LibsRoutes.onServer(message.toJSONString())));
      } else {
        reply.put("msg_plaintext", message);
      }
      if (call.openedSession != null) {
        JSONObject auth = new JSONObject();
        auth.put("sessionid", call.openedSession);
        reply.put("auth_info", auth);
      }
      return Reply.json(reply);
    });
  }

  /** The key exchange: a new salt, encrypted to the caller's RSA public key. */
  private static Reply saltRsa(Store store, Request req) throws Exception {
    JSONObject envelope = req.json();
    JSONObject app = store.find("qopen_apps", "app_key", envelope.getString("app_key"));
    if (app == null) {
      return gateway(UNKNOWN_APP, "unknown app");
    }
    if (!verify(envelope, "sys/salt_rsa", app.getString("app_secret").getBytes(StandardCharsets.UTF_8))) {
      return gateway(SIGN_ERROR, "bad signature");
    }
    String publicKey = JSON.parseObject(envelope.getString("msg_plaintext")).getString("public_key");
    byte[] salt = new byte[32];
    RANDOM.nextBytes(salt);
    JSONObject key = new JSONObject();
    key.put("key_id", UUID.randomUUID().toString().replace("-", ""));
    key.put("salt", Base64.getEncoder().encodeToString(salt));
    key.put("expire_time", System.currentTimeMillis() + KEY_LIFE_MS);
    store.insert("qopen_keys", key);

    Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
        .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
    JSONObject result = new JSONObject();
    result.put("key_id", key.getString("key_id"));
    result.put("salt", Base64.getEncoder().encodeToString(rsa.doFinal(salt)));
    result.put("expire_time", key.getLongValue("expire_time"));
    JSONObject reply = new JSONObject();
    reply.put("statusCode", OK);
    reply.put("msg", "ok");
    reply.put("msg_plaintext", ok(result));
    return Reply.json(reply);
  }

  private static Reply gateway(int statusCode, String msg) {
    JSONObject reply = new JSONObject();
    reply.put("statusCode", statusCode);
    reply.put("msg", msg);
    return Reply.json(reply);
  }

  /** HmacSHA256 of path, app key, key id, session id, timestamp and payload, one a line. */
  private static boolean verify(JSONObject envelope, String path, byte[] key) throws GeneralSecurityException {
    String payload = envelope.containsKey("msg_encrypted")
        ? envelope.getString("msg_encrypted") : envelope.getString("msg_plaintext");
    String text = String.join("\n", path, envelope.getString("app_key"), envelope.getString("key_id"),
        envelope.getString("session_id"), envelope.getString("timestamp"), payload);
    Mac mac = Mac.getInstance("HmacSHA256");
    mac.init(new SecretKeySpec(key, "HmacSHA256"));
    byte[] expected = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
    String sign = envelope.getString("sign");
    return sign != null && MessageDigest.isEqual(expected, Base64.getDecoder().decode(sign));
  }

  /** Base64 of IV + AES/CBC/PKCS5Padding. */
  private static String encrypt(byte[] key, String text) throws GeneralSecurityException {
    byte[] iv = new byte[16];
    RANDOM.nextBytes(iv);
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
    byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    byte[] out = Arrays.copyOf(iv, iv.length + data.length);
    System.arraycopy(data, 0, out, iv.length, data.length);
    return Base64.getEncoder().encodeToString(out);
  }

  private static String decrypt(byte[] key, String base64) throws GeneralSecurityException {
    byte[] in = Base64.getDecoder().decode(base64);
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(in, 0, 16));
    return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
  }
}
