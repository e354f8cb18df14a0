package com.quavavo.stubserver;

import static com.quavavo.stubserver.ZixunRoutes.fail;
import static com.quavavo.stubserver.ZixunRoutes.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the zixun identity check and the image upload (paths of com.selsavex.zixun.ZixunApiService
 * and BaseRepositoryPresenter.uploadImages): the caller's check is kept in its wallet (ZixunDataRoutes'
 * zixun_wallets: auth_status -1 none, 0 under review, 1 passed, 2 refused; real_name, id_number,
 * id_img_front, id_img_back); a check sent is decided from the ID number: an 18-digit one passes when
 * its check digit is right (GB 11643), else it is refused; a 15-digit one (no check digit) passes.
 * Uploaded pictures are kept in zixun_uploads (name, base64 data) and served back from /uploads/NAME.
 * The message box: zixun_messages (user_id, type, title, content, img_url, url, time, expire_flag, read),
 * the kinds with their latest message and unread count, and one kind's messages page by page, newest
 * first (a page listed is read).
 * The task center: the caller's level, coins and balance, the sign-in run of the week (ZixunTaskRoutes'
 * signed_on/sign_days), today's tasks counted from zixun_coin_logs, the newbie task (bind a mobile, its
 * reward claimed once as task 09 of ZixunTaskRoutes), the reminder switch (push_status, sent to
 * apply/common/submit); the withdrawal questions.
 */
public final class ZxtaskRoutes implements Routes {

  static final int NEWBIE_COINS = 20;
  static final int AUTH_REFUSED = 2;

  private static final String[][] FAQ = {
    {"提现需要什么条件？", "完成实名认证并绑定本人银行卡，余额不低于" + (int) ZixunDataRoutes.MINIMUM_WITHDRAW + "元即可提现"},
    {"提现多久到账？", "提交后1~3个工作日内到账"},
    {"星光币可以提现吗？", "星光币可在提现页兑换为余额后提现"}};

  private static final Pattern PART_FILE = Pattern.compile("filename=\"([^\"]*)\"");

  @Override
  public void addTo(StubServer server) {
    Store store = server.store();

    server.route("GET", "/user/task/verify-result", req -> {
      JSONObject wallet = ZixunDataRoutes.wallet(store, req);
      JSONObject answer = new JSONObject();
      answer.put("verify_status", wallet.getIntValue("auth_status"));
      answer.put("id_name", wallet.get("real_name"));
      answer.put("id_number", wallet.get("id_number"));
      answer.put("id_img_front", wallet.get("id_img_front"));
      answer.put("id_img_back", wallet.get("id_img_back"));
      return ok(answer);
    });

    server.route("POST", "/user/task/verify", req -> {
      JSONObject wallet = ZixunDataRoutes.wallet(store, req);
      JSONObject body = req.json();
      if (body == null) return fail(400, "请填写认证信息");
      String number = body.getString("id_number");
      if (number == null || !number.matches("\\d{15}|\\d{17}[\\dXx]")) return fail(400, "身份证号格式不正确");
      if (!body.getString("id_img_front").startsWith("http") || !body.getString("id_img_back").startsWith("http")) {
        return fail(400, "请上传身份证照片");
      }
      if (wallet.getIntValue("auth_status") == ZixunDataRoutes.AUTH_PASSED) return fail(409, "已通过实名认证");
      wallet.put("real_name", body.getString("id_name"));
      wallet.put("id_number", number);
      wallet.put("id_img_front", body.getString("id_img_front"));
      wallet.put("id_img_back", body.getString("id_img_back"));
      wallet.put("auth_status", checkDigitRight(number) ? ZixunDataRoutes.AUTH_PASSED : AUTH_REFUSED);
      return ok(new JSONObject());
    });

    // A multipart form of "file" parts; each file is kept and answered with its URL.
    server.route("POST", "/api/image/upload", req -> {
      String type = req.header("Content-Type");
      int at = type == null ? -1 : type.indexOf("boundary=");
      if (at < 0) return fail(400, "no files");
      String boundary = "--" + type.substring(at + "boundary=".length());
      String text = new String(req.body, StandardCharsets.ISO_8859_1);
      JSONArray result = new JSONArray();
      for (String part : text.split(Pattern.quote(boundary))) {
        Matcher m = PART_FILE.matcher(part);
        int start = part.indexOf("\r\n\r\n");
        if (!m.find() || start < 0) continue;
        byte[] data = part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
        JSONObject upload = new JSONObject();
        upload.put("data", Base64.getEncoder().encodeToString(data));
        store.insert("zixun_uploads", upload);
        upload.put("name", upload.getString("id") + "-" + m.group(1));
        JSONObject image = new JSONObject();
        image.put("originName", m.group(1));
        image.put("fileUrl", "http://" + req.header("Host") + "/uploads/" + upload.getString("name"));
        result.add(image);
      }
      if (result.isEmpty()) return fail(400, "no files");
      JSONObject answer = new JSONObject();
      answer.put("response_code", "000");
      answer.put("result", result);
      return ok(answer);
    });

    server.route("GET", "/message/center", req -> {
      String user = ZixunDataRoutes.caller(store, req);
      java.util.Map<String, JSONObject> kinds = new java.util.LinkedHashMap<>();
      for (JSONObject message : store.where("zixun_messages", "user_id", user)) {
        JSONObject kind = kinds.computeIfAbsent(message.getString("type"), t -> new JSONObject());
        kind.put("type", message.getString("type"));
        kind.put("latest_msg", message.get("title"));
        kind.put("last_time", message.get("time"));
        kind.put("unread_count", kind.getIntValue("unread_count") + (message.getBooleanValue("read") ? 0 : 1));
      }
      JSONObject answer = new JSONObject();
      answer.put("type_list", new JSONArray(new java.util.ArrayList<>(kinds.values())));
      return ok(answer);
    });

    server.route("POST", "/message/list", req -> {
      JSONObject body = req.json();
      if (body == null || body.getString("type") == null) return fail(400, "type missing");
      java.util.List<JSONObject> messages = store.where("zixun_messages", "user_id", ZixunDataRoutes.caller(store, req));
      messages.removeIf(m -> !body.getString("type").equals(m.getString("type")));
      int size = Math.max(1, body.getIntValue("page_size"));
      JSONArray page = new JSONArray();
      for (int i = messages.size() - 1 - body.getIntValue("page_index") * size; i >= 0 && page.size() < size; i--) {
        JSONObject row = (JSONObject) messages.get(i).clone();
        row.put("has_read", row.getBooleanValue("read"));
        row.remove("read");
        page.add(row);
        messages.get(i).put("read", true);
      }
      JSONObject answer = new JSONObject();
      answer.put("message_list", page);
      return ok(answer);
    });

    server.route("GET", "/user/task/center", req -> {
      JSONObject wallet = ZixunDataRoutes.wallet(store, req);
      JSONObject user = store.find("users", "id", wallet.get("user_id"));
      int coins = wallet.getIntValue("coins");
      JSONObject result = new JSONObject();
      result.put("nick_name", user == null ? null : user.get("nickname"));
      result.put("photo_url", user == null ? null : user.get("photo_url"));
      int level = 0;
      for (int i = 0; i < ZixunTaskRoutes.LEVELS.length; i++) {
        if (coins >= (Integer) ZixunTaskRoutes.LEVELS[i][1]) level = i;
      }
      result.put("level", ZixunTaskRoutes.LEVELS[level][0]);
      if (level + 1 < ZixunTaskRoutes.LEVELS.length) {
        result.put("next_level", ZixunTaskRoutes.LEVELS[level + 1][0]);
        result.put("next_level_coins", (Integer) ZixunTaskRoutes.LEVELS[level + 1][1] - coins);
      }
      result.put("qeeka_coins", coins);
      result.put("free_cash", wallet.getDoubleValue("balance"));
      result.put("push_status", wallet.getIntValue("push_status"));

      LocalDate today = LocalDate.now();
      boolean signed = today.toString().equals(wallet.getString("signed_on"));
      int run = signed || today.minusDays(1).toString().equals(wallet.getString("signed_on")) ? wallet.getIntValue("sign_days") : 0;
      int before = Math.min(signed ? run - 1 : run, 6);
      JSONArray logs = new JSONArray();
      for (int i = -before; logs.size() < 7; i++) {
        JSONObject day = new JSONObject();
        day.put("date", i == 0 ? "今日" : today.plusDays(i).format(DateTimeFormatter.ofPattern("MM-dd")));
        day.put("coin_value", ZixunDataRoutes.SIGN_IN_COINS);
        day.put("status", i < 0 || (i == 0 && signed) ? 1 : 0);
        logs.add(day);
      }
      JSONObject signIn = new JSONObject();
      signIn.put("sign_status", signed ? 1 : 0);
      signIn.put("sign_days", run);
      signIn.put("sign_coin", ZixunDataRoutes.SIGN_IN_COINS);
      signIn.put("logs", logs);
      signIn.put("daily_logs_rule", JSONArray.parseArray("[\"每日签到可获得" + ZixunDataRoutes.SIGN_IN_COINS + "星光币\",\"断签后连续天数重新计算\"]"));
      result.put("daily_logs", signIn);

      List<JSONObject> todays = new ArrayList<>();
      for (JSONObject log : store.where("zixun_coin_logs", "user_id", wallet.get("user_id"))) {
        if (log.getString("time").startsWith(today.toString())) todays.add(log);
      }
      JSONArray tasks = new JSONArray();
      int finished = 0;
      int score = 0;
      for (JSONObject log : todays) score += Math.max(0, log.getIntValue("coins"));
      for (Object[] way : ZixunTaskRoutes.EARN_WAYS) {
        if ("每日签到".equals(way[0])) continue;
        int done = 0;
        for (JSONObject log : todays) if (way[0].equals(log.getString("title"))) done++;
        JSONObject task = new JSONObject();
        task.put("task_name", way[0]);
        task.put("task_tip", way[1]);
        task.put("finish_count", Math.min(done, 1));
        task.put("total_count", 1);
        task.put("status", done > 0 ? 1 : 0);
        task.put("button_text", "去完成");
        tasks.add(task);
        if (done > 0) finished++;
      }
      JSONObject daily = new JSONObject();
      daily.put("task_list", tasks);
      daily.put("finished_count", finished);
      daily.put("total_count", tasks.size());
      daily.put("task_rule", JSONArray.parseArray("[\"每日任务每天零点重置\"]"));
      result.put("daily_task", daily);

      JSONObject extra = new JSONObject();
      extra.put("today_score", score);
      extra.put("reward_list", new JSONArray());
      extra.put("extra_rule", JSONArray.parseArray("[\"额外奖励按当日所得星光币计算\"]"));
      result.put("extra_reward", extra);

      JSONObject bind = new JSONObject();
      boolean hasMobile = user != null && user.getString("mobile") != null;
      int bindStatus = !hasMobile ? -1 : wallet.getBooleanValue("newbie_claimed") ? 1 : 0;
      bind.put("task_name", "绑定手机");
      bind.put("task_tip", NEWBIE_COINS);
      bind.put("status", bindStatus);
      bind.put("button_text", bindStatus == -1 ? "去绑定" : bindStatus == 0 ? "领取" : "");
      JSONObject newbie = new JSONObject();
      newbie.put("task_list", new JSONArray(java.util.Collections.singletonList(bind)));
      result.put("newbie_task", newbie);

      JSONObject answer = new JSONObject();
      answer.put("result", result);
      return ok(answer);
    });

    server.route("POST", "/apply/common/submit", req -> {
      JSONObject body = req.json();
      if (body == null || !body.containsKey("status")) return fail(400, "status missing");
      ZixunDataRoutes.wallet(store, req).put("push_status", body.getIntValue("status") == 1 ? 1 : 0);
      return ok(new JSONObject());
    });

    server.route("GET", "/user/task/cash-faq", req -> {
      JSONArray result = new JSONArray();
      for (String[] qa : FAQ) {
        JSONObject row = new JSONObject();
        row.put("question", qa[0]);
        row.put("answer", qa[1]);
        result.add(row);
      }
      JSONObject answer = new JSONObject();
      answer.put("result", result);
      return ok(answer);
    });

    server.route("GET", "/uploads/*", req -> {
      JSONObject upload = store.find("zixun_uploads", "name", req.path.substring("/uploads/".length()));
      if (upload == null) return Reply.status(404, "no such file");
      return new Reply(200, "image/jpeg", Base64.getDecoder().decode(upload.getString("data")));
    });
  }

  static final String TASK_NEWBIE = "09";

  /** The newbie reward: once, for a user with a mobile bound. */
  static Reply claimNewbie(Store store, JSONObject wallet) {
    JSONObject user = store.find("users", "id", wallet.get("user_id"));
    if (user == null || user.getString("mobile") == null) return fail(403, "请先绑定手机");
    if (wallet.getBooleanValue("newbie_claimed")) return fail(409, "奖励已领取");
    wallet.put("newbie_claimed", true);
    wallet.put("coins", wallet.getIntValue("coins") + NEWBIE_COINS);
    ZixunTaskRoutes.logCoins(store, wallet, "绑定手机", NEWBIE_COINS);
    JSONObject result = new JSONObject();
    result.put("coin", NEWBIE_COINS);
    JSONObject answer = new JSONObject();
    answer.put("result", result);
    return ok(answer);
  }

  /** Whether an ID number's last character is the check character of its first 17 digits (15 digits: none to check). */
  static boolean checkDigitRight(String number) {
    if (number.length() == 15) return true;
    int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    int sum = 0;
    for (int i = 0; i < 17; i++) sum += (number.charAt(i) - '0') * weights[i];
    return "10X98765432".charAt(sum % 11) == Character.toUpperCase(number.charAt(17));
  }
}
