package com.quavavo.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the zixun REST API's endpoints the special and comment screens call beyond ZixunRoutes
 * and ZixunFeatRoutes: the specials related to one special (special/related?id=, the others of
 * zixun_specials; registered before ZixunRoutes, whose special/* would take this path as an id), and a
 * comment with a page of its replies (comment/reply/list), liking a comment on its list (comment/support,
 * recorded as ZixunFeatRoutes records likes), and the free reservation form (bid/submit: stored in
 * zixun_reservations, answered with the lottery page's link).
 */
public final class ZxArticleRoutes implements Routes {

  @Override
  public void addTo(StubServer server) {
    Store store = server.store();

    server.route("GET", "/special/related", req -> {
      String id = req.param("id");
      JSONArray records = new JSONArray();
      for (JSONObject special : store.all("zixun_specials")) {
        if (special.getString("id").equals(id)) continue;
        JSONObject row = new JSONObject();
        row.put("id", special.get("id"));
        row.put("title", special.get("title"));
        row.put("img", special.get("img"));
        records.add(row);
      }
      JSONObject answer = new JSONObject();
      answer.put("records", records);
      return ZixunRoutes.ok(answer);
    });

    server.route("POST", "/bid/submit", req -> {
      JSONObject body = req.json() == null ? new JSONObject() : req.json();
      String phone = body.getString("phone");
      if (phone == null || !phone.matches("1\\d{10}")) return ZixunRoutes.fail(400, "手机号码填写不正确");
      if (body.getString("city") == null || body.getString("city").isEmpty()) return ZixunRoutes.fail(400, "请选择城市");
      body.put("create_time", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
      store.insert("zixun_reservations", body);
      JSONObject answer = new JSONObject();
      answer.put("lottery_link", "http://m.portal.example/lottery?reservation=" + body.get("id"));
      return ZixunRoutes.ok(answer);
    });

    server.route("POST", "/comment/support", req -> ZixunFeatRoutes.vote(store, req, true));

    server.route("POST", "/comment/reply/list", req -> {
      JSONObject body = req.json() == null ? new JSONObject() : req.json();
      JSONObject comment = store.find("zixun_comments", "id", body.getString("comment_id"));
      if (comment == null) return ZixunRoutes.fail(404, "评论不存在");
      java.util.List<JSONObject> replies = store.where("zixun_comments", "reply_to", comment.get("id"));
      int size = body.getIntValue("page_size") <= 0 ? 10 : body.getIntValue("page_size");
      int index = Math.max(0, body.getIntValue("page_index"));
      JSONArray records = new JSONArray();
      for (int i = index * size; i < Math.min(replies.size(), (index + 1) * size); i++) records.add(ZixunFeatRoutes.withLikes(store, req, replies.get(i)));
      JSONObject answer = new JSONObject();
      answer.put("comment", ZixunFeatRoutes.withLikes(store, req, comment));
      answer.put("records", records);
      answer.put("total_records", replies.size());
      return ZixunRoutes.ok(answer);
    });
  }
}
