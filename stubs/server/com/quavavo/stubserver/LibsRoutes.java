package com.quavavo.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.io.File;
import java.nio.file.Files;

/**
 * The shared libraries' endpoints: the tracker's upload (each event of a batch is kept in the table
 * "tracker_events") and the image files of stubs/server/seed/images.
 */
public final class LibsRoutes implements Routes {
  @Override
  public void addTo(StubServer server) {
    Store store = server.store();
    server.route("POST", "/tracker/post", req -> {
      String auth = req.header("Authorization");
      if (auth == null || !auth.startsWith("Basic ")) return Reply.status(401, "no write key");
      JSONArray batch = JSON.parseObject(req.text()).getJSONArray("batch");
      if (batch == null) return Reply.status(400, "no batch");
      for (Object event : batch) store.insert("tracker_events", (JSONObject) event);
      JSONObject ok = new JSONObject();
      ok.put("success", true);
      return Reply.json(ok);
    });
    server.route("GET", "/images/*", req -> {
      String dir = System.getProperty("stub.seed");
      if (dir == null) dir = new File(System.getProperty("basedir", "."), "stubs/server/seed").getPath();
      File file = new File(new File(dir, "images"), new File(req.path).getName());
      if (!file.isFile()) return Reply.status(404, "no image " + req.path);
      String type = file.getName().endsWith(".png") ? "image/png" : "image/jpeg";
      return new Reply(200, type, Files.readAllBytes(file.toPath()));
    });
  }
}
