package com.quavavo.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The o2o account endpoints on the gateway: SMS codes (the code "sent" is kept in the store, table
 * o2o_sms_codes, and printed to the stand-in's log), SMS sign-in, registration, password reset,
 * binding a mobile, profile changes, the avatar upload (sys/upload, files served back from
 * /o2ome/files/), sign-out, delivery addresses (userAddress/*, at most ten a user) and feedback
 * (cs/userFeedBack).
 * Users are the store's "users" rows (seed/users.json, seed/o2ome.json).
 */
public final class O2oMeRoutes implements Routes {

  private static final SecureRandom RANDOM = new SecureRandom();
  private final Map<String, byte[]> files = new ConcurrentHashMap<>();

  @Override
  public void addTo(StubServer server) {
    // A code for the mobile: kept (the latest wins) and printed, as the SMS would carry it.
    ApiRoutes.api(server, "user/sendMobileCode", false, call -> {
      String mobile = call.content.getString("mobile");
      if (!validMobile(call, mobile)) return ApiRoutes.message(400, "手机号码不正确", null);
      sendCode(call.store, mobile);
      return ApiRoutes.ok(null);
    });

    // 200: not registered yet; 201: registered (the sign-in screen then sends a code).
    ApiRoutes.api(server, "user/verifyMobileValid", false, call ->
        user(call.store, call.content.getString("mobile")) == null
            ? ApiRoutes.ok(null) : ApiRoutes.message(201, "registered", null));

    ApiRoutes.api(server, "user/mobileLogin", false, call -> {
      String mobile = call.content.getString("mobile");
      JSONObject user = user(call.store, mobile);
      if (user == null) return ApiRoutes.message(801, "该手机号未注册", null);
      if (!takeCode(call.store, mobile, call.content.getString("code"))) return ApiRoutes.message(802, "验证码错误", null);
      call.openSession(user);
      return ApiRoutes.ok(profile(user));
    });

    // The initial password goes out as an SMS code: pwd_type 1 registers (405: registered already),
    // 2 resets a forgotten one (404: no such user).
    ApiRoutes.api(server, "user/getPwdByMobile", false, call -> {
      String mobile = call.content.getString("mobile");
      boolean registered = user(call.store, mobile) != null;
      int type = call.content.getIntValue("pwd_type");
      if (type == 1 && registered) return ApiRoutes.message(405, "手机号码已注册", null);
      if (type != 1 && !registered) return ApiRoutes.message(404, "手机号码未注册", null);
      if (!validMobile(call, mobile)) return ApiRoutes.message(400, "手机号码不正确", null);
      sendCode(call.store, mobile);
      return ApiRoutes.ok(null);
    });

    ApiRoutes.api(server, "user/mobileRegistV2", false, call -> {
      String mobile = call.content.getString("mobile");
      if (user(call.store, mobile) != null) return ApiRoutes.message(405, "手机号码已注册", null);
      if (!takeCode(call.store, mobile, call.content.getString("pwd"))) return ApiRoutes.message(401, "初始密码错误", null);
      JSONObject user = new JSONObject();
      user.put("mobile", mobile);
      user.put("login_name", mobile);
      user.put("password", call.content.getString("pwd"));
      user.put("mobile_status", 1);
      call.store.insert("users", user);
      call.openSession(user);
      return ApiRoutes.ok(profile(user));
    });

    ApiRoutes.api(server, "user/initPassword", false, call -> {
      String mobile = call.content.getString("mobile");
      JSONObject user = user(call.store, mobile);
      if (user == null) return ApiRoutes.message(404, "手机号码未注册", null);
      if (!takeCode(call.store, mobile, call.content.getString("pwd"))) return ApiRoutes.message(401, "初始密码错误", null);
      user.put("password", call.content.getString("pwd"));
      call.openSession(user);
      return ApiRoutes.ok(profile(user));
    });

    // Step 2 of registering or resetting: the initial password becomes the chosen one.
    ApiRoutes.api(server, "user/resetPassword", true, call -> changePassword(call,
        call.content.getString("password"), call.content.getString("newPassword")));

    ApiRoutes.api(server, "user/updatePassword", true, call -> changePassword(call,
        call.content.getString("old_password"), call.content.getString("new_password")));

    // The account is the one of "id" (the screen drops the session it was given right after sending).
    ApiRoutes.api(server, "user/bindMobile", false, call -> {
      String mobile = call.content.getString("mobile");
      JSONObject user = call.store.find("users", "id", call.content.getString("id"));
      if (user == null) return ApiRoutes.message(404, "no such user", null);
      JSONObject other = user(call.store, mobile);
      if (other != null && other != user) return ApiRoutes.message(405, "该手机号已绑定其他账号", null);
      if (!takeCode(call.store, mobile, call.content.getString("code"))) return ApiRoutes.message(802, "验证码错误", null);
      user.put("mobile", mobile);
      user.put("mobile_status", 1);
      return ApiRoutes.ok(profile(user));
    });

    // The profile fields the profile screen changes: nickname, gender, region.
    ApiRoutes.api(server, "user/updateUserInfo", true, call -> {
      for (String key : new String[]{"nick_name", "sex", "area_id", "area_name"}) {
        if (call.content.containsKey(key)) call.user.put(key, call.content.get(key));
      }
      return ApiRoutes.ok(profile(call.user));
    });

    ApiRoutes.api(server, "user/updateFaceImg", true, call -> {
      String url = call.content.getString("face_image_url");
      if (url == null || url.isEmpty()) return ApiRoutes.message(400, "no image", null);
      call.user.put("absolute_face_image_url", url);
      return ApiRoutes.ok(null);
    });

    // Signing out ends the session the call names; the app forgets its session before it signs out and names none,
    // and then the sessions opened with the call's sign key (the same installation) end.
    ApiRoutes.api(server, "sys/logout", false, call -> {
      JSONObject named = call.store.find("qopen_sessions", "sessionid", call.sessionId);
      for (JSONObject session : named != null ? java.util.Collections.singletonList(named)
          : call.store.where("qopen_sessions", "key_id", call.keyId)) {
        call.store.remove("qopen_sessions", session);
      }
      return ApiRoutes.ok(null);
    });

    // The avatar and feedback pictures: each multipart file is kept and its address returned.
    server.route("POST", ApiRoutes.PREFIX + "sys/upload", req -> {
      JSONArray result = new JSONArray();
      for (byte[] part : parts(req)) {
        String name = System.nanoTime() + ".jpg";
        files.put(name, part);
        JSONObject file = new JSONObject();
        file.put("statusCode", 200);
        file.put("fileUrl", System.getProperty(StubServer.SETTING) + "/o2ome/files/" + name);
        result.add(file);
      }
      JSONObject reply = new JSONObject();
      reply.put("statusCode", result.isEmpty() ? 400 : 200);
      reply.put("result", result);
      return Reply.json(reply);
    });
    server.route("GET", "/o2ome/files/*", req -> {
      byte[] data = files.get(req.path.substring("/o2ome/files/".length()));
      return data == null ? Reply.status(404, "no file") : new Reply(200, "image/jpeg", data);
    });

    ApiRoutes.api(server, "userAddress/getUserAddressList", true, call -> ApiRoutes.ok(addresses(call)));

    ApiRoutes.api(server, "userAddress/saveUserAddress", true, call -> {
      JSONObject address = new JSONObject(call.content);
      address.remove("id");
      if (addresses(call).size() >= 10) {
        address.put("statusCode", "201");
        return ApiRoutes.ok(address);
      }
      address.put("user_id", String.valueOf(call.user.get("id")));
      if (address.getIntValue("is_default") == 1 || addresses(call).isEmpty()) makeDefault(call, address);
      call.store.insert("o2o_addresses", address);
      address.put("statusCode", "200");
      return ApiRoutes.ok(address);
    });

    ApiRoutes.api(server, "userAddress/updateUserAddress", true, call -> {
      JSONObject address = own(call);
      if (address == null) return ApiRoutes.message(404, "no such address", null);
      for (Map.Entry<String, Object> e : call.content.entrySet()) {
        if (!"id".equals(e.getKey()) && !"user_id".equals(e.getKey())) address.put(e.getKey(), e.getValue());
      }
      if (address.getIntValue("is_default") == 1) makeDefault(call, address);
      JSONObject reply = new JSONObject(address);
      reply.put("statusCode", "200");
      return ApiRoutes.ok(reply);
    });

    ApiRoutes.api(server, "userAddress/setDefaultAddress", true, call -> {
      JSONObject address = own(call);
      if (address == null) return ApiRoutes.message(404, "no such address", null);
      makeDefault(call, address);
      return ApiRoutes.ok(null);
    });

    ApiRoutes.api(server, "userAddress/deleteUserAddress", true, call -> {
      JSONObject address = own(call);
      if (address == null) return ApiRoutes.message(404, "no such address", null);
      call.store.remove("o2o_addresses", address);
      return ApiRoutes.ok(null);
    });

    feedback(server);

    // The wallet balance: the payment gateway's answer carries response_code beside the message, so
    // this one endpoint writes its envelope itself (session checked, message encrypted with the
    // caller's sign key as ApiRoutes does).
    server.route("POST", ApiRoutes.PREFIX + "v2/pay/query_balance", req -> {
      JSONObject envelope = req.json();
      JSONObject key = server.store().find("qopen_keys", "key_id", envelope.getString("key_id"));
      JSONObject session = server.store().find("qopen_sessions", "sessionid", envelope.getString("session_id"));
      JSONObject reply = new JSONObject();
      if (key == null || session == null) {
        reply.put("statusCode", key == null ? ApiRoutes.KEY_EXPIRED : ApiRoutes.SESSION_INVALID);
        reply.put("msg", "no key or session");
        return Reply.json(reply);
      }
      JSONObject user = server.store().find("users", "id", session.get("user_id"));
      JSONObject message = new JSONObject();
      JSONObject wallet = new JSONObject();
      wallet.put("available_balance", user.getString("balance") == null ? "0.00" : user.getString("balance"));
      message.put("status", "0");
      message.put("wallet_result", wallet);
      reply.put("statusCode", ApiRoutes.OK);
      reply.put("msg", "ok");
      reply.put("response_code", "000");
      byte[] salt = java.util.Base64.getDecoder().decode(key.getString("salt"));
      reply.put("msg_encrypted", encrypt(java.util.Arrays.copyOf(salt, 16), message.toJSONString()));
      return Reply.json(reply);
    });
  }

  /** Base64 of IV + AES/CBC/PKCS5Padding, as the gateway's replies. */
  private static String encrypt(byte[] key, String text) throws java.security.GeneralSecurityException {
    byte[] iv = new byte[16];
    RANDOM.nextBytes(iv);
    javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"),
        new javax.crypto.spec.IvParameterSpec(iv));
    byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    byte[] out = java.util.Arrays.copyOf(iv, iv.length + data.length);
    System.arraycopy(data, 0, out, iv.length, data.length);
    return java.util.Base64.getEncoder().encodeToString(out);
  }

  /** Feedback: kept with the device and user in o2o_feedback (listed by O2oMsgRoutes' cs/feedback/history/list). */
  private static void feedback(StubServer server) {
    ApiRoutes.api(server, "cs/userFeedBack", false, call -> {
      String content = call.content.getString("content");
      if (content == null || content.trim().isEmpty()) return status(ApiRoutes.message(400, "empty feedback", null), 400);
      JSONObject row = new JSONObject();
      row.put("user_id", call.content.getString("user_id"));
      row.put("clientid", call.content.getString("clientid"));
      row.put("type", call.content.getString("type"));
      row.put("content", content);
      row.put("feedbackImageUrls", call.content.getString("feedback_image_url"));
      row.put("createDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
      call.store.insert("o2o_feedback", row);
      return status(ApiRoutes.ok(null), 200);
    });
  }

  /** The feedback form reads "status" where other endpoints read "statusCode". */
  private static JSONObject status(JSONObject message, int status) {
    message.put("status", status);
    return message;
  }

  static JSONObject profile(JSONObject user) {
    JSONObject profile = ApiRoutes.profile(user);
    if (!profile.containsKey("mobile_status")) profile.put("mobile_status", user.get("mobile") == null ? 0 : 1);
    return profile;
  }

  private static JSONObject user(Store store, String mobile) {
    return mobile == null ? null : store.find("users", "mobile", mobile);
  }

  private static boolean validMobile(ApiRoutes.Call call, String mobile) {
    return mobile != null && mobile.matches(call.store.find("qopen_settings", "name", "mobile_regex").getString("value"));
  }

  private static void sendCode(Store store, String mobile) {
    JSONObject old = store.find("o2o_sms_codes", "mobile", mobile);
    if (old != null) store.remove("o2o_sms_codes", old);
    JSONObject row = new JSONObject();
    row.put("mobile", mobile);
    row.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
    store.insert("o2o_sms_codes", row);
    System.out.println("stub server: SMS code for " + mobile + " is " + row.getString("code"));
  }

  /** True when the code is the one last sent to the mobile; a code serves once. */
  private static boolean takeCode(Store store, String mobile, String code) {
    JSONObject row = store.find("o2o_sms_codes", "mobile", mobile);
    if (row == null || !row.getString("code").equals(code)) return false;
    store.remove("o2o_sms_codes", row);
    return true;
  }

  private static JSONObject changePassword(ApiRoutes.Call call, String old, String chosen) {
    if (!String.valueOf(call.user.get("password")).equals(old)) return ApiRoutes.message(400, "原密码错误", null);
    if (chosen == null || chosen.length() < 6 || chosen.length() > 16) return ApiRoutes.message(400, "密码长度为6到16位", null);
    call.user.put("password", chosen);
    return ApiRoutes.ok(null);
  }

  private static JSONArray addresses(ApiRoutes.Call call) {
    return new JSONArray(new java.util.ArrayList<Object>(call.store.where("o2o_addresses", "user_id", call.user.get("id"))));
  }

  private static JSONObject own(ApiRoutes.Call call) {
    JSONObject address = call.store.find("o2o_addresses", "id", call.content.get("id"));
    return address != null && String.valueOf(call.user.get("id")).equals(address.getString("user_id")) ? address : null;
  }

  private static void makeDefault(ApiRoutes.Call call, JSONObject address) {
    for (Object other : addresses(call)) ((JSONObject) other).put("is_default", 0);
    address.put("is_default", 1);
  }

  /** The file parts of a multipart/form-data body. */
  private static java.util.List<byte[]> parts(Request req) {
    java.util.List<byte[]> found = new java.util.ArrayList<>();
    String type = req.header("Content-Type");
    if (type == null || !type.contains("boundary=")) return found;
    byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
    String body = new String(req.body, StandardCharsets.ISO_8859_1);
    String mark = new String(boundary, StandardCharsets.ISO_8859_1);
    for (String part : body.split(java.util.regex.Pattern.quote(mark))) {
      int head = part.indexOf("\r\n\r\n");
      if (head < 0 || !part.substring(0, head).contains("filename=")) continue;
      String data = part.substring(head + 4);
      if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
      found.add(data.getBytes(StandardCharsets.ISO_8859_1));
    }
    return found;
  }
}
