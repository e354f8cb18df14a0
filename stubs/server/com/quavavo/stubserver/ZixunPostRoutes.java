package com.quavavo.stubserver;

import static com.quavavo.stubserver.ZixunRoutes.fail;
import static com.quavavo.stubserver.ZixunRoutes.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the zixun post-writing endpoints that ZixunDataRoutes leaves out (paths of
 * com.selsavex.zixun.ZixunApiService): a poll made for a new post (vote/create) is kept in
 * zixun_polls, where vote/user/poll counts its votes; its options are numbered poll id * 10 + n. The
 * forum's post lists (new-note/search/by/community, new-note/search/hot) read zixun_posts: published
 * posts (no drafts; reviewed, or the caller's own), tops first, then newest, as the rows of PostItemBean.
 */
public final class ZixunPostRoutes implements Routes {

  @Override
  public void addTo(StubServer server) {
    Store store = server.store();

    server.route("POST", "/vote/create", req -> {
      JSONObject body = req.json();
      String title = body == null ? null : body.getString("vote_title");
      JSONArray contents = body == null ? null : body.getJSONArray("vote_contents");
      if (title == null || title.trim().isEmpty()) return fail(400, "请填写投票标题");
      if (contents == null || contents.size() < 2) return fail(400, "至少需要两个选项");
      JSONObject poll = new JSONObject();
      poll.put("title", title);
      poll.put("endtime", body.getString("end_time") == null ? "" : body.getString("end_time").replace(" ", "T"));
      poll.put("over", false);
      poll.put("voters", new JSONArray());
      store.insert("zixun_polls", poll);
      JSONArray options = new JSONArray();
      for (int i = 0; i < contents.size(); i++) {
        JSONObject option = new JSONObject();
        option.put("id", poll.getLongValue("id") * 10 + i + 1);
        option.put("text", contents.getString(i));
        option.put("tickettotal", 0);
        options.add(option);
      }
      poll.put("votecontentlist", options);
      JSONObject vote = (JSONObject) poll.clone();
      vote.remove("voters");
      JSONObject answer = new JSONObject();
      answer.put("vote", vote);
      return ok(answer);
    });

    server.route("POST", "/new-note/search/by/community", req -> {
      JSONObject body = req.json() == null ? new JSONObject() : req.json();
      String community = body.getString("community_new_id");
      boolean essence = body.getIntValue("sort_by") == 1;
      List<JSONObject> rows = new ArrayList<>();
      for (JSONObject post : published(store, req)) {
        if (community != null && !community.equals(post.getString("community_new_id"))) continue;
        if (essence && post.getIntValue("recommend") != 1) continue;
        rows.add(post);
      }
      return ok(page(store, body, rows));
    });

    server.route("POST", "/new-note/search/hot", req -> {
      List<JSONObject> rows = published(store, req);
      rows.sort((a, b) -> comments(store, b) - comments(store, a));
      return ok(page(store, req.json() == null ? new JSONObject() : req.json(), rows));
    });

    server.route("POST", "/message/interact/unread", req -> ok(new JSONObject()));
  }

  /** Posts a reader may see, tops first, then newest. */
  private static List<JSONObject> published(Store store, Request req) {
    String caller = ZixunDataRoutes.userId(store, req);
    List<JSONObject> rows = new ArrayList<>();
    for (JSONObject post : store.all("zixun_posts")) {
      if (post.getIntValue("status") == 1) continue;
      if (post.getIntValue("audit_status") != 1 && !caller.equals(post.getString("user_id"))) continue;
      rows.add(post);
    }
    rows.sort((a, b) -> a.getIntValue("top") != b.getIntValue("top")
        ? b.getIntValue("top") - a.getIntValue("top") : Long.compare(b.getLongValue("id"), a.getLongValue("id")));
    return rows;
  }

  private static int comments(Store store, JSONObject post) {
    return store.where("zixun_comments", "entity_id", post.getString("id")).size();
  }

  /** page_size rows from page_index (from 0), each as a list row. */
  private static JSONObject page(Store store, JSONObject body, List<JSONObject> rows) {
    int size = body.getInteger("page_size") == null ? 10 : Math.max(1, body.getIntValue("page_size"));
    int from = Math.max(0, body.getIntValue("page_index")) * size;
    JSONArray records = new JSONArray();
    for (int i = from; i < Math.min(rows.size(), from + size); i++) records.add(row(store, rows.get(i)));
    JSONObject answer = new JSONObject();
    answer.put("records", records);
    answer.put("total_records", rows.size());
    return answer;
  }

  /** A stored post as the list shows it: summary, pictures, community, counts and tags. */
  private static JSONObject row(Store store, JSONObject post) {
    JSONObject row = new JSONObject();
    row.put("id", post.getString("id"));
    row.put("title", post.getString("title"));
    row.put("user_id", post.getString("user_id"));
    JSONObject user = store.find("users", "id", post.getLongValue("user_id"));
    row.put("user_name", user == null ? "用户" + post.getString("user_id") : user.getString("nickname"));
    JSONArray images = new JSONArray();
    JSONArray content = post.getJSONArray("content");
    for (int i = 0; content != null && i < content.size(); i++) {
      JSONObject block = content.getJSONObject(i);
      if (block.getIntValue("type") == 1 && row.get("first_content_text") == null) row.put("first_content_text", block.getString("text"));
      if (block.getIntValue("type") == 2) {
        JSONObject image = new JSONObject();
        image.put("url", block.getString("url"));
        images.add(image);
      }
    }
    row.put("img_list", images);
    row.put("content_list", content);
    row.put("display_type", post.get("video") != null ? 1 : images.isEmpty() ? 4 : images.size() == 1 ? 2 : 3);
    row.put("video", post.get("video"));
    JSONObject community = store.find("zixun_communities", "id", post.getString("community_new_id"));
    if (community != null) {
      JSONObject base = new JSONObject();
      base.put("id", community.getString("id"));
      base.put("title", community.getString("title"));
      row.put("community", base);
    }
    row.put("comment_count", comments(store, post));
    row.put("is_top", post.getIntValue("top"));
    row.put("is_recommend", post.getIntValue("recommend"));
    row.put("is_locked", post.getIntValue("lock"));
    row.put("is_down", post.getIntValue("down"));
    row.put("has_vote", post.get("vote_id") != null);
    return row;
  }
}
