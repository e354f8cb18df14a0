package com.quavavo.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The o2o program's message and device endpoints on the gateway: the message box lists, the replies
 * to the user's feedback, the crash-log upload and the device report that carries the push client id;
 * and the image library (zx/v2/tuku, its commands told by "a"; one picture as a page, /index.php):
 * picture sets, single pictures and each user's favourites; the shops a user deals with. Messages,
 * feedback, pictures and shops come from seed/o2omsg.json; uploaded logs, reported devices and
 * favourites are kept.
 */
public final class O2oMsgRoutes implements Routes {

  @Override
  public void addTo(StubServer server) {
    // One page (ten rows) of the messages of the asked show type, newest first, for the city or all.
    ApiRoutes.api(server, "cs/app/find/msgbox/list", false, call -> {
      String type = call.content.getString("msg_show_type");
      String city = call.content.getString("city_label");
      int page = Math.max(1, call.content.getIntValue("pageNum"));
      JSONArray list = new JSONArray();
      for (JSONObject row : call.store.where("o2o_messages", "msg_show_type", type)) {
        String label = row.getString("city_label");
        if (label == null || label.isEmpty() || label.equals(city)) list.add(row);
      }
      list.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("push_start"), ((JSONObject) a).getLongValue("push_start")));
      return ApiRoutes.ok(new JSONArray(list.subList(Math.min(list.size(), (page - 1) * 10), Math.min(list.size(), page * 10))));
    });

    // The feedback of the user (or, signed out, of the push client), oldest first; sort 1 (the
    // message box) keeps only those with a reply.
    ApiRoutes.api(server, "cs/feedback/history/list", false, call -> {
      String user = call.content.getString("user_id");
      String client = call.content.getString("clientid");
      JSONArray list = new JSONArray();
      for (JSONObject row : call.store.all("o2o_feedback")) {
        boolean mine = user != null ? user.equals(row.getString("user_id"))
            : client != null && client.equals(row.getString("clientid"));
        if (mine && (call.content.getIntValue("sort") != 1 || row.getString("replyContext") != null)) list.add(row);
      }
      return ApiRoutes.ok(list);
    });

    // Crash and timing logs: each entry of request_content is kept.
    ApiRoutes.api(server, "cs/app/feedback/log", false, call -> {
      JSONArray entries = call.content.getJSONArray("request_content");
      if (entries == null || entries.isEmpty()) return ApiRoutes.message(400, "no log", null);
      for (Object entry : entries) call.store.insert("o2o_logs", (JSONObject) entry);
      return ApiRoutes.ok(null);
    });

    // The device report: the latest one per device is kept (with its push client id).
    ApiRoutes.api(server, "cs/feedback/device/info", false, call -> {
      JSONObject old = call.store.find("o2o_devices", "deviceid", call.content.getString("deviceid"));
      if (old != null) call.store.remove("o2o_devices", old);
      call.store.insert("o2o_devices", call.content);
      return ApiRoutes.ok(null);
    });

    // The user's shops, each under the relation that links it to the user (bi) or recommended (wp).
    ApiRoutes.api(server, "cs/userwp/list", false, call -> {
      JSONObject bi = new JSONObject();
      for (String relation : new String[]{"interested", "focus", "evaluation", "reservation", "purchase"}) bi.put(relation, new JSONArray());
      JSONArray wp = new JSONArray(), views = new JSONArray();
      for (JSONObject shop : call.store.where("o2o_user_shops", "user_id", call.content.getString("user_id"))) {
        JSONArray ids = bi.getJSONArray(shop.getString("relation"));
        (ids == null ? wp : ids).add(shop.getString("shopId"));
        JSONObject view = new JSONObject();
        view.put("shopId", shop.getString("shopId"));
        view.put("shopName", shop.getString("shopName"));
        view.put("logoUrl", shop.getString("logoUrl"));
        if (shop.containsKey("action")) {
          JSONObject action = new JSONObject();
          action.put("title", shop.getString("action"));
          view.put("shopActionView", action);
        }
        views.add(view);
      }
      JSONObject result = new JSONObject();
      result.put("totalCount", views.size());
      result.put("wp", wp);
      result.put("bi", bi);
      result.put("shopViews", views);
      return ApiRoutes.ok(result);
    });

    ApiRoutes.api(server, "zx/v2/tuku", false, call -> tuku(call.store, call.content));

    // One picture by its page (…/photo/picid-<id>.html).
    server.route("GET", "/index.php", req -> {
      JSONObject reply = new JSONObject();
      String page = req.param("page_url");
      java.util.regex.Matcher id = java.util.regex.Pattern.compile("picid-(\\d+)").matcher(page == null ? "" : page);
      reply.put("data", id.find() ? server.store().find("o2o_tuku_pics", "id", id.group(1)) : null);
      return Reply.json(reply);
    });
  }

  private static JSONObject tuku(Store store, JSONObject ask) {
    String user = ask.getString(ask.containsKey("tuku_userid") ? "tuku_userid" : "userid");
    JSONObject reply = new JSONObject();
    switch (String.valueOf(ask.getString("a"))) {
      case "find_list_by_tags_pinyin": // the sets of a tag, a page of "num"
        return ApiRoutes.ok(page("datas", tagged(store.all("o2o_tuku_sets"), ask.getString("tags")),
            ask.getIntValue("page"), Math.max(1, ask.getIntValue("num"))));
      case "single_pic_api": // the single pictures of a tag, a page of "size"
        return ApiRoutes.ok(page("list", tagged(store.all("o2o_tuku_pics"), ask.getString("tags")),
            ask.getIntValue("page"), Math.max(1, ask.getIntValue("size"))));
      case "pics_detail_api": // the sets asked for ("id": comma-separated), keyed by id
        for (String id : String.valueOf(ask.getString("id")).split(",")) {
          JSONObject set = store.find("o2o_tuku_sets", "contentid", id);
          if (set == null) continue;
          JSONArray urls = new JSONArray();
          for (Object url : set.getJSONArray("pictures")) {
            JSONObject picture = new JSONObject();
            picture.put("url", url);
            urls.add(picture);
          }
          JSONObject detail = new JSONObject();
          detail.put("title", set.getString("title"));
          detail.put("img_num", String.valueOf(urls.size()));
          detail.put("url", set.getString("url"));
          JSONObject extend = new JSONObject();
          extend.put("pictureurls", urls);
          detail.put("extend", extend);
          reply.put(id, detail);
        }
        return reply;
      case "get_user_pic_favorite": // the user's favourites: sets (kept with their tuku_url) by id, pictures by address
        JSONArray taotu = new JSONArray(), single = new JSONArray();
        for (JSONObject row : store.where("o2o_tuku_favorites", "userid", user)) {
          (row.containsKey("tuku_url") ? taotu : single).add(row);
        }
        reply.put("taotu", taotu);
        reply.put("single", single);
        return reply;
      case "collect_qopen": // a set
      case "picture_save_qopen": // a picture
        if (user == null || user.isEmpty()) return code("1001", "not signed in");
        boolean set = "collect_qopen".equals(ask.getString("a"));
        String key = set ? "tuku_url" : "pic_url";
        if (favorite(store, user, key, ask.getString(key)) != null) return code("0001", "already");
        JSONObject row = new JSONObject();
        row.put("userid", user);
        row.put(key, ask.getString(key));
        row.put("pic_url", ask.getString("pic_url"));
        row.put("title", ask.getString("title"));
        if (set) row.put("id", ask.getString("classid"));
        store.insert("o2o_tuku_favorites", row);
        return code("0000", "ok");
      case "remove_tuji_favorite_qopen":
      case "remove_pic_favorite_qopen":
        String field = "remove_tuji_favorite_qopen".equals(ask.getString("a")) ? "tuku_url" : "pic_url";
        JSONObject old = favorite(store, user, field, ask.getString(field));
        if (old == null) return code("0002", "not a favourite");
        store.remove("o2o_tuku_favorites", old);
        return code("0000", "ok");
      default:
        return code("0404", "unknown command");
    }
  }

  /** The rows that carry every asked tag (comma-separated; none asked: every row). */
  private static java.util.List<JSONObject> tagged(java.util.List<JSONObject> rows, String tags) {
    java.util.List<JSONObject> found = new java.util.ArrayList<>();
    for (JSONObject row : rows) {
      java.util.List<String> own = java.util.Arrays.asList(String.valueOf(row.getString("tags")).split(","));
      boolean all = true;
      for (String tag : tags == null ? new String[0] : tags.split(",")) all &= tag.isEmpty() || own.contains(tag);
      if (all) found.add(row);
    }
    return found;
  }

  private static JSONObject favorite(Store store, String user, String field, String value) {
    for (JSONObject row : store.where("o2o_tuku_favorites", "userid", user)) {
      if (value != null && value.equals(row.getString(field)) && ("pic_url".equals(field) != row.containsKey("tuku_url"))) return row;
    }
    return null;
  }

  private static JSONObject code(String statusCode, String msg) {
    JSONObject reply = new JSONObject();
    reply.put("statusCode", statusCode);
    reply.put("msg", msg);
    return reply;
  }

  private static JSONObject page(String name, java.util.List<JSONObject> rows, int page, int size) {
    int from = Math.min(rows.size(), Math.max(0, page - 1) * size);
    JSONObject result = new JSONObject();
    result.put(name, new JSONArray(new java.util.ArrayList<Object>(rows.subList(from, Math.min(rows.size(), from + size)))));
    result.put("total", rows.size());
    result.put("count", rows.size());
    return result;
  }
}
