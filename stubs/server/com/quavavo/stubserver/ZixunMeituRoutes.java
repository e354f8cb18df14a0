package com.quavavo.stubserver;

import static com.quavavo.stubserver.ZixunRoutes.fail;
import static com.quavavo.stubserver.ZixunRoutes.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.List;

/**
 * The zixun picture library (paths of com.selsavex.zixun.ZixunApiService): the filter categories and
 * the pages of single pictures, albums (design cases) and 3D plans, and an album's pictures. Tables
 * (seed/zixunmeitu.json): zixun_picture_categories (kind single|multi|3d, id, name, label_list of
 * {id, label_name}), zixun_pictures (kind, id, the list fields, labels: the label ids it carries,
 * img_list: an album's pictures). An album's has_collected comes from zixun_collects (ZixunFeatRoutes).
 */
public final class ZixunMeituRoutes implements Routes {

  @Override
  public void addTo(StubServer server) {
    Store store = server.store();
    String[][] kinds = {{"single", "/picture/v2/single"}, {"multi", "/picture/v2/multi"}, {"3d", "/picture/3d"}};
    for (String[] kind : kinds) {
      server.route("GET", kind[1] + "/category", req -> {
        JSONArray categories = new JSONArray();
        for (JSONObject category : store.where("zixun_picture_categories", "kind", kind[0])) categories.add(category);
        JSONObject answer = new JSONObject();
        answer.put("categories", categories);
        return ok(answer);
      });
      // The pictures carrying every chosen label (label_list of {label_id, ...}), page_index from 0.
      server.route("POST", kind[1] + "/search", req -> {
        JSONObject body = req.json() == null ? new JSONObject() : req.json();
        JSONArray chosen = body.getJSONArray("label_list");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject picture : store.where("zixun_pictures", "kind", kind[0])) {
          boolean all = true;
          for (int i = 0; chosen != null && i < chosen.size(); i++) {
            String label = chosen.getJSONObject(i).getString("label_id");
            if (label != null && !label.isEmpty() && !picture.getJSONArray("labels").contains(label)) all = false;
          }
          if (all) found.add(picture);
        }
        JSONArray records = new JSONArray();
        for (JSONObject picture : ZixunRoutes.page(found, body)) {
          JSONObject row = (JSONObject) picture.clone();
          row.remove("labels");
          row.remove("img_list");
          records.add(row);
        }
        JSONObject answer = new JSONObject();
        answer.put("records", records);
        answer.put("total_records", found.size());
        return ok(answer);
      });
    }

    server.route("GET", "/picture/v2/detail", req -> {
      JSONObject picture = store.find("zixun_pictures", "id", req.param("id"));
      if (picture == null) return fail(404, "图片不存在");
      JSONObject answer = (JSONObject) picture.clone();
      answer.remove("labels");
      JSONArray images = picture.getJSONArray("img_list");
      if (images == null) {
        JSONObject image = new JSONObject();
        image.put("id", picture.get("id"));
        image.put("url", picture.get("thumb"));
        image.put("alt", picture.get("description"));
        images = new JSONArray();
        images.add(image);
      }
      answer.put("img_list", images);
      answer.put("img_num", images.size());
      answer.put("has_collected", ZixunFeatRoutes.collected(store, req, picture.get("id")));
      return ok(answer);
    });

    // The user's albums to move pictures to (albums: ZixunDataRoutes), all at once.
    server.route("GET", "/album/list", req -> {
      JSONArray records = new JSONArray();
      records.addAll(store.where("zixun_albums", "user_id", ZixunDataRoutes.caller(store, req)));
      JSONObject answer = new JSONObject();
      answer.put("records", records);
      return ok(answer);
    });
  }
}
