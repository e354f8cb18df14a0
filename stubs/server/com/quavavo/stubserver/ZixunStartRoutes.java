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
 * zixun_user_labels (written by user/label/submit).
 */
public final class ZixunStartRoutes implements Routes {

  /** The index sections of the home feed, each answered from its own table. */
  private static final String[] SECTIONS = {"case", "video", "picture", "note", "diary", "question"};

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

    server.route("GET", "/message/unread", req -> {
      JSONObject answer = new JSONObject();
      answer.put("unread_count", 0);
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
