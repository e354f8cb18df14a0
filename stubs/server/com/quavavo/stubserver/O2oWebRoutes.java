package com.quavavo.stubserver;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the files of the o2o web resource package: GET /static/... answers the current
 * version of a resource from the seed table "o2oweb_resources" (path, version, content); the
 * versions themselves reach the app as the "resource" key of cs/app/config (seed/o2oweb.json), as
 * does the title-bar menu ("meunConfig").
 */
public final class O2oWebRoutes implements Routes {

  @Override
  public void addTo(StubServer server) {
    Store store = server.store();
    server.route("GET", "/static/*", req -> {
      JSONObject row = store.find("o2oweb_resources", "path", req.path);
      if (row == null) return Reply.status(404, "not found");
      return Reply.text(row.getString("path").endsWith(".js") ? "application/javascript" : "text/plain", row.getString("content"));
    });
  }
}
