package com.quavavo.stubserver;

import static com.quavavo.stubserver.ZixunRoutes.fail;
import static com.quavavo.stubserver.ZixunRoutes.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.List;

/**
 * The zixun start and home endpoints (paths of com.selsavex.zixun.ZixunApiService): the splash ad, the
 * version check, the per-tab ad popups and banners, the home feed's index sections, the onboarding labels,
 * the unread count and the promotion check. Tables (seed/zixunstart.json): zixun_splash_ads, zixun_versions,
 * zixun_popup_ads and zixun_banner_ads (rows keyed by channel_type), zixun_index_&lt;section&gt;,
 * zixun_user_labels (written by user/label/submit), zixun_home_page (the decoration home page and the user's
 * stage), zixun_home_stages, zixun_index_recommend, zixun_qijiahao_feed; the expert search reads ZixunDataRoutes' zixun_experts.
 */
public final class ZixunStartRoutes implements Routes {

  /** The index sections of the home feed, each answered from its own table (note and question: ZixunPostRoutes, ZixunQaRoutes). */
  private static final String[] SECTIONS = {"case", "video", "picture", "diary"};

  @Override
  public void addTo(StubServer server) {
    Store store = server.store();

    server.route("POST", "/ad/quavavo/start", req -> {
      JSONObject answer = new JSONObject();
      answer.put("records", new JSONArray(new java.util.ArrayList<>(store.all("zixun_splash_ads"))));
      return ok(answer);
    });

    // The version check: status "100" and the download when the stored version is newer than the app's.
    server.route("POST", "/app/version/check", req -> {
      JSONObject body = req.json();
      String current = body == null ? null : body.getString("version_code");
      if (current == null) return fail(400, "缺少版本号");
      JSONObject answer = new JSONObject();
      List<JSONObject> versions = store.all("zixun_versions");
      JSONObject latest = versions.isEmpty() ? null : versions.get(versions.size() - 1);
      if (latest != null && compareVersions(latest.getString("version"), current) > 0) {
        answer.putAll(latest);
        answer.remove("id");
        answer.put("channel_code", body.getString("channel_code"));
        answer.put("status_code", 200);
        answer.put("status", "100");
        answer.put("msg", "");
        return Reply.json(answer);
      }
      return ok(answer);
    });

    server.route("GET", "/ad/popup", req -> byChannel(store, "zixun_popup_ads", req));

    server.route("GET", "/ad/banner", req -> {
      JSONObject row = store.find("zixun_banner_ads", "channel_type", req.param("channel_type"));
      JSONObject answer = new JSONObject();
      if (row != null) {
        answer.putAll(row);
        answer.remove("id");
        answer.remove("channel_type");
      }
      return ok(answer);
    });

    for (String section : SECTIONS) {
      server.route("GET", "/index/" + section, req -> {
        List<JSONObject> rows = store.all("zixun_index_" + section);
        JSONObject answer = new JSONObject();
        answer.put("records", new JSONArray(new java.util.ArrayList<>(rows)));
        answer.put("total_records", rows.size());
        return ok(answer);
      });
    }

    server.route("GET", "/index/article", req -> {
      JSONObject answer = new JSONObject();
      answer.put("special_list", new JSONArray(new java.util.ArrayList<>(store.all("zixun_index_special"))));
      answer.put("records", new JSONArray(new java.util.ArrayList<>(store.all("zixun_index_article"))));
      return ok(answer);
    });

    // The decoration home page: the stage list with the user's stage selected, its tips, the banner of ad slot
    // 25, the circle, message and coins rows; has_login when the request carries a live session.
    server.route("GET", "/index", req -> {
      JSONObject home = store.all("zixun_home_page").get(0);
      JSONObject answer = new JSONObject();
      JSONArray stages = new JSONArray();
      for (JSONObject stage : store.all("zixun_home_stages")) {
        JSONObject row = (JSONObject) stage.clone();
        row.put("is_selected", stage.getString("name").equals(home.getString("stage")));
        stages.add(row);
      }
      answer.put("stage_list", stages);
      for (String field : new String[] {"tips", "circle", "user_message", "coins"}) answer.put(field, home.get(field));
      JSONObject banner = store.find("zixun_banner_ads", "channel_type", "25");
      answer.put("banner_list", banner == null ? new JSONArray() : banner.getJSONArray("icon_list"));
      String session = req.header("session_id");
      answer.put("has_login", session != null && store.find("zixun_sessions", "session_id", session) != null);
      return ok(answer);
    });

    // The recommended rows of a stage (all stages when none is given), page_size at the most.
    server.route("GET", "/index/recommend", req -> {
      String stage = req.param("stage");
      int size = req.param("page_size") == null ? 10 : Integer.parseInt(req.param("page_size"));
      JSONArray records = new JSONArray();
      for (JSONObject row : store.all("zixun_index_recommend")) {
        if (records.size() < size && (stage == null || stage.equals(row.getString("stage")))) records.add(row);
      }
      JSONObject answer = new JSONObject();
      answer.put("records", records);
      return ok(answer);
    });

    // The stage check: status 500 with a question when the stored page marks the next stage as due.
    server.route("GET", "/decoration/schedule/check", req -> {
      JSONObject home = store.all("zixun_home_page").get(0);
      if (home.getBooleanValue("check_due")) return fail(500, "您的装修是否已进入下一阶段？");
      return ok(new JSONObject());
    });

    server.route("POST", "/decoration/schedule/change", req -> {
      JSONObject body = req.json();
      String next = body == null ? null : body.getString("next_stage");
      if (next == null || store.find("zixun_home_stages", "name", next) == null) return fail(400, "装修阶段不存在");
      JSONObject home = store.all("zixun_home_page").get(0);
      home.put("stage", next);
      home.put("check_due", false);
      return ok(new JSONObject());
    });

    // The onboarding labels: stage, style and house type; a later submit of the same device replaces it.
    server.route("POST", "/user/label/submit", req -> {
      JSONObject labels = req.json();
      if (labels == null || labels.isEmpty()) return fail(400, "请选择标签");
      String device = req.header("device_id");
      JSONObject row = new JSONObject(labels);
      row.put("device_id", device);
      JSONObject old = device == null ? null : store.find("zixun_user_labels", "device_id", device);
      if (old != null) store.remove("zixun_user_labels", old);
      store.insert("zixun_user_labels", row);
      return ok(new JSONObject());
    });

    // The accounts' feed, a page at a time, each row with whether one follows its author.
    server.route("POST", "/qeeka/account/channel/home", req -> {
      JSONObject body = req.json();
      int index = body == null ? 0 : body.getIntValue("page_index");
      int size = body == null || body.getIntValue("page_size") <= 0 ? 10 : body.getIntValue("page_size");
      List<JSONObject> feed = store.all("zixun_qijiahao_feed");
      JSONArray records = new JSONArray();
      for (int i = index * size; i < Math.min(feed.size(), (index + 1) * size); i++) {
        JSONObject row = (JSONObject) feed.get(i).clone();
        row.put("has_subscribed", ZixunFeatRoutes.follows(store, req, row.getString("source_id")));
        records.add(row);
      }
      JSONObject answer = new JSONObject();
      answer.put("records", records);
      return ok(answer);
    });

    // The experts one does not follow yet.
    server.route("GET", "/answer-user/recommend", req -> {
      JSONArray records = new JSONArray();
      for (JSONObject expert : store.all("zixun_experts")) {
        if (!ZixunFeatRoutes.follows(store, req, expert.get("user_id"))) records.add(expert);
      }
      JSONObject answer = new JSONObject();
      answer.put("records", records);
      return ok(answer);
    });

    // The expert search: experts whose name or description holds the key, each with whether one follows them.
    server.route("POST", "/answer-user/search/by-key", req -> {
      JSONObject body = req.json();
      String key = body == null ? null : body.getString("key");
      if (key == null || key.isEmpty()) return fail(400, "请输入关键词");
      JSONArray records = new JSONArray();
      for (JSONObject expert : store.all("zixun_experts")) {
        String text = expert.getString("account_name") + " " + expert.getString("description");
        if (!text.contains(key)) continue;
        JSONObject row = (JSONObject) expert.clone();
        row.put("has_attention", ZixunFeatRoutes.follows(store, req, expert.get("user_id")));
        records.add(row);
      }
      JSONObject answer = new JSONObject();
      answer.put("records", records);
      return ok(answer);
    });

    // The caller's messages not yet read (none for nobody).
    server.route("GET", "/message/unread", req -> {
      int unread = 0;
      for (JSONObject message : store.where("zixun_messages", "user_id", ZixunDataRoutes.userId(store, req))) {
        if (!message.getBooleanValue("read")) unread++;
      }
      JSONObject answer = new JSONObject();
      answer.put("unread_count", unread);
      return ok(answer);
    });

    server.route("POST", "/promotion/obtain/check", req -> {
      JSONObject answer = new JSONObject();
      answer.put("current_time", String.valueOf(System.currentTimeMillis() / 1000));
      return ok(answer);
    });
  }

  private static Reply byChannel(Store store, String table, Request req) {
    String channel = req.param("channel_type");
    if (channel == null) return fail(400, "缺少广告位");
    JSONObject answer = new JSONObject();
    answer.put("records", new JSONArray(new java.util.ArrayList<>(store.where(table, "channel_type", channel))));
    return ok(answer);
  }

  /** Compares dotted version names part by part ("3.10.0" is newer than "3.9.2"). */
  static int compareVersions(String a, String b) {
    String[] x = a.split("\\."), y = b.split("\\.");
    for (int i = 0; i < Math.max(x.length, y.length); i++) {
      int p = i < x.length ? Integer.parseInt(x[i]) : 0;
      int q = i < y.length ? Integer.parseInt(y[i]) : 0;
      if (p != q) return Integer.compare(p, q);
    }
    return 0;
  }
}
