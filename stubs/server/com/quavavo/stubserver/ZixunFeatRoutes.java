package com.quavavo.stubserver;

import static com.quavavo.stubserver.ZixunRoutes.fail;
import static com.quavavo.stubserver.ZixunRoutes.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.List;

/**
 * The zixun follow, collect and like endpoints (paths of com.selsavex.zixun.ZixunApiService that the
 * ui/component buttons and the article screens call). Each records the state in a table and answers the
 * entity's new count; the first follow or like of an entity earns the coins of its row in
 * zixun_coin_rules (seed/zixunfeat.json). Tables: zixun_follows (attention_id), zixun_collects
 * (entity_id, entity_type), zixun_votes (entity_id, entity_type, count, voted), zixun_coin_rules (action, coin).
 */
public final class ZixunFeatRoutes implements Routes {

  @Override
  public void addTo(StubServer server) {
    Store store = server.store();

    server.route("POST", "/subscribe/attention", req -> {
      String id = field(req, "attention_id");
      if (id == null) return fail(400, "缺少关注对象");
      JSONObject answer = new JSONObject();
      if (store.find("zixun_follows", "attention_id", id) == null) {
        JSONObject row = new JSONObject();
        row.put("attention_id", id);
        store.insert("zixun_follows", row);
        answer.put("coin", coinOnce(store, "follow", id));
      }
      answer.put("count", store.where("zixun_follows", "attention_id", id).size());
      return ok(answer);
    });

    server.route("POST", "/subscribe/attention/cancel", req -> {
      String id = field(req, "attention_id");
      if (id == null) return fail(400, "缺少关注对象");
      JSONObject row = store.find("zixun_follows", "attention_id", id);
      if (row != null) store.remove("zixun_follows", row);
      return ok(new JSONObject());
    });

    server.route("POST", "/collect", req -> {
      String id = field(req, "entity_id");
      if (id == null) return fail(400, "缺少收藏对象");
      if (store.find("zixun_collects", "entity_id", id) == null) {
        JSONObject row = new JSONObject();
        row.put("entity_id", id);
        row.put("entity_type", field(req, "entity_type"));
        store.insert("zixun_collects", row);
      }
      return ok(new JSONObject());
    });

    server.route("POST", "/collect/cancel", req -> {
      JSONObject row = store.find("zixun_collects", "entity_id", field(req, "entity_id"));
      if (row == null) return fail(404, "未收藏");
      store.remove("zixun_collects", row);
      return ok(new JSONObject());
    });

    // An article or video with the reader's state: has_collected and has_supported from the tables above,
    // its like count from zixun_votes once liked.
    server.route("GET", "/article/*", req -> {
      String id = req.path.substring("/article/".length());
      JSONObject article = store.find("zixun_articles", "id", id);
      if (article == null) return fail(404, "文章不存在");
      JSONObject answer = new JSONObject();
      answer.putAll(article);
      answer.put("has_collected", store.find("zixun_collects", "entity_id", id) != null);
      JSONObject votes = store.find("zixun_votes", "entity_id", id);
      if (votes != null) {
        answer.put("support_count", votes.getIntValue("count"));
        answer.put("has_supported", votes.getBooleanValue("voted"));
      }
      answer.put("has_subscribed", store.find("zixun_follows", "attention_id", article.get("user_id")) != null);
      return ok(answer);
    });

    // The diary list's filter: categories with their labels.
    server.route("GET", "/diary/category", req -> {
      JSONObject answer = new JSONObject();
      answer.put("categories", new JSONArray(new java.util.ArrayList<>(store.all("zixun_diary_categories"))));
      return ok(answer);
    });

    // Diaries holding every chosen label (label_list of {label_id, category_id}; an empty id is "all"),
    // page_index from 0.
    server.route("POST", "/diary/search", req -> {
      JSONObject body = req.json() == null ? new JSONObject() : req.json();
      JSONArray chosen = body.getJSONArray("label_list");
      List<JSONObject> found = new java.util.ArrayList<>();
      for (JSONObject diary : store.all("zixun_diaries")) {
        boolean all = true;
        for (int i = 0; chosen != null && i < chosen.size(); i++) {
          String label = chosen.getJSONObject(i).getString("label_id");
          if (label != null && !label.isEmpty() && !diary.getJSONArray("labels").contains(label)) all = false;
        }
        if (all) found.add(diary);
      }
      int size = body.getIntValue("page_size") <= 0 ? 10 : body.getIntValue("page_size");
      int from = Math.max(0, body.getIntValue("page_index")) * size;
      JSONArray records = new JSONArray();
      for (int i = from; i < Math.min(found.size(), from + size); i++) {
        JSONObject row = new JSONObject();
        row.putAll(found.get(i));
        row.remove("labels");
        row.remove("sections");
        records.add(row);
      }
      JSONObject answer = new JSONObject();
      answer.put("records", records);
      answer.put("total_records", found.size());
      return ok(answer);
    });

    server.route("POST", "/diary/detail", req -> {
      JSONObject diary = store.find("zixun_diaries", "id", field(req, "id"));
      if (diary == null) return fail(404, "日记不存在");
      JSONObject answer = new JSONObject();
      answer.putAll(diary);
      return ok(answer);
    });

    server.route("POST", "/support", req -> vote(store, req, true));
    server.route("POST", "/support/cancel", req -> vote(store, req, false));
  }

  /**
   * A page of zixun_specials as the topic square's rows (getTopicList reads "list" from the special/list
   * answer): page_index from 1, page_size rows, each with its link and news.
   */
  static JSONArray topicPage(Store store, Request req) {
    JSONObject body = req.json();
    int index = body == null ? 1 : Math.max(1, body.getIntValue("page_index"));
    int size = body == null || body.getIntValue("page_size") <= 0 ? 10 : body.getIntValue("page_size");
    List<JSONObject> all = store.all("zixun_specials");
    JSONArray page = new JSONArray();
    for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) {
      JSONObject special = all.get(i);
      JSONObject topic = new JSONObject();
      topic.put("id", special.get("id"));
      topic.put("img", special.get("img"));
      topic.put("link", special.getJSONObject("share").get("share_link"));
      topic.put("news_list", special.get("news_list"));
      page.add(topic);
    }
    return page;
  }

  private static Reply vote(Store store, Request req, boolean on) {
    String id = field(req, "entity_id");
    if (id == null) return fail(400, "缺少点赞对象");
    JSONObject row = store.find("zixun_votes", "entity_id", id);
    if (row == null) {
      row = new JSONObject();
      row.put("entity_id", id);
      row.put("entity_type", field(req, "entity_type"));
      row.put("count", 0);
      row.put("voted", false);
      store.insert("zixun_votes", row);
    }
    JSONObject answer = new JSONObject();
    if (on != row.getBooleanValue("voted")) {
      row.put("voted", on);
      row.put("count", Math.max(0, row.getIntValue("count") + (on ? 1 : -1)));
      if (on) answer.put("coin", coinOnce(store, "vote", id));
    }
    answer.put("count", row.getIntValue("count"));
    return ok(answer);
  }

  /** The coins of {@code action}'s rule, the first time only for {@code entityId}. */
  private static long coinOnce(Store store, String action, String entityId) {
    String key = action + ":" + entityId;
    if (store.find("zixun_coin_awards", "key", key) != null) return 0;
    JSONObject award = new JSONObject();
    award.put("key", key);
    store.insert("zixun_coin_awards", award);
    JSONObject rule = store.find("zixun_coin_rules", "action", action);
    return rule == null ? 0 : rule.getLongValue("coin");
  }

  private static String field(Request req, String name) {
    JSONObject body = req.json();
    if (body != null && body.containsKey(name)) return body.getString(name);
    return req.param(name);
  }
}
