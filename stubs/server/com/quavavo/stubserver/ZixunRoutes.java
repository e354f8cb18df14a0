package com.quavavo.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.List;
import java.util.UUID;

/**
 * The zixun REST API (the paths of com.selsavex.zixun.ZixunApiService, relative to its base URL). Every
 * answer is the API's envelope: status_code, status, msg, and the bean's fields beside them.
 * Tables (seed/zixun.json): users (shared with the other routes), zixun_specials, zixun_sessions, zixun_sms_codes.
 * The channel, city and contest endpoints are in ZixunWebRoutes.
 */
public final class ZixunRoutes implements Routes {

  @Override
  public void addTo(StubServer server) {
    Store store = server.store();

    server.route("POST", "/api/user/sendMobileCode", req -> {
      String mobile = field(req, "mobile");
      if (mobile == null || !mobile.matches("1\\d{10}")) return fail(400, "手机号格式不正确");
      Reply captcha = ZixunLoginRoutes.captchaFirst(store, req, mobile);
      if (captcha != null) return captcha;
      ZixunLoginRoutes.sendCode(store, mobile);
      return ok(new JSONObject());
    });

    server.route("POST", "/api/user/login", req -> {
      String mobile = field(req, "mobile");
      String code = field(req, "code") != null ? field(req, "code") : field(req, "password");
      JSONObject sent = mobile == null ? null : store.find("zixun_sms_codes", "mobile", mobile);
      if (sent == null || !sent.getString("code").equals(code)) return fail(401, "验证码错误");
      store.remove("zixun_sms_codes", sent);
      JSONObject user = store.find("users", "mobile", mobile);
      if (user == null) user = newUser(store, mobile);
      JSONObject session = new JSONObject();
      session.put("session_id", UUID.randomUUID().toString());
      session.put("user_id", user.getString("id"));
      store.insert("zixun_sessions", session);
      JSONObject answer = new JSONObject();
      answer.put("session_id", session.getString("session_id"));
      answer.put("user_info", userInfo(user));
      return ok(answer);
    });

    server.route("GET", "/user/detail", req -> {
      String sessionId = req.header("session_id") != null ? req.header("session_id") : req.param("session_id");
      JSONObject session = sessionId == null ? null : store.find("zixun_sessions", "session_id", sessionId);
      if (session == null) return fail(401, "请先登录");
      JSONObject answer = new JSONObject();
      answer.put("session_id", sessionId);
      answer.put("user_info", userInfo(store.find("users", "id", session.get("user_id"))));
      return ok(answer);
    });

    server.route("POST", "/special/list", req -> {
      JSONObject answer = new JSONObject();
      JSONArray records = new JSONArray();
      for (JSONObject special : store.all("zixun_specials")) records.add(simple(special));
      answer.put("records", records);
      answer.put("list", ZixunFeatRoutes.topicPage(store, req));
      return ok(answer);
    });

    // The topic filter groups (seed/zixunstart.json zixun_topic_filters); before "/special/*", which would take it.
    server.route("GET", "/special/category", req -> {
      JSONObject answer = new JSONObject();
      answer.put("group_list", new JSONArray(new java.util.ArrayList<>(store.all("zixun_topic_filters"))));
      return ok(answer);
    });

    server.route("GET", "/special/*", req -> {
      String id = req.path.substring("/special/".length());
      JSONObject special = store.find("zixun_specials", "id", id);
      if (special == null) return Reply.status(404, "专题不存在");
      JSONObject answer = new JSONObject();
      JSONObject header = simple(special);
      header.put("description", special.get("description"));
      answer.put("special", header);
      answer.put("share", special.getJSONObject("share"));
      answer.put("news_list", special.getJSONArray("news_list"));
      JSONArray others = new JSONArray();
      for (JSONObject other : store.all("zixun_specials")) {
        if (other != special) others.add(simple(other));
      }
      answer.put("records", others);
      return ok(answer);
    });
  }

  /** A new account for {@code mobile}, its id after the highest user id the stand-in holds (the seed's writers too). */
  static JSONObject newUser(Store store, String mobile) {
    JSONObject user = new JSONObject();
    user.put("id", Math.max(store.highest("user_id"), maxUserId(store)) + 1);
    user.put("mobile", mobile);
    user.put("nickname", "用户" + mobile.substring(7));
    return store.insert("users", user);
  }

  private static long maxUserId(Store store) {
    long max = 0;
    for (JSONObject user : store.all("users")) max = Math.max(max, user.getLongValue("id"));
    return max;
  }

  /** The answer to a call that needs a user, made by nobody: HTTP 401 with the envelope, a failed call to the app. */
  static Reply signedOut() {
    Reply envelope = fail(401, "请先登录");
    return new Reply(401, envelope.contentType, envelope.body);
  }

  private static String field(Request req, String name) {
    JSONObject body = req.json();
    if (body != null && body.containsKey(name)) return body.getString(name);
    return req.param(name);
  }

  private static JSONObject simple(JSONObject special) {
    JSONObject row = new JSONObject();
    row.put("id", special.get("id"));
    row.put("title", special.get("title"));
    row.put("img", special.get("img"));
    return row;
  }

  private static JSONObject userInfo(JSONObject user) {
    JSONObject info = new JSONObject();
    info.put("user_id", user.getString("id"));
    info.put("user_name", user.getString("mobile"));
    info.put("nick_name", user.getString("nickname"));
    info.put("phone", user.getString("mobile"));
    info.put("photo_url", user.getString("photo_url"));
    info.put("identity", 0);
    return info;
  }

  /** The rows of one page: page_size of them (10 when not given) from page_index (from 0). */
  static List<JSONObject> page(List<JSONObject> rows, JSONObject body) {
    int size = body.getIntValue("page_size") <= 0 ? 10 : body.getIntValue("page_size");
    int from = Math.max(0, body.getIntValue("page_index")) * size;
    return rows.subList(Math.min(rows.size(), from), Math.min(rows.size(), from + size));
  }

  static Reply ok(JSONObject fields) {
    JSONObject answer = new JSONObject();
    answer.put("status_code", 200);
    answer.put("status", "success");
    answer.put("msg", "");
    answer.putAll(fields);
    return Reply.json(answer);
  }

  static Reply fail(int code, String message) {
    JSONObject answer = new JSONObject();
    answer.put("status_code", code);
    answer.put("status", "error");
    answer.put("msg", message);
    return Reply.json(answer);
  }
}
