package com.quavavo.stubserver;

import static com.quavavo.stubserver.ZixunRoutes.fail;
import static com.quavavo.stubserver.ZixunRoutes.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.List;

/**
 * The zixun data endpoints of the me tab, the community, Q&A, picture library and withdrawal screens
 * (paths of com.selsavex.zixun.ZixunApiService): experts and follows, a moderator's post changes, the
 * review queue, drafts, a post's page (tips, poll, comments), answers, the daily picks, a case's designer,
 * albums, bank card and withdrawal. The caller is the session's user (header or field session_id),
 * else the field user_id, else nobody; a call that needs a user, made by nobody, is refused
 * ({@link ZixunRoutes#signedOut}).
 * Tables (seed/zixundata.json): zixun_account_categories, zixun_experts, zixun_posts, zixun_communities,
 * zixun_moderators (user_id), zixun_polls (a post's poll: votecontentlist, voters), zixun_answers, zixun_picks
 * (pictures: ids of zixun_pictures), zixun_cases, zixun_albums, zixun_album_pictures, zixun_bank_bins (prefix,
 * bank_name), zixun_wallets (user_id, balance, auth_status, real_name, card), zixun_withdrawals; follows and
 * collects are ZixunFeatRoutes' tables.
 */
public final class ZixunDataRoutes implements Routes {

  @Override
  public void addTo(StubServer server) {
    Store store = server.store();

    // Experts: categories, the users one follows, this week's most popular.
    server.route("GET", "/qeeka/account/category", req ->
        ok(records(new JSONArray(new ArrayList<>(store.all("zixun_account_categories"))))));

    server.route("POST", "/user/attention/user-list", req -> {
      caller(store, req); // the list of a user: refused for nobody
      List<JSONObject> followed = new ArrayList<>();
      for (JSONObject expert : store.all("zixun_experts")) {
        if (ZixunFeatRoutes.follows(store, req, expert.get("user_id"))) followed.add(expert(expert, true));
      }
      return ok(page(req, followed));
    });

    server.route("GET", "/answer-user/popularity", req -> {
      List<JSONObject> experts = store.all("zixun_experts");
      experts.sort((a, b) -> b.getIntValue("fans_count") - a.getIntValue("fans_count"));
      JSONArray records = new JSONArray();
      for (JSONObject expert : experts.subList(0, Math.min(5, experts.size()))) {
        records.add(expert(expert, ZixunFeatRoutes.follows(store, req, expert.get("user_id"))));
      }
      return ok(records(records));
    });

    // A moderator's changes to a post: the field named by the path takes the request's status.
    for (String[] change : new String[][] {{"set-top", "top"}, {"set-lock", "lock"}, {"set-recommend", "recommend"},
        {"set-down", "down"}}) {
      server.route("POST", "/new-note/" + change[0], req -> {
        if (!moderator(store, req)) return fail(403, "没有管理权限");
        JSONObject post = store.find("zixun_posts", "id", field(req, "id"));
        if (post == null) return fail(404, "帖子不存在");
        post.put(change[1], Integer.parseInt(field(req, "status") == null ? "1" : field(req, "status")));
        return ok(new JSONObject());
      });
    }

    server.route("POST", "/new-note/move", req -> {
      if (!moderator(store, req)) return fail(403, "没有管理权限");
      JSONObject post = store.find("zixun_posts", "id", field(req, "id"));
      if (post == null) return fail(404, "帖子不存在");
      String community = field(req, "community_new_id") != null ? field(req, "community_new_id") : field(req, "community_id");
      if (store.find("zixun_communities", "id", community) == null) return fail(404, "圈子不存在");
      post.put("community_new_id", community);
      return ok(new JSONObject());
    });

    // The review queue: posts not yet reviewed.
    server.route("POST", "/new-note/search/wait-audit", req -> {
      if (!moderator(store, req)) return fail(403, "没有管理权限");
      List<JSONObject> waiting = new ArrayList<>();
      for (JSONObject post : store.all("zixun_posts")) {
        if (post.getIntValue("audit_status") == 0 && post.getIntValue("status") != 1) waiting.add(post);
      }
      return ok(page(req, waiting));
    });

    server.route("GET", "/new-note/delete/*", req -> {
      JSONObject post = store.find("zixun_posts", "id", req.path.substring("/new-note/delete/".length()));
      if (post == null) return fail(404, "帖子不存在");
      if (!String.valueOf(post.get("user_id")).equals(caller(store, req)) && !moderator(store, req)) {
        return fail(403, "不能删除他人的帖子");
      }
      store.remove("zixun_posts", post);
      return ok(new JSONObject());
    });

    // Drafts are the user's posts with status 1; a post is written (or a draft updated) by new-note/create,
    // which answers it as a list row (records), as the writer and my posts read it. new-note/draft opens a draft
    // or the caller's own post in the writer, with its community and poll as the writer reads them.
    server.route("POST", "/user/history-drafts", req -> {
      List<JSONObject> drafts = new ArrayList<>();
      for (JSONObject post : store.where("zixun_posts", "user_id", caller(store, req))) {
        if (post.getIntValue("status") == 1) drafts.add(post);
      }
      return ok(page(req, drafts));
    });

    server.route("GET", "/new-note/draft", req -> {
      JSONObject post = store.find("zixun_posts", "id", req.param("id"));
      if (post == null || post.getIntValue("status") != 1 && !post.getString("user_id").equals(userId(store, req))) return fail(404, "草稿不存在");
      JSONObject entity = (JSONObject) post.clone();
      entity.put("community_item_bean", ZixunPostRoutes.community(store, post));
      entity.put("vote_entity", ZixunPostRoutes.vote(store, req, post));
      JSONObject answer = new JSONObject();
      answer.put("post_entity", entity);
      return ok(answer);
    });

    server.route("POST", "/new-note/create", req -> {
      JSONObject body = req.json() == null ? new JSONObject() : req.json();
      JSONArray content = body.getJSONArray("content");
      if ((content == null || content.isEmpty()) && blank(body.getString("title"))) return fail(400, "帖子内容不能为空");
      JSONObject post = body.get("id") == null ? null : store.find("zixun_posts", "id", body.getString("id"));
      if (post == null) {
        post = new JSONObject();
        post.put("user_id", caller(store, req));
        post.put("create_time", java.time.LocalDateTime.now().withNano(0).toString());
        store.insert("zixun_posts", post);
        post.put("id", String.valueOf(post.get("id")));
      }
      for (String key : body.keySet()) {
        if (!"id".equals(key)) post.put(key, body.get(key));
      }
      post.put("audit_status", 0);
      JSONObject answer = new JSONObject();
      answer.put("records", new JSONArray(java.util.Collections.singletonList(ZixunPostRoutes.row(store, req, post))));
      return ok(answer);
    });

    server.route("GET", "/community-new/list", req -> {
      JSONObject answer = new JSONObject();
      answer.put("list", new JSONArray(new ArrayList<>(store.all("zixun_communities"))));
      return ok(answer);
    });

    // A post's page: the sign-in and task tips, the author followed, the community's banners, the poll.
    server.route("GET", "/user/task/sign-tips", req -> {
      JSONObject wallet = wallet(store, req);
      JSONObject answer = new JSONObject();
      if (!today().equals(wallet.getString("signed_on"))) {
        JSONObject tip = new JSONObject();
        tip.put("sign_status", 0);
        tip.put("sign_days", wallet.getIntValue("sign_days"));
        tip.put("sign_coin", SIGN_IN_COINS);
        answer.put("result", tip);
      }
      return ok(answer);
    });

    server.route("GET", "/user/task/task-tips", req -> {
      JSONObject answer = new JSONObject();
      JSONObject wallet = wallet(store, req);
      JSONObject user = store.find("users", "id", wallet.get("user_id"));
      JSONObject tip = new JSONObject();
      tip.put("nick_name", user == null ? null : user.get("nickname"));
      tip.put("photo_url", user == null ? null : user.get("photo_url"));
      tip.put("level", wallet.getString("level"));
      tip.put("qeeka_coins", wallet.getLongValue("coins"));
      answer.put("result", tip);
      return ok(answer);
    });

    server.route("POST", "/subscribe/has-attention", req -> {
      String user = field(req, "attention_id");
      if (user == null) {
        JSONObject post = store.find("zixun_posts", "id", field(req, "entity_id"));
        if (post == null) return fail(404, "内容不存在");
        user = post.getString("user_id");
      }
      JSONObject answer = new JSONObject();
      answer.put("has_attention", ZixunFeatRoutes.follows(store, req, user));
      return ok(answer);
    });

    server.route("GET", "/ad/note/banner", req -> {
      JSONArray banners = new JSONArray();
      JSONObject community = store.find("zixun_communities", "id", req.param("id"));
      // a post page's banner names its pictures (image_list) and where a tap goes (target_page)
      for (Object item : community == null || community.get("banners") == null ? new JSONArray() : community.getJSONArray("banners")) {
        JSONObject banner = new JSONObject();
        banner.put("image_list", new JSONArray(java.util.Collections.singletonList(((JSONObject) item).getString("img_url"))));
        banner.put("target_page", ((JSONObject) item).getString("link"));
        banners.add(banner);
      }
      JSONObject answer = new JSONObject();
      answer.put("banner1", banners);
      return ok(answer);
    });

    server.route("POST", "/vote/user/poll", req -> {
      String option = field(req, "vote_content_id");
      for (JSONObject poll : store.all("zixun_polls")) {
        JSONArray options = poll.getJSONArray("votecontentlist");
        for (int i = 0; i < options.size(); i++) {
          JSONObject row = options.getJSONObject(i);
          if (!String.valueOf(row.get("id")).equals(option)) continue;
          JSONArray voters = poll.getJSONArray("voters");
          if (voters.contains(caller(store, req))) return fail(409, "您已经投过票了");
          if (poll.getBooleanValue("over")) return fail(410, "投票已结束");
          voters.add(caller(store, req));
          row.put("tickettotal", row.getIntValue("tickettotal") + 1);
          row.put("has_vote", true);
          int total = 0;
          for (int j = 0; j < options.size(); j++) total += options.getJSONObject(j).getIntValue("tickettotal");
          for (int j = 0; j < options.size(); j++) {
            JSONObject each = options.getJSONObject(j);
            each.put("vote_percent", each.getIntValue("tickettotal") * 100f / total);
          }
          JSONObject vote = (JSONObject) poll.clone();
          vote.remove("voters");
          vote.put("has_vote", true);
          JSONObject answer = new JSONObject();
          answer.put("vote", vote);
          return ok(answer);
        }
      }
      return fail(404, "投票选项不存在");
    });

    server.route("POST", "/comment/del", req -> {
      String id = field(req, "comment_id") != null ? field(req, "comment_id") : field(req, "id");
      JSONObject comment = store.find("zixun_comments", "id", id);
      if (comment == null) return fail(404, "评论不存在");
      if (!caller(store, req).equals(comment.getString("user_id"))) return fail(403, "只能删除自己的评论");
      store.remove("zixun_comments", comment);
      return ok(new JSONObject());
    });

    // Answers of the Q&A screens, with the reader's collect state and the answer page's fields, and their neighbours.
    server.route("GET", "/answer/*", req -> {
      JSONObject answerRow = store.find("zixun_answers", "id", req.path.substring("/answer/".length()));
      if (answerRow == null) answerRow = store.find("zixun_qa_answers", "id", req.path.substring("/answer/".length()));
      if (answerRow == null) return fail(404, "回答不存在");
      JSONObject answer = new JSONObject();
      answer.putAll(answerRow);
      answer.put("has_collected", ZixunFeatRoutes.collected(store, req, answerRow.get("id")));
      ZixunQaRoutes.answerPage(store, req, answer);
      return ok(answer);
    });

    server.route("POST", "/answer/siblings", req -> {
      List<JSONObject> answers = store.where("zixun_qa_answers", "question_id", field(req, "question_id"));
      int at = -1;
      for (int i = 0; i < answers.size(); i++) {
        if (answers.get(i).getString("id").equals(field(req, "id"))) at = i;
      }
      if (at < 0) return fail(404, "回答不存在");
      JSONArray pre = new JSONArray();
      JSONArray next = new JSONArray();
      for (int i = 0; i < answers.size(); i++) {
        if (i != at) (i < at ? pre : next).add(answers.get(i).getString("id"));
      }
      JSONObject answer = new JSONObject();
      answer.put("pre_list", pre);
      answer.put("next_list", next);
      return ok(answer);
    });

    server.route("GET", "/ad/question", req -> ok(records(new JSONArray(new ArrayList<>(store.all("zixun_question_banners"))))));

    // The daily picks (one row of zixun_picks a day, in turn: pictures of zixun_pictures by id, as the picture
    // library lists them; liked through /support, entity_type 2) and a case's designer page.
    server.route("GET", "/picture/recommend", req -> {
      List<JSONObject> all = store.all("zixun_picks");
      JSONObject picks = all.get((int) (java.time.LocalDate.now().toEpochDay() % all.size()));
      JSONObject answer = new JSONObject();
      answer.put("id", picks.get("id"));
      answer.put("title", picks.get("title"));
      JSONArray records = new JSONArray();
      for (Object id : picks.getJSONArray("pictures")) {
        JSONObject row = (JSONObject) store.find("zixun_pictures", "id", id).clone();
        row.remove("labels");
        row.remove("img_list");
        records.add(row);
      }
      answer.put("records", records);
      JSONObject votes = store.find("zixun_votes", "entity_id", picks.get("id"));
      answer.put("supported", ZixunFeatRoutes.voted(store, req, picks.get("id")));
      answer.put("support_count", votes == null ? 0 : votes.getIntValue("count"));
      return ok(answer);
    });

    server.route("GET", "/picture/case/info", req -> {
      JSONObject found = store.find("zixun_cases", "id", req.param("id"));
      return found == null ? fail(404, "案例不存在") : ok(found);
    });

    // My albums: an album of the user's has a title and pictures (zixun_album_pictures: album_id, id, thumb).
    server.route("POST", "/album/save", req -> {
      String title = field(req, "title");
      if (blank(title)) return fail(400, "画册名称不能为空");
      JSONObject album = field(req, "id") == null ? null : store.find("zixun_albums", "id", field(req, "id"));
      if (album == null) {
        album = new JSONObject();
        album.put("user_id", caller(store, req));
        store.insert("zixun_albums", album);
        album.put("id", String.valueOf(album.get("id")));
      } else if (!album.getString("user_id").equals(caller(store, req))) {
        return fail(403, "不能修改他人的画册");
      }
      album.put("title", title.trim());
      album.put("update_time_str", java.time.LocalDate.now().toString());
      album.put("description", field(req, "description"));
      JSONObject answer = new JSONObject();
      answer.put("result", album(store, album));
      return ok(answer);
    });

    server.route("POST", "/album/search", req -> {
      List<JSONObject> albums = new ArrayList<>();
      for (JSONObject album : store.where("zixun_albums", "user_id", caller(store, req))) albums.add(album(store, album));
      return ok(page(req, albums));
    });

    server.route("GET", "/album/detail", req -> {
      JSONObject album = store.find("zixun_albums", "id", req.param("id"));
      if (album == null) return fail(404, "画册不存在");
      JSONObject answer = new JSONObject();
      answer.put("result", album(store, album));
      return ok(answer);
    });

    server.route("POST", "/album/detail/list", req -> ok(page(req, store.where("zixun_album_pictures", "album_id", field(req, "id")))));

    server.route("POST", "/album/move", req -> {
      JSONObject target = store.find("zixun_albums", "id", field(req, "new_id"));
      if (target == null) return fail(404, "画册不存在");
      for (JSONObject picture : pictures(store, req)) picture.put("album_id", target.getString("id"));
      return ok(new JSONObject());
    });

    server.route("POST", "/album/batch-delete", req -> {
      for (JSONObject picture : pictures(store, req)) store.remove("zixun_album_pictures", picture);
      return ok(new JSONObject());
    });

    server.route("GET", "/album/delete", req -> {
      JSONObject album = store.find("zixun_albums", "id", req.param("id"));
      if (album == null) return fail(404, "画册不存在");
      store.remove("zixun_albums", album);
      for (JSONObject picture : store.where("zixun_album_pictures", "album_id", album.get("id"))) {
        store.remove("zixun_album_pictures", picture);
      }
      return ok(new JSONObject());
    });

    // Bank card and withdrawal, kept per user in zixun_wallets.
    server.route("POST", "/user/task/bank-check", req -> {
      String card = field(req, "bank_id");
      if (card == null || !card.matches("\\d{16,19}")) return fail(400, "银行卡号格式不正确");
      for (JSONObject bin : store.all("zixun_bank_bins")) {
        if (card.startsWith(bin.getString("prefix"))) {
          JSONObject result = new JSONObject();
          result.put("bank_name", bin.get("bank_name"));
          JSONObject answer = new JSONObject();
          answer.put("result", result);
          return ok(answer);
        }
      }
      return fail(404, "暂不支持该银行");
    });

    server.route("POST", "/user/task/bank-bind", req -> {
      JSONObject wallet = wallet(store, req);
      if (wallet.getIntValue("auth_status") != AUTH_PASSED) return fail(403, "您还未通过实名认证,暂时无法绑定银行卡");
      if (wallet.get("card") != null) return fail(409, "已绑定银行卡");
      String card = field(req, "bank_id");
      if (card == null || !card.matches("\\d{16,19}")) return fail(400, "银行卡号格式不正确");
      if (blank(field(req, "bank_name")) || blank(field(req, "bank_branch"))) return fail(400, "银行卡信息不全, 请核对");
      if (!wallet.getString("real_name").equals(field(req, "bank_user_name"))) return fail(400, "持卡人须与实名认证姓名一致");
      JSONObject cardRow = new JSONObject();
      cardRow.put("bank_card_number", card);
      cardRow.put("bank_name", field(req, "bank_name"));
      cardRow.put("bank_user_name", field(req, "bank_user_name"));
      cardRow.put("bank_branch_name", field(req, "bank_branch"));
      wallet.put("card", cardRow);
      JSONObject answer = new JSONObject();
      answer.put("msg", "绑定成功");
      return ok(answer);
    });

    server.route("POST", "/user/task/bank-unbind", req -> {
      JSONObject wallet = wallet(store, req);
      JSONObject card = wallet.getJSONObject("card");
      if (card == null || !card.getString("bank_card_number").equals(field(req, "bank_id"))) return fail(404, "未绑定该银行卡");
      wallet.remove("card");
      return ok(new JSONObject());
    });

    server.route("GET", "/user/task/cash-center", req -> {
      JSONObject wallet = wallet(store, req);
      JSONObject result = new JSONObject();
      result.put("current_money", wallet.getDoubleValue("balance"));
      result.put("minimum_withdraw_money", MINIMUM_WITHDRAW);
      result.put("minimum_balance_money", MINIMUM_WITHDRAW);
      result.put("auth_status", wallet.getIntValue("auth_status"));
      result.put("usable_coin", wallet.getIntValue("coins"));
      result.put("exchange_cash", wallet.getIntValue("coins") / (double) ZixunTaskRoutes.EXCHANGE_RATE);
      JSONObject card = wallet.getJSONObject("card");
      if (card != null) {
        result.putAll(card);
        String number = card.getString("bank_card_number");
        result.put("bank_card_show_number", "**** " + number.substring(number.length() - 4));
        JSONObject bank = new JSONObject();
        bank.put("name", card.get("bank_name"));
        bank.put("card_number", number);
        bank.put("card_show_number", result.get("bank_card_show_number"));
        result.put("bank", bank);
      }
      JSONObject answer = new JSONObject();
      answer.put("result", result);
      return ok(answer);
    });

    // A withdrawal: identity passed, the bound card named, at least the minimum, at most the balance.
    server.route("POST", "/user/task/cash-charge", req -> {
      JSONObject wallet = wallet(store, req);
      if (wallet.getIntValue("auth_status") != AUTH_PASSED) return fail(403, "未完成实名认证");
      JSONObject card = wallet.getJSONObject("card");
      if (card == null) return fail(403, "请先绑定银行卡");
      if (!card.getString("bank_card_number").equals(field(req, "bank_id"))) return fail(400, "银行卡信息不全, 请核对");
      double cash;
      try {
        cash = Double.parseDouble(field(req, "cash"));
      } catch (RuntimeException e) {
        return fail(400, "请输入提现金额");
      }
      if (cash < MINIMUM_WITHDRAW) return fail(400, "提现金额不能低于" + MINIMUM_WITHDRAW + "元");
      if (cash > wallet.getDoubleValue("balance")) return fail(400, "提现金额不能超过当前余额!");
      wallet.put("balance", wallet.getDoubleValue("balance") - cash);
      JSONObject record = new JSONObject();
      record.put("user_id", wallet.get("user_id"));
      record.put("cash", cash);
      record.put("bank_card_number", card.get("bank_card_number"));
      store.insert("zixun_withdrawals", record);
      return ok(new JSONObject());
    });
  }

  static final double MINIMUM_WITHDRAW = 10;
  static final int AUTH_PASSED = 1;
  static final int SIGN_IN_COINS = 10;

  private static JSONObject expert(JSONObject expert, boolean followed) {
    JSONObject row = (JSONObject) expert.clone();
    row.put("has_attention", followed);
    return row;
  }

  private static JSONObject album(Store store, JSONObject album) {
    JSONObject row = (JSONObject) album.clone();
    List<JSONObject> pictures = store.where("zixun_album_pictures", "album_id", album.get("id"));
    row.put("image_count", pictures.size());
    if (!pictures.isEmpty()) row.put("cover_url", pictures.get(0).get("thumb"));
    return row;
  }

  /** The album pictures named by id_list. */
  private static List<JSONObject> pictures(Store store, Request req) {
    JSONObject body = req.json();
    JSONArray ids = body == null ? null : body.getJSONArray("id_list");
    List<JSONObject> found = new ArrayList<>();
    for (JSONObject picture : store.all("zixun_album_pictures")) {
      if (ids != null && ids.contains(picture.get("id"))) found.add(picture);
    }
    return found;
  }

  /** The caller's wallet: coins, balance, identity and bank card (a new user starts with none). */
  static JSONObject wallet(Store store, Request req) {
    String user = caller(store, req);
    JSONObject wallet = store.find("zixun_wallets", "user_id", user);
    if (wallet == null) {
      wallet = new JSONObject();
      wallet.put("user_id", user);
      wallet.put("balance", 0);
      wallet.put("coins", 0);
      wallet.put("auth_status", -1);
      store.insert("zixun_wallets", wallet);
    }
    return wallet;
  }

  /** The user the request names (its session, else its user_id), or null. */
  static String userId(Store store, Request req) {
    String session = req.header("session_id") != null ? req.header("session_id") : field(req, "session_id");
    JSONObject row = session == null ? null : store.find("zixun_sessions", "session_id", session);
    if (row != null) return row.getString("user_id");
    String user = field(req, "user_id");
    return user == null || user.isEmpty() || "0".equals(user) ? null : user;
  }

  /** The user the request names; a request naming nobody is refused with the not-signed-in answer. */
  static String caller(Store store, Request req) {
    String user = userId(store, req);
    if (user == null) throw new Reply.Refused(ZixunRoutes.signedOut());
    return user;
  }

  private static boolean moderator(Store store, Request req) {
    return store.find("zixun_moderators", "user_id", caller(store, req)) != null;
  }

  private static String today() {
    return java.time.LocalDate.now().toString();
  }

  private static boolean blank(String s) {
    return s == null || s.trim().isEmpty();
  }

  private static JSONObject records(JSONArray records) {
    JSONObject answer = new JSONObject();
    answer.put("records", records);
    return answer;
  }

  /** page_size rows from page_index (from 0) as records, with total_records. */
  private static JSONObject page(Request req, List<JSONObject> rows) {
    String index = field(req, "page_index");
    String size = field(req, "page_size");
    int pageSize = size == null ? 10 : Math.max(1, Integer.parseInt(size));
    int from = (index == null ? 0 : Math.max(0, Integer.parseInt(index))) * pageSize;
    JSONArray records = new JSONArray();
    for (int i = from; i < Math.min(rows.size(), from + pageSize); i++) records.add(rows.get(i));
    JSONObject answer = records(records);
    answer.put("total_records", rows.size());
    return answer;
  }

  private static String field(Request req, String name) {
    JSONObject body = req.json();
    if (body != null && body.containsKey(name)) return body.getString(name);
    return req.param(name);
  }
}
