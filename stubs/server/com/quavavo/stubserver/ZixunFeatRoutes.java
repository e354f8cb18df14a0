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
 * zixun_coin_rules (seed/zixunfeat.json). Each belongs to its caller (ZixunDataRoutes.caller). Tables:
 * zixun_follows (user_id, attention_id), zixun_collects (user_id, entity_id, entity_type), zixun_votes
 * (entity_id, entity_type, count, voters), zixun_coin_rules (action, coin); a comment's author is its caller.
 */
public final class ZixunFeatRoutes implements Routes {

  @Override
  public void addTo(StubServer server) {
    Store store = server.store();

    server.route("POST", "/subscribe/attention", req -> {
      String id = field(req, "attention_id");
      if (id == null) return fail(400, "缺少关注对象");
      String caller = ZixunDataRoutes.caller(store, req);
      JSONObject answer = new JSONObject();
      if (!follows(store, req, id)) {
        JSONObject row = new JSONObject();
        row.put("user_id", caller);
        row.put("attention_id", id);
        store.insert("zixun_follows", row);
        answer.put("coin", coinOnce(store, caller, "follow", id));
      }
      answer.put("count", store.where("zixun_follows", "attention_id", id).size());
      return ok(answer);
    });

    server.route("POST", "/subscribe/attention/cancel", req -> {
      String id = field(req, "attention_id");
      if (id == null) return fail(400, "缺少关注对象");
      JSONObject row = store.find("zixun_follows", "user_id", ZixunDataRoutes.caller(store, req), "attention_id", id);
      if (row != null) store.remove("zixun_follows", row);
      return ok(new JSONObject());
    });

    server.route("POST", "/collect", req -> {
      String id = field(req, "entity_id");
      if (id == null) return fail(400, "缺少收藏对象");
      String caller = ZixunDataRoutes.caller(store, req);
      if (!collected(store, req, id)) {
        JSONObject row = new JSONObject();
        row.put("user_id", caller);
        row.put("entity_id", id);
        row.put("entity_type", field(req, "entity_type"));
        store.insert("zixun_collects", row);
      }
      return ok(new JSONObject());
    });

    server.route("POST", "/collect/cancel", req -> {
      JSONObject row = store.find("zixun_collects", "user_id", ZixunDataRoutes.caller(store, req), "entity_id", field(req, "entity_id"));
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
      answer.put("has_collected", collected(store, req, id));
      JSONObject votes = store.find("zixun_votes", "entity_id", id);
      if (votes != null) {
        answer.put("support_count", votes.getIntValue("count"));
        answer.put("has_supported", voted(store, req, id));
      }
      answer.put("has_subscribed", follows(store, req, article.get("user_id")));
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
    // HOT_LIKES times) apart; total_records counts the others. Likes come from zixun_votes. order_by:
    // time_asc (as written), time_desc (newest first) or owner (the post's or article's author's only).
    server.route("POST", "/comment/list", req -> {
      JSONObject body = req.json() == null ? new JSONObject() : req.json();
      String entity = body.getString("entity_id");
      String order = body.getString("order_by");
      JSONObject owned = store.find("zixun_posts", "id", entity);
      if (owned == null) owned = store.find("zixun_articles", "id", entity);
      List<JSONObject> comments = store.where("zixun_comments", "entity_id", entity);
      if ("time_desc".equals(order)) java.util.Collections.reverse(comments);
      if ("owner".equals(order)) {
        String owner = owned == null ? null : owned.getString("user_id");
        comments.removeIf(comment -> owner == null || !owner.equals(comment.getString("user_id")));
      }
      JSONArray hot = new JSONArray();
      List<JSONObject> others = new java.util.ArrayList<>();
      for (JSONObject comment : comments) {
        JSONObject row = withLikes(store, req, comment);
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

    // A comment (words, pictures or both; the next floor of its entity), or a reply when comment_id names the
    // comment answered (quoting its author, words, pictures and floor; a row of its entity's comments like any
    // other); the entity's count rises.
    server.route("POST", "/comment/add", req -> {
      JSONObject body = req.json();
      String content = body == null ? null : body.getString("content");
      JSONArray images = body == null ? null : body.getJSONArray("image_list");
      if ((content == null || content.trim().isEmpty()) && (images == null || images.isEmpty())) return fail(400, "评论内容不能为空");
      String caller = ZixunDataRoutes.caller(store, req);
      JSONObject user = store.find("users", "id", caller);
      JSONObject comment = new JSONObject();
      comment.put("entity_id", body.getString("entity_id"));
      comment.put("entity_type", body.get("entity_type"));
      comment.put("content", content);
      comment.put("image_list", body.get("image_list"));
      comment.put("format_time", "刚刚");
      comment.put("user_id", caller);
      comment.put("user_name", user == null ? "用户" + caller : user.getString("nickname"));
      comment.put("user_photo", user == null ? null : user.getString("photo_url"));
      comment.put("floor", store.where("zixun_comments", "entity_id", comment.get("entity_id")).size() + 1);
      if (body.get("comment_id") != null) {
        JSONObject parent = store.find("zixun_comments", "id", body.getString("comment_id"));
        if (parent == null) return fail(404, "评论不存在");
        comment.put("reply_to", parent.get("id"));
        comment.put("comment_user_id", parent.get("user_id"));
        comment.put("comment_user_name", parent.get("user_name"));
        comment.put("comment_content", parent.get("content"));
        comment.put("comment_image_list", parent.get("image_list"));
        comment.put("comment_floor", store.where("zixun_comments", "entity_id", parent.get("entity_id")).indexOf(parent) + 1);
        parent.put("reply_count", parent.getIntValue("reply_count") + 1);
      }
      store.insert("zixun_comments", comment);
      comment.put("id", String.valueOf(comment.get("id")));
      JSONObject article = store.find("zixun_articles", "id", body.getString("entity_id"));
      if (article != null) article.put("comment_count", article.getIntValue("comment_count") + 1);
      return ok(withLikes(store, req, comment));
    });

    server.route("POST", "/report", req -> {
      JSONObject body = req.json();
      if (body == null || body.get("entity_id") == null) return fail(400, "缺少举报对象");
      store.insert("zixun_reports", (JSONObject) body.clone());
      return ok(new JSONObject());
    });

    // The diary list's filter: categories with their labels (the second tab is the area, which the list sends by
    // its name).
    server.route("GET", "/diary/category", req -> {
      JSONObject answer = new JSONObject();
      answer.put("categories", new JSONArray(new java.util.ArrayList<>(store.all("zixun_diary_categories"))));
      return ok(answer);
    });

    // Diaries holding every chosen label (label_list of {label_id, category_id}; an empty id is "all") and
    // within the area asked ("90㎡以下", "90-120㎡", "120㎡以上"), page_index from 0.
    server.route("POST", "/diary/search", req -> {
      JSONObject body = req.json() == null ? new JSONObject() : req.json();
      JSONArray chosen = body.getJSONArray("label_list");
      List<JSONObject> found = new java.util.ArrayList<>();
      for (JSONObject diary : store.all("zixun_diaries")) {
        boolean all = body.getString("area") == null || inArea(diary.getString("area"), body.getString("area"));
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
      detail.put("has_attention", follows(store, req, diary.get("user_id")));
      JSONObject answer = new JSONObject();
      answer.put("diary", detail);
      return ok(answer);
    });

    server.route("POST", "/support", req -> vote(store, req, true));
    server.route("POST", "/support/cancel", req -> vote(store, req, false));
  }

  /** Whether an area ("89㎡") lies in the range an area label names: below it (以下), from it (以上) or from-to. */
  private static boolean inArea(String area, String label) {
    List<Integer> bounds = numbers(label);
    List<Integer> size = numbers(area == null ? "" : area);
    if (bounds.isEmpty() || size.isEmpty()) return label.equals(area);
    if (label.contains("以下")) return size.get(0) < bounds.get(0);
    if (label.contains("以上")) return size.get(0) >= bounds.get(0);
    return bounds.size() > 1 ? size.get(0) >= bounds.get(0) && size.get(0) < bounds.get(1) : label.equals(area);
  }

  private static List<Integer> numbers(String text) {
    List<Integer> found = new java.util.ArrayList<>();
    java.util.regex.Matcher number = java.util.regex.Pattern.compile("\\d+").matcher(text);
    while (number.find()) found.add(Integer.parseInt(number.group()));
    return found;
  }

  /** Likes that make a comment hot. */
  private static final int HOT_LIKES = 10;

  /** A comment as its reader sees it: its likes, and is_self when the reader wrote it. */
  static JSONObject withLikes(Store store, Request req, JSONObject comment) {
    JSONObject row = new JSONObject();
    row.putAll(comment);
    JSONObject votes = store.find("zixun_votes", "entity_id", comment.get("id"));
    if (votes != null) {
      row.put("support_count", votes.getIntValue("count"));
      row.put("has_supported", voted(store, req, comment.get("id")));
    }
    String reader = ZixunDataRoutes.userId(store, req);
    row.put("is_self", reader != null && reader.equals(comment.getString("user_id")));
    return row;
  }

  /** Whether the request's user follows {@code user} (nobody follows no one). */
  static boolean follows(Store store, Request req, Object user) {
    String caller = ZixunDataRoutes.userId(store, req);
    return caller != null && store.find("zixun_follows", "user_id", caller, "attention_id", user) != null;
  }

  /** Whether the request's user has collected {@code entity}. */
  static boolean collected(Store store, Request req, Object entity) {
    String caller = ZixunDataRoutes.userId(store, req);
    return caller != null && store.find("zixun_collects", "user_id", caller, "entity_id", entity) != null;
  }

  /** Whether the request's user likes {@code entity} (its zixun_votes row's voters). */
  static boolean voted(Store store, Request req, Object entity) {
    String caller = ZixunDataRoutes.userId(store, req);
    JSONObject row = store.find("zixun_votes", "entity_id", entity);
    return caller != null && row != null && row.getJSONArray("voters") != null && row.getJSONArray("voters").contains(caller);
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
    String caller = ZixunDataRoutes.caller(store, req);
    JSONObject row = store.find("zixun_votes", "entity_id", id);
    if (row == null) {
      row = new JSONObject();
      row.put("entity_id", id);
      row.put("entity_type", field(req, "entity_type"));
      row.put("count", 0);
      store.insert("zixun_votes", row);
    }
    if (row.getJSONArray("voters") == null) row.put("voters", new JSONArray());
    JSONObject answer = new JSONObject();
    if (on != row.getJSONArray("voters").contains(caller)) {
      if (on) row.getJSONArray("voters").add(caller); else row.getJSONArray("voters").remove(caller);
      row.put("count", Math.max(0, row.getIntValue("count") + (on ? 1 : -1)));
      if (on) answer.put("coin", coinOnce(store, caller, "vote", id));
    }
    answer.put("count", row.getIntValue("count"));
    return ok(answer);
  }

  /** The coins of {@code action}'s rule, the first time only for {@code entityId} and the caller. */
  private static long coinOnce(Store store, String caller, String action, String entityId) {
    String key = caller + ":" + action + ":" + entityId;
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
