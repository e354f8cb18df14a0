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
 * posts (no drafts; reviewed, or the caller's own), tops first, then newest, as the rows of PostItemBean;
 * new-note/{id} is one of them, new-note/audit a moderator's review of a waiting post, and
 * message/interact/unread counts the caller's unread INTERACT messages in zixun_messages; community-new/detail
 * is a community's header (zixun_communities, with its visits and likers), community-new/like(/cancel) its like.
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

    // A community's page: its posts and their comments counted, each visit counted, the tops listed,
    // and whether the caller likes it (community-new/like, like/cancel keep the likers).
    server.route("GET", "/community-new/detail", req -> {
      JSONObject community = store.find("zixun_communities", "id", req.param("id"));
      if (community == null) return fail(404, "圈子不存在");
      community.put("browse_count", community.getIntValue("browse_count") + 1);
      int notes = 0;
      int comments = 0;
      JSONArray tops = new JSONArray();
      for (JSONObject post : published(store, req)) {
        if (!community.getString("id").equals(post.getString("community_new_id"))) continue;
        notes++;
        comments += comments(store, post);
        if (post.getIntValue("top") == 1) {
          JSONObject top = new JSONObject();
          top.put("id", post.getString("id"));
          top.put("title", post.getString("title"));
          tops.add(top);
        }
      }
      JSONObject answer = new JSONObject();
      answer.put("id", community.getString("id"));
      answer.put("title", community.getString("title"));
      answer.put("icon_url", community.getString("icon_url"));
      answer.put("browse_count", community.getIntValue("browse_count"));
      answer.put("note_count", notes);
      answer.put("comment_count", comments);
      answer.put("note_list", tops);
      answer.put("topic_list", community.getJSONArray("topic_list"));
      answer.put("has_collected", likers(community).contains(ZixunDataRoutes.userId(store, req)));
      return ok(answer);
    });

    for (String path : new String[] {"/community-new/like", "/community-new/like/cancel"}) {
      server.route("POST", path, req -> {
        JSONObject body = req.json() == null ? new JSONObject() : req.json();
        JSONObject community = store.find("zixun_communities", "id", body.getString("entity_id"));
        if (community == null) return fail(404, "圈子不存在");
        JSONArray likers = likers(community);
        String caller = ZixunDataRoutes.userId(store, req);
        if (path.endsWith("cancel")) {
          likers.remove(caller);
        } else if (!likers.contains(caller)) {
          likers.add(caller);
        }
        return ok(new JSONObject());
      });
    }

    // The path the app names ends in a space; the count is of the caller's interaction messages not yet read.
    server.route("POST", "/message/interact/unread*", req -> {
      int count = 0;
      for (JSONObject message : store.where("zixun_messages", "user_id", ZixunDataRoutes.userId(store, req))) {
        if ("INTERACT".equals(message.getString("type")) && !message.getBooleanValue("read")) count++;
      }
      JSONObject answer = new JSONObject();
      answer.put("count", count);
      return ok(answer);
    });

    // A moderator's review: status 1 lets the post through, 2 turns it down.
    server.route("POST", "/new-note/audit", req -> {
      JSONObject body = req.json() == null ? new JSONObject() : req.json();
      String caller = ZixunDataRoutes.userId(store, req);
      if (store.find("zixun_moderators", "user_id", caller) == null) return fail(403, "没有管理权限");
      JSONObject post = store.find("zixun_posts", "id", body.getString("id"));
      if (post == null) return fail(404, "帖子不存在");
      int status = body.getIntValue("status");
      if (status != 1 && status != 2) return fail(400, "审核状态不正确");
      post.put("audit_status", status);
      return ok(new JSONObject());
    });

    // A post's page (new-note/{id}): one the reader may see, as its row with the community as master.
    server.route("GET", "/new-note/*", req -> {
      String id = req.path.substring("/new-note/".length());
      for (JSONObject post : published(store, req)) {
        if (!post.getString("id").equals(id)) continue;
        JSONObject answer = new JSONObject();
        answer.put("detail", row(store, post));
        return ok(answer);
      }
      return fail(404, "帖子不存在");
    });
  }

  private static JSONArray likers(JSONObject community) {
    if (community.getJSONArray("likers") == null) community.put("likers", new JSONArray());
    return community.getJSONArray("likers");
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
