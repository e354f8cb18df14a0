package com.quavavo.stubserver;

import static com.quavavo.stubserver.ZixunRoutes.fail;
import static com.quavavo.stubserver.ZixunRoutes.ok;
import static com.quavavo.stubserver.ZixunRoutes.page;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The zixun video feed, guides, video seasons and a user's article list (paths of
 * com.selsavex.zixun.ZixunApiService). The feed
 * lists the video articles of zixun_articles (those with a video_url, ZixunFeatRoutes' table) with their
 * likes from zixun_votes; the recommended people are those videos' authors, followed or not by
 * zixun_follows; the specials come from zixun_specials (ZixunRoutes). Tables (seed/zxvideo.json):
 * zxvideo_banners, zxvideo_raiders_stages (name, raiders_category_list), zxvideo_raiders_headers (id: a
 * category id; note, special_list, video_list), zxvideo_raiders_articles (catid: a category id),
 * zxvideo_warm_seasons (category_name, data_list).
 */
public final class ZxVideoRoutes implements Routes {

  @Override
  public void addTo(StubServer server) {
    Store store = server.store();

    server.route("GET", "/ad/video", req -> {
      JSONObject answer = new JSONObject();
      answer.put("records", new JSONArray(new ArrayList<>(store.all("zxvideo_banners"))));
      return ok(answer);
    });

    // A page of the feed, page_index from 0.
    server.route("POST", "/article/video/search", req -> {
      JSONObject body = req.json() == null ? new JSONObject() : req.json();
      List<JSONObject> videos = videos(store);
      JSONArray records = new JSONArray();
      for (JSONObject video : page(videos, body)) {
        JSONObject row = new JSONObject();
        row.put("id", video.get("id"));
        row.put("entity_type", 1);
        row.put("title", video.get("title"));
        row.put("cover_img", video.get("share_image"));
        row.put("video_time", video.get("video_time"));
        row.put("views", String.valueOf(video.get("view_count")));
        row.put("reply_count", video.get("comment_count"));
        JSONObject votes = store.find("zixun_votes", "entity_id", video.get("id"));
        row.put("support_count", votes != null ? votes.getIntValue("count") : video.getIntValue("support_count"));
        row.put("has_supported", ZixunFeatRoutes.voted(store, req, video.get("id")));
        row.put("source", video.get("user_name"));
        row.put("source_id", video.get("user_id"));
        row.put("source_photo_url", video.get("user_photo_url"));
        records.add(row);
      }
      JSONObject answer = new JSONObject();
      answer.put("records", records);
      answer.put("total_records", videos.size());
      return ok(answer);
    });

    // page_size specials, each with its news as the rows under it.
    server.route("POST", "/special/random", req -> {
      JSONObject body = req.json() == null ? new JSONObject() : req.json();
      int size = body.getIntValue("page_size") <= 0 ? 1 : body.getIntValue("page_size");
      JSONArray records = new JSONArray();
      for (JSONObject special : store.all("zixun_specials")) {
        if (records.size() == size) break;
        JSONObject row = new JSONObject();
        row.put("title", special.get("title"));
        row.put("img", special.get("img"));
        row.put("link", special.getJSONObject("share").get("share_link"));
        JSONArray news = new JSONArray();
        for (Object item : special.getJSONArray("news_list")) {
          JSONObject entry = new JSONObject();
          entry.put("title", ((JSONObject) item).get("title"));
          entry.put("link", ((JSONObject) item).get("link"));
          news.add(entry);
        }
        row.put("news_list", news);
        records.add(row);
      }
      JSONObject answer = new JSONObject();
      answer.put("records", records);
      return ok(answer);
    });

    // The authors of the feed's videos, with how many videos each has.
    server.route("GET", "/answer-user/recommend/video", req -> {
      Map<String, JSONObject> authors = new LinkedHashMap<>();
      for (JSONObject video : videos(store)) {
        String id = video.getString("user_id");
        JSONObject author = authors.get(id);
        if (author == null) {
          author = new JSONObject();
          author.put("user_id", id);
          author.put("account_name", video.get("user_name"));
          author.put("photo_url", video.get("user_photo_url"));
          author.put("has_attention", ZixunFeatRoutes.follows(store, req, id));
          authors.put(id, author);
        }
        author.put("video_count", author.getIntValue("video_count") + 1);
      }
      JSONObject answer = new JSONObject();
      answer.put("records", new JSONArray(new ArrayList<>(authors.values())));
      return ok(answer);
    });

    server.route("GET", "/strategy/category", req -> {
      JSONArray stages = new JSONArray();
      for (JSONObject stage : store.all("zxvideo_raiders_stages")) {
        JSONObject row = new JSONObject();
        row.put("name", stage.get("name"));
        row.put("raiders_category_list", stage.get("raiders_category_list"));
        stages.add(row);
      }
      JSONObject answer = new JSONObject();
      answer.put("raiders_stage_list", stages);
      return ok(answer);
    });

    server.route("GET", "/strategy/category/detail", req -> {
      JSONObject header = store.find("zxvideo_raiders_headers", "id", req.param("id"));
      if (header == null) return fail(404, "分类不存在");
      JSONObject answer = new JSONObject();
      answer.put("note", header.get("note"));
      answer.put("special_list", header.get("special_list"));
      answer.put("video_list", header.get("video_list"));
      return ok(answer);
    });

    // A category's (catid) articles, page_index from 0.
    server.route("POST", "/strategy/article/search", req -> {
      JSONObject body = req.json() == null ? new JSONObject() : req.json();
      List<JSONObject> articles = store.where("zxvideo_raiders_articles", "catid", body.get("catid"));
      JSONArray records = new JSONArray();
      for (JSONObject article : page(articles, body)) {
        JSONObject row = (JSONObject) article.clone();
        row.remove("catid");
        records.add(row);
      }
      JSONObject answer = new JSONObject();
      answer.put("article_list", records);
      answer.put("total_records", articles.size());
      return ok(answer);
    });

    // A user's (user_id) articles and videos (entity_type 5), page_index from 0: the article tab of a
    // user's page, whose empty list links to the guides; article/video-list: the video tab, videos only.
    server.route("POST", "/article/list", req -> userArticles(store, req, false));
    server.route("POST", "/article/video-list", req -> userArticles(store, req, true));

    server.route("GET", "/warm-home/list", req -> {
      JSONArray seasons = new JSONArray();
      for (JSONObject season : store.all("zxvideo_warm_seasons")) {
        JSONObject row = new JSONObject();
        row.put("category_name", season.get("category_name"));
        row.put("data_list", season.get("data_list"));
        seasons.add(row);
      }
      JSONObject answer = new JSONObject();
      answer.put("records", seasons);
      return ok(answer);
    });

    // The TJJ tracker (TjjTracker, base ApiConfig.baseUrl + "tjj/"): a log sent at once is a GET of
    // <action>.gif with its query; cached logs come as a POST batch/ of [{action, data: query}]. Each log
    // is kept in "tjj_logs" as its action and query fields.
    server.route("GET", "/tjj/*", req -> {
      JSONObject log = new JSONObject(new LinkedHashMap<String, Object>(req.params));
      log.put("action", req.path.substring("/tjj/".length()));
      store.insert("tjj_logs", log);
      return new Reply(200, "image/gif", new byte[0]);
    });
    server.route("POST", "/tjj/batch/", req -> {
      for (Object item : JSONArray.parseArray(req.text())) {
        Map<String, String> fields = new LinkedHashMap<>();
        Request.parse(((JSONObject) item).getString("data"), fields);
        JSONObject log = new JSONObject(new LinkedHashMap<String, Object>(fields));
        log.put("action", ((JSONObject) item).getString("action"));
        store.insert("tjj_logs", log);
      }
      return Reply.status(200, "ok");
    });
  }

  private static Reply userArticles(Store store, Request req, boolean videosOnly) {
    JSONObject body = req.json() == null ? new JSONObject() : req.json();
    List<JSONObject> articles = new ArrayList<>();
    for (JSONObject article : store.where("zixun_articles", "user_id", body.getString("user_id"))) {
      if (!videosOnly || article.get("video_url") != null) articles.add(article);
    }
    JSONArray records = new JSONArray();
    for (JSONObject article : page(articles, body)) {
      JSONObject row = new JSONObject();
      row.put("id", article.get("id"));
      row.put("entity_type", article.get("video_url") != null ? 5 : 1);
      row.put("title", article.get("title"));
      row.put("img", article.get("share_image"));
      row.put("link", article.get("share_link"));
      row.put("view_count", article.get("view_count"));
      records.add(row);
    }
    JSONObject answer = new JSONObject();
    answer.put("article_list", records);
    answer.put("total_records", articles.size());
    return ok(answer);
  }

  private static List<JSONObject> videos(Store store) {
    List<JSONObject> videos = new ArrayList<>();
    for (JSONObject article : store.all("zixun_articles")) {
      if (article.get("video_url") != null) videos.add(article);
    }
    return videos;
  }
}
