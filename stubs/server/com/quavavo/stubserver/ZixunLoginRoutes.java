package com.quavavo.stubserver;

import static com.quavavo.stubserver.ZixunRoutes.fail;
import static com.quavavo.stubserver.ZixunRoutes.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import javax.imageio.ImageIO;

/**
 * The zixun account endpoints beside sign-in by SMS (ZixunRoutes answers sendMobileCode, login and
 * user/detail): captcha, code check, register, forgotten and new password, password sign-in, bind and
 * merge, change of mobile; the me tab's figures, reservations and avatar, and a user's profile header.
 * Codes sent here are random; the stand-in sends no SMS and logs each code.
 * A second code request for one mobile within a minute asks for a captcha first ({@link #captchaFirst}).
 * Tables: users, zixun_sms_codes and zixun_sessions (shared with ZixunRoutes), zixun_captchas,
 * zixun_code_times; read:
 * zixun_wallets, zixun_messages, zixun_collects, zixun_follows, zixun_reservations, zixun_posts and the
 * Q&A tables of the other routes.
 */
public final class ZixunLoginRoutes implements Routes {

  private static final SecureRandom RANDOM = new SecureRandom();

  @Override
  public void addTo(StubServer server) {
    Store store = server.store();

    server.route("GET", "/api/user/captcha", req -> ok(newCaptcha(store)));

    server.route("POST", "/api/user/verifyMobileCode", req -> {
      String mobile = field(req, "mobile");
      return codeMatches(store, mobile, code(req)) ? ok(new JSONObject()) : fail(401, "验证码错误");
    });

    server.route("POST", "/api/user/forget-password", req -> {
      String mobile = field(req, "mobile");
      if (mobile == null || !mobile.matches("1\\d{10}")) return fail(400, "手机号格式不正确");
      if (store.find("users", "mobile", mobile) == null) return fail(1000, "该手机号未注册");
      Reply captcha = captchaFirst(store, req, mobile);
      if (captcha != null) return captcha;
      sendCode(store, mobile);
      return ok(new JSONObject());
    });

    server.route("POST", "/api/user/getPwdByMobile", req -> {
      String mobile = field(req, "mobile");
      if (mobile == null) {
        JSONObject user = sessionUser(store, req);
        if (user == null) return fail(401, "请先登录");
        mobile = user.getString("mobile");
      }
      if (store.find("users", "mobile", mobile) == null) return fail(404, "该手机号未注册");
      sendCode(store, mobile);
      return ok(new JSONObject());
    });

    server.route("POST", "/api/user/register", req -> {
      String mobile = field(req, "mobile");
      if (!codeMatches(store, mobile, code(req))) return fail(401, "验证码错误");
      if (store.find("users", "mobile", mobile) != null) return fail(409, "该手机号已注册");
      store.remove("zixun_sms_codes", store.find("zixun_sms_codes", "mobile", mobile));
      return ok(signIn(store, ZixunRoutes.newUser(store, mobile)));
    });

    server.route("POST", "/api/user/login-account", req -> {
      String account = field(req, "mobile") != null ? field(req, "mobile") : field(req, "account");
      JSONObject user = account == null ? null : store.find("users", "mobile", account);
      if (user == null || user.getString("password") == null
          || !user.getString("password").equals(field(req, "password"))) {
        return fail(401, "账号或密码错误");
      }
      return ok(signIn(store, user));
    });

    server.route("POST", "/api/user/reset-password", req -> {
      JSONObject user = sessionUser(store, req);
      if (user == null && field(req, "user_id") != null) user = store.find("users", "id", field(req, "user_id"));
      if (user == null) return fail(401, "请先登录");
      String password = field(req, "new_password");
      if (password == null || password.length() < 6) return fail(400, "密码至少6位");
      user.put("password", password);
      return ok(new JSONObject());
    });

    server.route("POST", "/api/user/updateMobileWithCode", req -> {
      JSONObject user = store.find("users", "id", ZixunDataRoutes.userId(store, req));
      if (user == null) return fail(401, "请先登录");
      String mobile = field(req, "mobile");
      if (!codeMatches(store, mobile, code(req))) return fail(401, "验证码错误");
      if (store.find("users", "mobile", mobile) != null) return fail(409, "该手机号已绑定其他账号");
      store.remove("zixun_sms_codes", store.find("zixun_sms_codes", "mobile", mobile));
      user.put("mobile", mobile);
      return ok(new JSONObject());
    });

    // The caller's account takes the mobile (merge_status 1); a mobile of another account offers the
    // two accounts to choose from (merge_status 3).
    server.route("POST", "/api/user/applyMergeAccount", req -> {
      String mobile = field(req, "mobile");
      if (!codeMatches(store, mobile, code(req))) return fail(401, "验证码错误");
      store.remove("zixun_sms_codes", store.find("zixun_sms_codes", "mobile", mobile));
      JSONObject caller = store.find("users", "id", ZixunDataRoutes.userId(store, req));
      if (caller == null) return fail(401, "请先登录");
      JSONObject owner = store.find("users", "mobile", mobile);
      JSONObject answer = new JSONObject();
      if (owner == null || owner == caller) {
        caller.put("mobile", mobile);
        answer.put("merge_status", 1);
        return ok(answer);
      }
      answer.put("merge_status", 3);
      answer.put("random_code", UUID.randomUUID().toString());
      JSONArray accounts = new JSONArray();
      accounts.add(account(store, caller, "current"));
      accounts.add(account(store, owner, "mobile"));
      answer.put("account_list", accounts);
      JSONObject merge = new JSONObject();
      merge.put("mobile", mobile);
      merge.put("random_code", answer.getString("random_code"));
      merge.put("caller_id", caller.getString("id"));
      store.insert("zixun_merges", merge);
      return ok(answer);
    });

    // The chosen account keeps the mobile: "current" takes it over (re_login 0), "mobile" keeps the
    // mobile's own account, which the caller signs in to again (re_login 1).
    server.route("POST", "/api/user/mergeAccount", req -> {
      JSONObject merge = store.find("zixun_merges", "random_code", field(req, "random_code"));
      if (merge == null || !merge.getString("mobile").equals(field(req, "mobile"))) {
        return fail(400, "合并申请已失效");
      }
      store.remove("zixun_merges", merge);
      JSONObject answer = new JSONObject();
      if ("current".equals(field(req, "bind_type"))) {
        store.find("users", "mobile", merge.getString("mobile")).remove("mobile");
        store.find("users", "id", merge.getString("caller_id")).put("mobile", merge.getString("mobile"));
        answer.put("re_login", 0);
      } else {
        answer.put("re_login", 1);
      }
      return ok(answer);
    });

    // Signing out ends the caller's sessions.
    server.route("GET", "/api/user/logout", req -> {
      for (JSONObject session : store.where("zixun_sessions", "user_id", ZixunDataRoutes.userId(store, req))) {
        store.remove("zixun_sessions", session);
      }
      return ok(new JSONObject());
    });

    // The me tab: the caller's balance (zixun_wallets, in yuan) and counts of what the stand-in keeps.
    server.route("GET", "/user/data", req -> {
      JSONObject wallet = ZixunDataRoutes.wallet(store, req);
      String user = wallet.getString("user_id");
      int unread = 0;
      for (JSONObject message : store.where("zixun_messages", "user_id", user)) {
        if (!message.getBooleanValue("read")) unread++;
      }
      JSONObject answer = new JSONObject();
      answer.put("balance", String.format("%.2f", wallet.getDoubleValue("balance")));
      answer.put("materials_balance", "0.00");
      answer.put("decoration_balance", "0.00");
      answer.put("card_desc", "0 张");
      answer.put("order_desc", "0 个");
      answer.put("reservation_desc", reservations(store, user).size() + " 个");
      answer.put("comment_desc", "0 条");
      answer.put("favourites_count", store.where("zixun_collects", "user_id", user).size());
      answer.put("follow_count", store.where("zixun_follows", "user_id", user).size());
      answer.put("forum_message_count", unread);
      answer.put("my_question_count", store.where("zixun_qa_questions", "user_id", user).size());
      return ok(answer);
    });

    // The caller's free reservations: those sent (bid/submit) with the caller's mobile; reservation_id names the
    // first listed, the one the me tab shows.
    server.route("GET", "/user/reservation", req -> {
      List<JSONObject> rows = reservations(store, ZixunDataRoutes.userId(store, req));
      JSONObject answer = new JSONObject();
      answer.put("apply", !rows.isEmpty());
      answer.put("reservation_id", rows.isEmpty() ? 0 : rows.get(0).getIntValue("id"));
      answer.put("list", rows);
      return ok(answer);
    });

    server.route("POST", "/user/face-image/update", req -> {
      JSONObject user = store.find("users", "id", ZixunDataRoutes.userId(store, req));
      String url = field(req, "face_image_url");
      if (user == null) return fail(401, "请先登录");
      if (url == null || url.isEmpty()) return fail(400, "缺少头像地址");
      user.put("photo_url", url);
      return ok(new JSONObject());
    });

    // A user's profile header: name, avatar, counts of what they wrote and of their followers.
    server.route("GET", "/answer-user/basic-info", req -> {
      String id = req.param("userId");
      JSONObject user = id == null ? null : store.find("users", "id", id);
      if (user == null && id != null) user = author(store, id);
      if (user == null) return fail(404, "用户不存在");
      JSONObject info = new JSONObject();
      info.put("user_id", user.getIntValue("id"));
      info.put("account_name", user.getString("nickname"));
      info.put("photo_url", user.getString("photo_url"));
      info.put("description", user.getString("description"));
      info.put("note_count", store.where("zixun_posts", "user_id", id).size());
      List<JSONObject> articles = store.where("zixun_articles", "user_id", id);
      info.put("article_count", articles.size());
      info.put("video_count", articles.stream().filter(article -> article.get("video_url") != null).count());
      info.put("answer_count", store.where("zixun_qa_answers", "user_id", id).size());
      info.put("fans_count", store.where("zixun_follows", "attention_id", id).size());
      info.put("has_attention", ZixunFeatRoutes.follows(store, req, id));
      JSONObject expert = store.find("zixun_experts", "user_id", id);
      info.put("show_subscribe", expert != null && expert.getBooleanValue("show_subscribe"));
      JSONObject answer = new JSONObject();
      answer.put("answer_user", info);
      return ok(answer);
    });
  }

  /** A writer with no account row here (an expert or an article's author): name and avatar from what they wrote. */
  static JSONObject author(Store store, String id) {
    JSONObject expert = store.find("zixun_experts", "user_id", id);
    JSONObject article = expert != null ? null : store.find("zixun_articles", "user_id", id);
    if (expert == null && article == null) return null;
    JSONObject user = new JSONObject();
    user.put("id", id);
    user.put("nickname", expert != null ? expert.getString("account_name") : article.getString("user_name"));
    user.put("photo_url", expert != null ? expert.getString("photo_url") : article.getString("user_photo_url"));
    return user;
  }

  /**
   * The captcha rule of the code requests (api/user/sendMobileCode and forget-password): a mobile that
   * was sent a code less than a minute ago gets a new one only with a solved captcha, its captcha_id
   * and the text drawn on its picture as captcha (a captcha serves one try). Otherwise no code is sent
   * and the answer is status 701 (702: the captcha sent was wrong) with a new captcha in captcha_result.
   * Null: the code may be sent, and its time is kept.
   */
  static Reply captchaFirst(Store store, Request req, String mobile) throws Exception {
    String id = field(req, "captcha_id");
    JSONObject captcha = id == null ? null : store.find("zixun_captchas", "captcha_id", id);
    if (captcha != null) store.remove("zixun_captchas", captcha);
    boolean solved = captcha != null && captcha.getString("text").equals(field(req, "captcha"));
    JSONObject last = store.find("zixun_code_times", "mobile", mobile);
    long now = System.currentTimeMillis();
    if (last != null && now - last.getLongValue("at") < 60_000 && !solved) {
      JSONObject answer = newCaptcha(store);
      answer.put("status_code", id == null ? 701 : 702);
      answer.put("status", "error");
      answer.put("msg", id == null ? "请输入图形验证码" : "图形验证码错误");
      return Reply.json(answer);
    }
    if (last == null) {
      last = new JSONObject();
      last.put("mobile", mobile);
      store.insert("zixun_code_times", last);
    }
    last.put("at", now);
    return null;
  }

  /** A new captcha, kept with its text: {captcha_result: {captcha_id, captcha (base64 PNG)}}. */
  private static JSONObject newCaptcha(Store store) throws Exception {
    String text = String.format("%04d", RANDOM.nextInt(10000));
    JSONObject captcha = new JSONObject();
    captcha.put("captcha_id", UUID.randomUUID().toString());
    captcha.put("text", text);
    store.insert("zixun_captchas", captcha);
    JSONObject result = new JSONObject();
    result.put("captcha_id", captcha.getString("captcha_id"));
    result.put("captcha", png(text));
    JSONObject answer = new JSONObject();
    answer.put("captcha_result", result);
    return answer;
  }

  /** An account offered for the merge, with what it holds. */
  private static JSONObject account(Store store, JSONObject user, String bindType) {
    JSONObject wallet = store.find("zixun_wallets", "user_id", user.getString("id"));
    JSONObject account = new JSONObject();
    account.put("bind_type", bindType);
    account.put("nick_name", user.getString("nickname"));
    account.put("note_count", store.where("zixun_posts", "user_id", user.getString("id")).size());
    account.put("fans_count", store.where("zixun_follows", "attention_id", user.getString("id")).size());
    account.put("coin_count", wallet == null ? 0 : wallet.getIntValue("coins"));
    account.put("free_cash", wallet == null ? 0 : wallet.getDoubleValue("balance"));
    return account;
  }

  private static List<JSONObject> reservations(Store store, String userId) {
    JSONObject user = store.find("users", "id", userId);
    return user == null ? new ArrayList<>() : store.where("zixun_reservations", "phone", user.getString("mobile"));
  }

  private static String field(Request req, String name) {
    JSONObject body = req.json();
    if (body != null && body.containsKey(name)) return body.getString(name);
    return req.param(name);
  }

  private static String code(Request req) {
    return field(req, "code") != null ? field(req, "code") : field(req, "password");
  }

  static void sendCode(Store store, String mobile) {
    JSONObject code = store.find("zixun_sms_codes", "mobile", mobile);
    if (code != null) store.remove("zixun_sms_codes", code);
    code = new JSONObject();
    code.put("mobile", mobile);
    code.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
    store.insert("zixun_sms_codes", code);
    System.out.println("stub sms: code " + code.getString("code") + " for " + mobile);
  }

  private static boolean codeMatches(Store store, String mobile, String code) {
    JSONObject sent = mobile == null ? null : store.find("zixun_sms_codes", "mobile", mobile);
    return sent != null && sent.getString("code").equals(code);
  }

  private static JSONObject sessionUser(Store store, Request req) {
    String sessionId = req.header("session_id") != null ? req.header("session_id") : field(req, "session_id");
    JSONObject session = sessionId == null ? null : store.find("zixun_sessions", "session_id", sessionId);
    return session == null ? null : store.find("users", "id", session.get("user_id"));
  }

  private static JSONObject signIn(Store store, JSONObject user) {
    JSONObject session = new JSONObject();
    session.put("session_id", UUID.randomUUID().toString());
    session.put("user_id", user.getString("id"));
    store.insert("zixun_sessions", session);
    JSONObject info = new JSONObject();
    info.put("user_id", user.getString("id"));
    info.put("user_name", user.getString("mobile"));
    info.put("nick_name", user.getString("nickname"));
    info.put("phone", user.getString("mobile"));
    info.put("photo_url", user.getString("photo_url"));
    info.put("identity", 0);
    JSONObject answer = new JSONObject();
    answer.put("session_id", session.getString("session_id"));
    answer.put("user_info", info);
    return answer;
  }

  /** The captcha's text drawn on a small picture, as base64 PNG. */
  private static String png(String text) throws Exception {
    BufferedImage image = new BufferedImage(100, 36, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, 100, 36);
    g.setColor(Color.DARK_GRAY);
    g.drawString(text, 30, 24);
    g.dispose();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(image, "png", out);
    return Base64.getEncoder().encodeToString(out.toByteArray());
  }
}
