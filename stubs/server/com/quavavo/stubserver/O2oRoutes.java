package com.quavavo.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The o2o program's endpoints: on the gateway its app config, home menu, questionnaire tags, ads and
 * order counts; as plain pages the version check and search suggestions (the city list: O2oCityRoutes).
 * Data comes from seed/o2o.json.
 */
public final class O2oRoutes implements Routes {

  @Override
  public void addTo(StubServer server) {
    final Store store = server.store();

    ApiRoutes.api(server, "cs/app/config", false, call -> {
      JSONObject config = new JSONObject();
      for (JSONObject row : call.store.all("o2o_config")) config.put(row.getString("key"), row.getString("value"));
      return ApiRoutes.ok(config);
    });

    ApiRoutes.api(server, "cs/app/home/menu", false, call -> ApiRoutes.ok(new JSONArray(new java.util.ArrayList<Object>(call.store.all("o2o_nav")))));

    // The questionnaire: the device's chosen tags are kept (one row per device, the latest wins).
    ApiRoutes.api(server, "cs/upload/tag", false, call -> {
      JSONArray tags = call.content.getJSONArray("tags");
      if (tags == null || tags.isEmpty()) return ApiRoutes.message(400, "no tags", null);
      JSONObject old = call.store.find("o2o_user_tags", "deviceid", call.content.getString("deviceid"));
      if (old != null) call.store.remove("o2o_user_tags", old);
      JSONObject row = new JSONObject();
      row.put("deviceid", call.content.getString("deviceid"));
      row.put("userid", call.content.getString("userid"));
      row.put("tags", tags);
      call.store.insert("o2o_user_tags", row);
      return ApiRoutes.ok(null);
    });

    // Ads of the requested positions for the city ("*" rows are for every city).
    ApiRoutes.api(server, "advertising/info", false, call -> {
      JSONArray ids = call.content.getJSONArray("pos_id");
      String city = call.content.getString("areaflag");
      JSONArray ads = new JSONArray();
      for (JSONObject ad : call.store.all("o2o_ads")) {
        String flag = ad.getString("areaflag");
        if (ids != null && ids.contains(ad.getString("pos_id")) && ("*".equals(flag) || flag.equals(city))) ads.add(ad);
      }
      return ApiRoutes.ok(ads.toJSONString());
    });

    ApiRoutes.api(server, "order/count/user", false, call -> {
      JSONObject counts = call.store.find("o2o_orders", "user_id", call.content.getIntValue("userId"));
      JSONObject total = new JSONObject();
      JSONObject map = new JSONObject();
      for (String k : new String[]{"zfCount", "fhCount", "shCount", "prCount", "returnCount"}) {
        map.put(k, counts == null ? 0 : counts.getIntValue(k));
      }
      total.put("totalMap", map.toJSONString());
      return ApiRoutes.ok(total);
    });

    // Version check: the newest version of the package, status 100 when it is newer than the caller's.
    server.route("POST", "/package-service/app/version/check", req -> {
      JSONObject ask = req.json();
      JSONObject latest = store.find("o2o_versions", "package_name", ask.getString("package_name"));
      JSONObject reply = new JSONObject();
      if (latest == null) {
        reply.put("status", 0);
        return Reply.json(reply);
      }
      reply.putAll(latest);
      reply.put("status", newer(latest.getString("version"), ask.getString("version_code")) ? 100 : 0);
      return Reply.json(reply);
    });

    // Search suggestions: the words that start with the key, with the caller's time echoed.
    server.route("GET", "/Search/suggest", req -> {
      String key = req.param("key") == null ? "" : req.param("key");
      JSONArray words = new JSONArray();
      for (JSONObject row : store.all("o2o_keywords")) {
        if (!key.isEmpty() && row.getString("word").startsWith(key)) words.add(row.getString("word"));
      }
      JSONObject reply = new JSONObject();
      reply.put("time", Long.parseLong(req.param("time") == null ? "0" : req.param("time")));
      reply.put("list", words);
      return Reply.json(reply);
    });
  }

  private static boolean newer(String a, String b) {
    String[] x = a.split("\\."), y = (b == null ? "0" : b).split("\\.");
    for (int i = 0; i < Math.max(x.length, y.length); i++) {
      int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
      if (p != q) return p > q;
    }
    return false;
  }
}
