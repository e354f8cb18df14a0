package com.quavavo.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the o2o city endpoints: the city list page (/city/get_all_city, GET or POST on the city-list
 * host: hot cities and all cities, each with area_name and areaflag) and the gateway's
 * sys/geocoder/site (the city site nearest to a "lat,lng" location). Cities come from the seed table
 * "o2o_cities" (area_name, areaflag, hot, lat, lng). The gateway's tg/activity/by/area counts a city's group-buy
 * activities ("o2o_tg_activities": areaflag, title) as count.action_count, with a page of them as result.
 */
public final class O2oCityRoutes implements Routes {

  @Override
  public void addTo(StubServer server) {
    Store store = server.store();
    server.route(null, "/city/get_all_city", req -> {
      JSONArray hot = new JSONArray();
      JSONArray list = new JSONArray();
      for (JSONObject city : store.all("o2o_cities")) {
        JSONObject row = new JSONObject();
        row.put("area_name", city.getString("area_name"));
        row.put("areaflag", city.getString("areaflag"));
        list.add(row);
        if (city.getIntValue("hot") == 1) {
          hot.add(row.clone()); // a copy: fastjson would write a repeated object as a "$ref"
        }
      }
      JSONObject answer = new JSONObject();
      answer.put("hot", hot);
      answer.put("list", list);
      return Reply.json(answer);
    });

    ApiRoutes.api(server, "sys/geocoder/site", false, call -> {
      String[] latLng = call.content.getString("location") == null ? new String[0] : call.content.getString("location").split(",");
      if (latLng.length != 2) {
        return ApiRoutes.message(400, "location required", null);
      }
      double lat = Double.parseDouble(latLng[0]);
      double lng = Double.parseDouble(latLng[1]);
      JSONObject nearest = null;
      double best = Double.MAX_VALUE;
      for (JSONObject city : store.all("o2o_cities")) {
        double d = Math.pow(city.getDoubleValue("lat") - lat, 2) + Math.pow(city.getDoubleValue("lng") - lng, 2);
        if (d < best) {
          best = d;
          nearest = city;
        }
      }
      if (nearest == null) {
        return ApiRoutes.message(404, "no site", null);
      }
      JSONObject site = new JSONObject();
      site.put("areaname", nearest.getString("area_name"));
      site.put("tag", nearest.getString("areaflag"));
      JSONObject result = new JSONObject();
      result.put("site", site);
      return ApiRoutes.ok(result);
    });

    ApiRoutes.api(server, "tg/activity/by/area", false, call -> {
      java.util.List<JSONObject> found = store.where("o2o_tg_activities", "areaflag", call.content.getString("areaflag"));
      int size = call.content.getIntValue("pagesize") <= 0 ? 10 : call.content.getIntValue("pagesize");
      int from = Math.max(0, call.content.getIntValue("pagenum")) * size;
      JSONArray page = new JSONArray();
      page.addAll(found.subList(Math.min(from, found.size()), Math.min(found.size(), from + size)));
      JSONObject count = new JSONObject();
      count.put("action_count", found.size());
      JSONObject message = ApiRoutes.ok(page);
      message.put("count", count);
      return message;
    });
  }
}
