package com.quavavo.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the zixun REST API's special endpoints the special screens call beyond ZixunRoutes:
 * the specials related to one special (special/related?id=), the others of zixun_specials.
 * Registered before ZixunRoutes, whose special/* would take this path as an id.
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
  }
}
