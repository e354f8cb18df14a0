package com.quavavo.stubserver;

import static com.quavavo.stubserver.ZixunRoutes.fail;
import static com.quavavo.stubserver.ZixunRoutes.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the zixun task and withdrawal endpoints that ZixunDataRoutes leaves out (paths of
 * com.selsavex.zixun.ZixunApiService): the withdrawal records, from ZixunDataRoutes' zixun_withdrawals
 * of the caller (a record without its deposit_time counts as made today, still under review); the medals,
 * each earned while the caller's coins (zixun_wallets) reach its threshold; coins exchanged for cash at
 * EXCHANGE_RATE coins a yuan (at most the coins held); a task done (task 01, the daily sign-in: once a
 * day, the run of days kept in signed_on/sign_days as the sign-in tips of ZixunDataRoutes read them); the
 * coin introduction (the level reached by the caller's coins, the next one, the ways to earn coins); the
 * coin detail, from the changes these routes note in zixun_coin_logs (user_id, title, coins, time).
 */
public final class ZixunTaskRoutes implements Routes {

  static final int STATUS_PENDING = 1;
  static final int EXCHANGE_RATE = 100;
  static final String TASK_SIGN_IN = "01";

  /** Member levels and the coins each starts at. */
  static final Object[][] LEVELS = {{"Lv1", 0}, {"Lv2", 100}, {"Lv3", 500}, {"Lv4", 2000}};

  /** The ways to earn coins and what each gives. */
  static final Object[][] EARN_WAYS = {{"每日签到", ZixunDataRoutes.SIGN_IN_COINS}, {"发布帖子", 5}, {"评论", 2}, {"分享", 2}};

  /** Medal name and the coins that earn it. */
  static final Object[][] MEDALS = {{"金币新秀", 100}, {"金币达人", 500}, {"金币大亨", 2000}};

  @Override
  public void addTo(StubServer server) {
    Store store = server.store();

    // The records grouped by month, newest first.
    server.route("POST", "/user/task/cash-history", req -> {
      String user = ZixunDataRoutes.caller(store, req);
      Map<String, JSONArray> months = new LinkedHashMap<>();
      List<JSONObject> rows = store.where("zixun_withdrawals", "user_id", user);
      for (int i = rows.size() - 1; i >= 0; i--) {
        JSONObject row = rows.get(i);
        LocalDate date = row.getString("deposit_time") == null ? LocalDate.now() : LocalDate.parse(row.getString("deposit_time"));
        JSONObject daily = new JSONObject();
        daily.put("cash", row.getDoubleValue("cash"));
        daily.put("deposit_time", date.toString());
        daily.put("deposit_week", date.getDayOfWeek().toString());
        daily.put("status", row.containsKey("status") ? row.getIntValue("status") : STATUS_PENDING);
        daily.put("deposit_type", row.getIntValue("deposit_type"));
        daily.put("deposit_user_name", row.get("deposit_user_name"));
        months.computeIfAbsent(date.getYear() + "-" + String.format("%02d", date.getMonthValue()), m -> new JSONArray()).add(daily);
      }
      JSONArray result = new JSONArray();
      for (Map.Entry<String, JSONArray> month : months.entrySet()) {
        JSONObject group = new JSONObject();
        group.put("month", month.getKey());
        group.put("daily_list", month.getValue());
        result.add(group);
      }
      JSONObject answer = new JSONObject();
      answer.put("result", result);
      return ok(answer);
    });

    server.route("GET", "/user/task/coin-exchange", req -> {
      JSONObject wallet = ZixunDataRoutes.wallet(store, req);
      JSONObject result = new JSONObject();
      result.put("qeeka_coins", wallet.getIntValue("coins"));
      result.put("exchange_rate", EXCHANGE_RATE);
      JSONObject answer = new JSONObject();
      answer.put("result", result);
      return ok(answer);
    });

    server.route("POST", "/user/task/coin-exchange", req -> {
      JSONObject wallet = ZixunDataRoutes.wallet(store, req);
      JSONObject body = req.json();
      int coins = body == null ? 0 : (int) body.getFloatValue("qeeka_coins");
      if (coins <= 0) return fail(400, "请输入兑换数量");
      if (coins > wallet.getIntValue("coins")) return fail(400, "齐家币数量不足");
      wallet.put("coins", wallet.getIntValue("coins") - coins);
      logCoins(store, wallet, "兑换现金", -coins);
      wallet.put("balance", wallet.getDoubleValue("balance") + coins / (double) EXCHANGE_RATE);
      return ok(new JSONObject());
    });

    server.route("POST", "/user/task/operate", req -> {
      JSONObject wallet = ZixunDataRoutes.wallet(store, req);
      JSONObject body = req.json();
      String task = body == null ? null : body.getString("task_id");
      if (ZxtaskRoutes.TASK_NEWBIE.equals(task)) return ZxtaskRoutes.claimNewbie(store, wallet);
      if (!TASK_SIGN_IN.equals(task)) return fail(404, "任务不存在");
      String today = LocalDate.now().toString();
      if (today.equals(wallet.getString("signed_on"))) return fail(409, "今日已签到");
      boolean inARow = LocalDate.now().minusDays(1).toString().equals(wallet.getString("signed_on"));
      wallet.put("sign_days", inARow ? wallet.getIntValue("sign_days") + 1 : 1);
      wallet.put("signed_on", today);
      wallet.put("coins", wallet.getIntValue("coins") + ZixunDataRoutes.SIGN_IN_COINS);
      logCoins(store, wallet, "每日签到", ZixunDataRoutes.SIGN_IN_COINS);
      JSONObject result = new JSONObject();
      result.put("coin", ZixunDataRoutes.SIGN_IN_COINS);
      JSONObject answer = new JSONObject();
      answer.put("result", result);
      return ok(answer);
    });

    server.route("GET", "/user/task/coin-level", req -> {
      JSONObject wallet = ZixunDataRoutes.wallet(store, req);
      int coins = wallet.getIntValue("coins");
      JSONObject result = new JSONObject();
      JSONArray levels = new JSONArray();
      int current = 0;
      for (int i = 0; i < LEVELS.length; i++) {
        JSONObject level = new JSONObject();
        level.put("level", LEVELS[i][0]);
        level.put("coins", LEVELS[i][1]);
        levels.add(level);
        if (coins >= (Integer) LEVELS[i][1]) current = i;
      }
      result.put("level", LEVELS[current][0]);
      result.put("current_coins", coins);
      if (current + 1 < LEVELS.length) {
        result.put("next_level", LEVELS[current + 1][0]);
        result.put("next_coins", (Integer) LEVELS[current + 1][1] - coins);
      }
      JSONObject progress = new JSONObject();
      progress.put("list", levels);
      result.put("level_progress", progress);
      result.put("get_id_sign", wallet.getIntValue("auth_status") == ZixunDataRoutes.AUTH_PASSED);
      result.put("charge_coins", 0);
      JSONArray ways = new JSONArray();
      for (Object[] way : EARN_WAYS) {
        JSONObject row = new JSONObject();
        row.put("name", way[0]);
        row.put("coin_count", way[1]);
        ways.add(row);
      }
      JSONObject levelRule = new JSONObject();
      levelRule.put("list", ways);
      result.put("level_rule", levelRule);
      JSONArray rules = new JSONArray();
      rules.add("星光币可在提现页按比例兑换现金");
      rules.add("会员等级按累计星光币计算");
      result.put("rule_list", rules);
      JSONObject answer = new JSONObject();
      answer.put("result", result);
      return ok(answer);
    });

    // The coins held, those earned today and each change, newest first (page_index/page_size).
    server.route("POST", "/user/task/coin-history", req -> {
      JSONObject wallet = ZixunDataRoutes.wallet(store, req);
      List<JSONObject> logs = store.where("zixun_coin_logs", "user_id", wallet.get("user_id"));
      JSONObject body = req.json();
      int size = body == null || !body.containsKey("page_size") ? 10 : Math.max(1, body.getIntValue("page_size"));
      int from = (body == null ? 0 : body.getIntValue("page_index")) * size;
      int today = 0;
      JSONArray list = new JSONArray();
      for (int i = logs.size() - 1; i >= 0; i--) {
        JSONObject log = logs.get(i);
        if (log.getString("time").startsWith(LocalDate.now().toString()) && log.getIntValue("coins") > 0) today += log.getIntValue("coins");
        int index = logs.size() - 1 - i;
        if (index >= from && index < from + size) list.add(log);
      }
      JSONObject result = new JSONObject();
      result.put("total", wallet.getIntValue("coins"));
      result.put("today_coins", today);
      result.put("list", list);
      JSONObject answer = new JSONObject();
      answer.put("result", result);
      return ok(answer);
    });

    server.route("GET", "/user/task/honor", req -> {
      JSONObject wallet = ZixunDataRoutes.wallet(store, req);
      JSONObject user = store.find("users", "id", wallet.get("user_id"));
      JSONArray honors = new JSONArray();
      for (Object[] medal : MEDALS) {
        JSONObject honor = new JSONObject();
        honor.put("honor_name", medal[0]);
        honor.put("honor_tips", "累计" + medal[1] + "金币解锁");
        boolean earned = wallet.getIntValue("coins") >= (Integer) medal[1];
        honor.put("status", earned ? 1 : 0);
        if (earned) {
          honor.put("start_date", LocalDate.now().toString());
          honor.put("expiration_date", LocalDate.now().plusYears(1).toString());
        }
        honors.add(honor);
      }
      JSONObject result = new JSONObject();
      result.put("nick_name", user == null ? null : user.get("nickname"));
      result.put("photo_url", user == null ? null : user.get("photo_url"));
      result.put("honor_list", honors);
      JSONObject answer = new JSONObject();
      answer.put("result", result);
      return ok(answer);
    });
  }

  /** Notes a change of the caller's coins for the coin detail. */
  static void logCoins(Store store, JSONObject wallet, String title, int coins) {
    JSONObject log = new JSONObject();
    log.put("user_id", wallet.get("user_id"));
    log.put("title", title);
    log.put("coins", coins);
    log.put("time", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
    store.insert("zixun_coin_logs", log);
  }
}
