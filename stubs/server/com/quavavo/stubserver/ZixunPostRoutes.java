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
 * forum's post lists (new-note/search/by/community and its /recommend essence, new-note/search/hot) read zixun_posts: published
 * posts (no drafts; reviewed, or the caller's own), tops first, then newest, as the rows of PostItemBean (likes
 * from zixun_votes, the caller's like and collect, editable by its author);
 * new-note/{id} is one of them, new-note/audit a moderator's review of a waiting post, and
 * message/interact/unread counts the caller's unread INTERACT messages in zixun_messages; community-new/detail
 * is a community's header (zixun_communities, with its visits, likers and topic_list), index/note the home feed's
 * circles with their comments, community-new/get-by-second
 * a topic's community with its topics (a topic's posts have the topic's id as community), community-new/like(/cancel) its like;
 * user/my-circle/info and the my-forum lists (history-notes, history-note-comments, collect-notes,
 * message/interact/list) are the caller's level (ZixunTaskRoutes' LEVELS and MEDALS), posts, comments
 * (those whose user_id is the caller), collected posts (zixun_collects) and INTERACT messages; video/upload-sign a video
 * post's upload signature.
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

    // A community's posts (the latest first, or its essence: sort_by 1, or the recommend path).
    for (String path : new String[] {"/new-note/search/by/community", "/new-note/search/by/community/recommend"}) {
      server.route("POST", path, req -> {
        JSONObject body = req.json() == null ? new JSONObject() : req.json();
        String community = body.getString("community_new_id");
        boolean essence = body.getIntValue("sort_by") == 1 || path.endsWith("recommend");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject post : published(store, req)) {
          if (community != null && !community.equals(post.getString("community_new_id"))) continue;
          if (essence && post.getIntValue("recommend") != 1) continue;
          rows.add(post);
        }
        return ok(page(store, req, body, rows));
      });
    }

    // A topic's community (get-by-second?id= a topic, or the community itself): its title and topics.
    server.route("GET", "/community-new/get-by-second", req -> {
      String id = req.param("id");
      for (JSONObject community : store.all("zixun_communities")) {
        JSONArray topics = community.getJSONArray("topic_list");
        boolean holds = id != null && id.equals(community.getString("id"));
        for (int i = 0; !holds && topics != null && i < topics.size(); i++) holds = id != null && id.equals(topics.getJSONObject(i).getString("id"));
        if (!holds) continue;
        JSONObject answer = new JSONObject();
        answer.put("id", community.getString("id"));
        answer.put("title", community.getString("title"));
        answer.put("icon_url", community.getString("icon_url"));
        answer.put("topic_list", topics);
        return ok(answer);
      }
      return fail(404, "圈子不存在");
    });

    // A video post's upload signature (the video upload itself is the UGC stand-in's, which is not available here).
    server.route("POST", "/video/upload-sign", req -> {
      JSONObject answer = new JSONObject();
      answer.put("sign", java.util.UUID.randomUUID().toString());
      return ok(answer);
    });

    server.route("POST", "/new-note/search/hot", req -> {
      List<JSONObject> rows = published(store, req);
      rows.sort((a, b) -> comments(store, b) - comments(store, a));
      return ok(page(store, req, req.json() == null ? new JSONObject() : req.json(), rows));
    });

    // My forum: the header (the level the caller's coins reach and the coins to the next, medals
    // earned, posts, the sign-in not yet done today, identity check), then its lists: my posts, my
    // comments (with the post they are on), my collected posts and my interaction messages (read once
    // listed).
    server.route("GET", "/user/my-circle/info", req -> {
      String caller = ZixunDataRoutes.caller(store, req);
      JSONObject wallet = ZixunDataRoutes.wallet(store, req);
      int coins = wallet.getIntValue("coins");
      JSONObject info = new JSONObject();
      JSONObject user = store.find("users", "id", Long.parseLong(caller));
      info.put("account_name", user == null ? "用户" + caller : user.getString("nickname"));
      for (Object[] level : ZixunTaskRoutes.LEVELS) {
        if (coins >= (int) level[1]) {
          info.put("level", level[0]);
        } else if (info.get("next_level") == null) {
          info.put("next_level", level[0]);
          info.put("next_level_coins", (int) level[1] - coins);
        }
      }
      int medals = 0;
      for (Object[] medal : ZixunTaskRoutes.MEDALS) {
        if (coins >= (int) medal[1]) medals++;
      }
      int notes = 0;
      for (JSONObject post : store.where("zixun_posts", "user_id", caller)) {
        if (post.getIntValue("status") != 1) notes++;
      }
      info.put("current_coins", coins);
      info.put("qeeka_coins", coins);
      info.put("honor_count", medals);
      info.put("note_count", notes);
      info.put("un_finish_task", java.time.LocalDate.now().toString().equals(wallet.getString("signed_on")) ? 0 : 1);
      info.put("verify_status", wallet.getIntValue("auth_status"));
      JSONObject answer = new JSONObject();
      answer.put("my_circle_info", info);
      return ok(answer);
    });

    // A user's posts: those of the user_id asked (a profile's posts tab), else the caller's.
    server.route("POST", "/user/history-notes", req -> {
      String asked = req.json() == null ? null : req.json().getString("user_id");
      String caller = asked == null || asked.isEmpty() || "0".equals(asked) ? ZixunDataRoutes.caller(store, req) : asked;
      List<JSONObject> mine = new ArrayList<>();
      for (JSONObject post : published(store, req)) {
        if (caller.equals(post.getString("user_id"))) mine.add(post);
      }
      return ok(page(store, req, req.json() == null ? new JSONObject() : req.json(), mine));
    });

    server.route("POST", "/user/history-note-comments", req -> {
      List<JSONObject> mine = new ArrayList<>();
      for (JSONObject comment : store.where("zixun_comments", "user_id", ZixunDataRoutes.caller(store, req))) {
        JSONObject post = store.find("zixun_posts", "id", comment.getString("entity_id"));
        if (post == null && !"13".equals(comment.getString("entity_type"))) continue;
        JSONObject row = new JSONObject();
        row.put("id", String.valueOf(comment.get("id")));
        row.put("content", comment.getString("content"));
        row.put("image_list", comment.get("image_list"));
        row.put("format_time", comment.getString("format_time"));
        row.put("entity_id", comment.getString("entity_id"));
        row.put("entity_content", post == null ? null : post.getString("title"));
        row.put("comment_status", post == null ? -1 : 0);
        mine.add(row);
      }
      return ok(page(store, req, req.json() == null ? new JSONObject() : req.json(), mine, false));
    });

    server.route("POST", "/user/collect-notes", req -> {
      ZixunDataRoutes.caller(store, req); // the list of a user: refused for nobody
      List<JSONObject> collected = new ArrayList<>();
      for (JSONObject post : published(store, req)) {
        if (ZixunFeatRoutes.collected(store, req, post.getString("id"))) collected.add(post);
      }
      return ok(page(store, req, req.json() == null ? new JSONObject() : req.json(), collected));
    });

    server.route("POST", "/message/interact/list", req -> {
      List<JSONObject> messages = new ArrayList<>();
      for (JSONObject message : store.where("zixun_messages", "user_id", ZixunDataRoutes.caller(store, req))) {
        if (!"INTERACT".equals(message.getString("type"))) continue;
        message.put("read", true);
        messages.add(message);
      }
      return ok(page(store, req, req.json() == null ? new JSONObject() : req.json(), messages, false));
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

    // The home feed's 聊装修 rows: the circles, each with the comments on its posts (the 讨论 of community-new/detail).
    server.route("GET", "/index/note", req -> {
      JSONArray records = new JSONArray();
      for (JSONObject community : store.all("zixun_communities")) {
        int discussed = 0;
        for (JSONObject post : published(store, req)) {
          if (community.getString("id").equals(post.getString("community_new_id"))) discussed += comments(store, post);
        }
        JSONObject row = new JSONObject();
        row.put("id", community.getString("id"));
        row.put("title", community.getString("title"));
        row.put("description", community.getString("description"));
        row.put("comment_count", String.valueOf(discussed));
        records.add(row);
      }
      JSONObject answer = new JSONObject();
      answer.put("records", records);
      answer.put("total_records", records.size());
      return ok(answer);
    });

    for (String path : new String[] {"/community-new/like", "/community-new/like/cancel"}) {
      server.route("POST", path, req -> {
        JSONObject body = req.json() == null ? new JSONObject() : req.json();
        JSONObject community = store.find("zixun_communities", "id", body.getString("entity_id"));
        if (community == null) return fail(404, "圈子不存在");
        JSONArray likers = likers(community);
        String caller = ZixunDataRoutes.caller(store, req);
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
      String caller = ZixunDataRoutes.caller(store, req);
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
        post.put("browse_count", post.getIntValue("browse_count") + 1);
        JSONObject answer = new JSONObject();
        answer.put("detail", row(store, req, post));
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
      if (post.getIntValue("audit_status") != 1 && !post.getString("user_id").equals(caller)) continue;
      rows.add(post);
    }
    rows.sort((a, b) -> a.getIntValue("top") != b.getIntValue("top")
        ? b.getIntValue("top") - a.getIntValue("top") : Long.compare(b.getLongValue("id"), a.getLongValue("id")));
    return rows;
  }

  private static int comments(Store store, JSONObject post) {
    return store.where("zixun_comments", "entity_id", post.getString("id")).size();
  }

  /** A time as the lists show it: 刚刚, minutes, hours or days ago, else its date. */
  static String ago(java.time.LocalDateTime time) {
    java.time.Duration since = java.time.Duration.between(time, java.time.LocalDateTime.now());
    if (since.toMinutes() < 1) return "刚刚";
    if (since.toHours() < 1) return since.toMinutes() + "分钟前";
    if (since.toDays() < 1) return since.toHours() + "小时前";
    if (since.toDays() < 30) return since.toDays() + "天前";
    return time.toLocalDate().toString();
  }

  /** page_size rows from page_index (from 0), each as a list row. */
  private static JSONObject page(Store store, Request req, JSONObject body, List<JSONObject> rows) {
    return page(store, req, body, rows, true);
  }

  /** page_size rows from page_index (from 0), as list rows or as they are. */
  private static JSONObject page(Store store, Request req, JSONObject body, List<JSONObject> rows, boolean asPosts) {
    int size = body.getInteger("page_size") == null ? 10 : Math.max(1, body.getIntValue("page_size"));
    int from = Math.max(0, body.getIntValue("page_index")) * size;
    JSONArray records = new JSONArray();
    for (int i = from; i < Math.min(rows.size(), from + size); i++) records.add(asPosts ? row(store, req, rows.get(i)) : rows.get(i));
    JSONObject answer = new JSONObject();
    answer.put("records", records);
    answer.put("total_records", rows.size());
    return answer;
  }

  /** A post's community as its id and title, null (left out of the answer) for none. */
  static JSONObject community(Store store, JSONObject post) {
    JSONObject community = store.find("zixun_communities", "id", post.getString("community_new_id"));
    if (community == null) return null;
    JSONObject base = new JSONObject();
    base.put("id", community.getString("id"));
    base.put("title", community.getString("title"));
    return base;
  }

  /**
   * A post's poll (the zixun_polls row of its vote_id, else the one naming the post by post_id) as vote/create
   * answers it, with the reader's own vote (has_vote); no option is marked chosen. Null for a post without one.
   */
  static JSONObject vote(Store store, Request req, JSONObject post) {
    JSONObject poll = post.get("vote_id") == null ? null : store.find("zixun_polls", "id", post.get("vote_id"));
    if (poll == null) poll = store.find("zixun_polls", "post_id", post.getString("id"));
    if (poll == null) return null;
    JSONObject vote = (JSONObject) poll.clone();
    vote.remove("voters");
    vote.put("has_vote", poll.getJSONArray("voters").contains(ZixunDataRoutes.userId(store, req)));
    JSONArray options = new JSONArray();
    for (Object option : poll.getJSONArray("votecontentlist")) {
      JSONObject each = (JSONObject) ((JSONObject) option).clone();
      each.remove("has_vote");
      options.add(each);
    }
    vote.put("votecontentlist", options);
    return vote;
  }

  /** A stored post as the list shows it: summary, pictures, community, counts and tags, and the reader's likes and collects. */
  static JSONObject row(Store store, Request req, JSONObject post) {
    JSONObject row = new JSONObject();
    row.put("id", post.getString("id"));
    row.put("title", post.getString("title"));
    row.put("user_id", post.getString("user_id"));
    // The author: a zixun account (users with a nickname), else an expert or an article's author, by user_id.
    JSONObject user = store.find("users", "id", post.getString("user_id"));
    if (user == null || user.getString("nickname") == null) user = ZixunLoginRoutes.author(store, post.getString("user_id"));
    row.put("user_name", user == null ? "用户" + post.getString("user_id") : user.getString("nickname"));
    row.put("user_avatar", user == null ? null : user.getString("photo_url"));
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
    row.put("community", community(store, post));
    row.put("comment_count", comments(store, post));
    row.put("browse_count", post.getIntValue("browse_count"));
    JSONObject votes = store.find("zixun_votes", "entity_id", post.getString("id"));
    row.put("support_count", votes == null ? 0 : votes.getIntValue("count"));
    row.put("has_supported", ZixunFeatRoutes.voted(store, req, post.getString("id")));
    row.put("has_collected", ZixunFeatRoutes.collected(store, req, post.getString("id")));
    row.put("link_url", post.getString("link_url"));
    row.put("link_text", post.getString("link_text"));
    row.put("can_edit", post.getString("user_id").equals(ZixunDataRoutes.userId(store, req)));
    String created = post.getString("create_time");
    if (created != null) {
      row.put("create_time", created);
      row.put("display_time", created.replace("T", " ").substring(0, 16));
      row.put("format_time", ago(java.time.LocalDateTime.parse(created)));
    }
    row.put("is_top", post.getIntValue("top"));
    row.put("is_recommend", post.getIntValue("recommend"));
    row.put("is_locked", post.getIntValue("lock"));
    row.put("is_down", post.getIntValue("down"));
    JSONObject vote = vote(store, req, post);
    row.put("vote", vote);
    row.put("has_vote", vote != null);
    row.put("show_subscribe", post.getBooleanValue("show_subscribe"));
    return row;
  }
}
