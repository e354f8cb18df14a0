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

    // Videos related to one: the other videos, page_size of them from page_index (from 0), each with its author
    // as the source.
    server.route("POST", "/article/related", req -> {
      JSONObject body = req.json() == null ? new JSONObject() : req.json();
      String id = body.getString("id");
      List<JSONObject> videos = new java.util.ArrayList<>();
      for (JSONObject article : store.all("zixun_articles")) {
        if (article.get("video_url") != null && !String.valueOf(article.get("id")).equals(id)) videos.add(article);
      }
      JSONArray records = new JSONArray();
      for (JSONObject video : ZixunRoutes.page(videos, body)) {
        JSONObject row = new JSONObject();
        row.put("id", video.get("id"));
        row.put("title", video.get("title"));
        row.put("cover_image", video.get("share_image"));
        row.put("time", video.get("video_time"));
        row.put("view_count", video.get("view_count"));
        row.put("source", video.get("user_name"));
        row.put("source_photo_url", video.get("user_photo_url"));
        records.add(row);
      }
      JSONObject answer = new JSONObject();
      answer.put("records", records);
      return ok(answer);
    });

    // An entity's comments, page_index from 0: on the first page the hot ones (liked at least
    // HOT_LIKES times) apart; total_records counts the others. Likes come from zixun_votes.
    server.route("POST", "/comment/list", req -> {
      JSONObject body = req.json() == null ? new JSONObject() : req.json();
      String entity = body.getString("entity_id");
      JSONArray hot = new JSONArray();
      List<JSONObject> others = new java.util.ArrayList<>();
      for (JSONObject comment : store.where("zixun_comments", "entity_id", entity)) {
        JSONObject row = withLikes(store, comment);
        if (row.getIntValue("support_count") >= HOT_LIKES) hot.add(row); else others.add(row);
      }
      int size = body.getIntValue("page_size") <= 0 ? 10 : body.getIntValue("page_size");
      int index = Math.max(0, body.getIntValue("page_index"));
      JSONArray records = new JSONArray();
      for (int i = index * size; i < Math.min(others.size(), (index + 1) * size); i++) records.add(others.get(i));
      JSONObject answer = new JSONObject();
      if (index == 0) answer.put("hot_list", hot);
      answer.put("records", records);
      answer.put("total_records", others.size());
      return ok(answer);
    });

    // A comment (words, pictures or both), or a reply when comment_id names the comment answered; the entity's
    // count rises.
    server.route("POST", "/comment/add", req -> {
      JSONObject body = req.json();
      String content = body == null ? null : body.getString("content");
      JSONArray images = body == null ? null : body.getJSONArray("image_list");
      if ((content == null || content.trim().isEmpty()) && (images == null || images.isEmpty())) return fail(400, "评论内容不能为空");
      JSONObject comment = new JSONObject();
      comment.put("entity_id", body.getString("entity_id"));
      comment.put("entity_type", body.get("entity_type"));
      comment.put("content", content);
      comment.put("image_list", body.get("image_list"));
      comment.put("format_time", "刚刚");
      comment.put("user_name", "我");
      comment.put("is_self", true);
      if (body.get("comment_id") != null) {
        JSONObject parent = store.find("zixun_comments", "id", body.getString("comment_id"));
        if (parent == null) return fail(404, "评论不存在");
        comment.put("reply_to", parent.get("id"));
        comment.put("comment_user_id", parent.get("user_id"));
        comment.put("comment_user_name", parent.get("user_name"));
        parent.put("reply_count", parent.getIntValue("reply_count") + 1);
        store.insert("zixun_comment_replies", comment);
      } else {
        store.insert("zixun_comments", comment);
      }
      comment.put("id", String.valueOf(comment.get("id")));
      JSONObject article = store.find("zixun_articles", "id", body.getString("entity_id"));
      if (article != null) article.put("comment_count", article.getIntValue("comment_count") + 1);
      return ok(comment);
    });

    server.route("POST", "/report", req -> {
      JSONObject body = req.json();
      if (body == null || body.get("entity_id") == null) return fail(400, "缺少举报对象");
      store.insert("zixun_reports", (JSONObject) body.clone());
      return ok(new JSONObject());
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
      JSONArray records = new JSONArray();
      for (JSONObject diary : ZixunRoutes.page(found, body)) {
        JSONObject row = new JSONObject();
        row.putAll(diary);
        row.remove("labels");
        row.remove("diary_section_list");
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
      JSONObject detail = new JSONObject();
      detail.putAll(diary);
      detail.remove("labels");
      detail.put("nick_name", diary.get("nickname"));
      detail.put("has_attention", store.find("zixun_follows", "attention_id", diary.get("user_id")) != null);
      JSONObject answer = new JSONObject();
      answer.put("diary", detail);
      return ok(answer);
    });

    server.route("POST", "/support", req -> vote(store, req, true));
    server.route("POST", "/support/cancel", req -> vote(store, req, false));
  }

  /** Likes that make a comment hot. */
  private static final int HOT_LIKES = 10;

  private static JSONObject withLikes(Store store, JSONObject comment) {
    JSONObject row = new JSONObject();
    row.putAll(comment);
    JSONObject votes = store.find("zixun_votes", "entity_id", comment.get("id"));
    if (votes != null) {
      row.put("support_count", votes.getIntValue("count"));
      row.put("has_supported", votes.getBooleanValue("voted"));
    }
    return row;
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

  /** A like of an entity, or of one of its comments when comment_id is given. */
  static Reply vote(Store store, Request req, boolean on) {
    String id = field(req, "comment_id") != null ? field(req, "comment_id") : field(req, "entity_id");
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
