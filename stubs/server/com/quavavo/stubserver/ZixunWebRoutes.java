package com.quavavo.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The zixun API's channel, city and contest sign-up endpoints (paths of com.selsavex.zixun.ZixunApiService).
 * Tables (seed/zixunweb.json): zixunweb_channels (mine: on the user's list, display_order: its place there),
 * zixunweb_cities (hot: among the hot cities; lat/lng: where /city/geo finds it), zixunweb_contest_applies; the search screen's hot words
 * (zixunweb_hot_words, a plain page of the content host) and its hints (the gateway's bi/search, over the
 * hot words and zixunweb_search_tags).
 */
public final class ZixunWebRoutes implements Routes {

  @Override
  public void addTo(StubServer server) {
    Store store = server.store();
    addSearch(server);

    server.route("GET", "/channel/all", req -> {
      List<JSONObject> mine = new ArrayList<>();
      JSONArray extend = new JSONArray();
      for (JSONObject channel : store.all("zixunweb_channels")) {
        if (channel.getBooleanValue("mine")) mine.add(channel); else extend.add(channel(channel));
      }
      mine.sort(Comparator.comparingInt(c -> c.getIntValue("display_order")));
      JSONArray list = new JSONArray();
      for (JSONObject channel : mine) list.add(channel(channel));
      JSONObject answer = new JSONObject();
      answer.put("channel_list", list);
      answer.put("extend_list", extend);
      return ZixunRoutes.ok(answer);
    });

    // The user's list as the channel editor left it: the channels on it, in its order; the rest go off it.
    server.route("POST", "/channel/post", req -> {
      JSONObject body = req.json();
      JSONArray list = body == null ? null : body.getJSONArray("channel_list");
      if (list == null || list.isEmpty()) return ZixunRoutes.fail(400, "频道不能为空");
      for (JSONObject channel : store.all("zixunweb_channels")) {
        channel.put("mine", false);
        channel.put("display_order", 0);
      }
      for (int i = 0; i < list.size(); i++) {
        JSONObject posted = list.getJSONObject(i);
        JSONObject channel = store.find("zixunweb_channels", "id", posted.getIntValue("id"));
        if (channel == null) return ZixunRoutes.fail(404, "频道不存在");
        channel.put("mine", true);
        channel.put("display_order", i + 1);
      }
      return ZixunRoutes.ok(new JSONObject());
    });

    server.route("GET", "/city/area/all", req -> {
      JSONArray cities = new JSONArray();
      JSONArray hot = new JSONArray();
      for (JSONObject city : store.all("zixunweb_cities")) {
        JSONObject row = new JSONObject();
        row.put("city_name", city.get("city_name"));
        row.put("pinyin", city.get("pinyin"));
        cities.add(row);
        if (city.getBooleanValue("hot")) hot.add(new JSONObject(row));
      }
      JSONObject answer = new JSONObject();
      answer.put("cities", cities);
      answer.put("hot_cities", hot);
      return ZixunRoutes.ok(answer);
    });

    // The city nearest the posted "lat,lng" (by the seed's lat/lng); it is its own site area.
    server.route("POST", "/city/geo", req -> {
      JSONObject body = req.json();
      String[] at = body == null || body.getString("location") == null ? new String[0] : body.getString("location").split(",");
      if (at.length != 2) return ZixunRoutes.fail(400, "location is lat,lng");
      double lat = Double.parseDouble(at[0].trim());
      double lng = Double.parseDouble(at[1].trim());
      JSONObject nearest = null;
      for (JSONObject city : store.all("zixunweb_cities")) {
        if (nearest == null || distance(city, lat, lng) < distance(nearest, lat, lng)) nearest = city;
      }
      if (nearest == null) return ZixunRoutes.fail(404, "no city");
      JSONObject answer = new JSONObject();
      answer.put("city", nearest.get("city_name"));
      answer.put("alias", nearest.get("pinyin"));
      answer.put("area_cn", nearest.get("city_name"));
      answer.put("area_py", nearest.get("pinyin"));
      return ZixunRoutes.ok(answer);
    });

    server.route("GET", "/designer-competition/apply", req -> {
      JSONObject answer = new JSONObject();
      answer.put("apply_count", store.all("zixunweb_contest_applies").size());
      return ZixunRoutes.ok(answer);
    });

    server.route("POST", "/designer-competition/apply", req -> {
      JSONObject body = req.json();
      String name = body == null ? null : body.getString("user_name");
      String mobile = body == null ? null : body.getString("mobile");
      if (name == null || name.trim().isEmpty()) return ZixunRoutes.fail(400, "请填写姓名");
      if (mobile == null || !mobile.matches("1\\d{10}")) return ZixunRoutes.fail(400, "请填写正确的手机号");
      if (store.find("zixunweb_contest_applies", "mobile", mobile) != null) return ZixunRoutes.fail(409, "该手机号已报名");
      JSONObject apply = new JSONObject();
      apply.put("user_name", name.trim());
      apply.put("mobile", mobile);
      apply.put("city", body.getString("city"));
      apply.put("company", body.getString("company"));
      store.insert("zixunweb_contest_applies", apply);
      JSONObject answer = new JSONObject();
      answer.put("result", store.all("zixunweb_contest_applies").size());
      answer.put("apply_count", store.all("zixunweb_contest_applies").size());
      return ZixunRoutes.ok(answer);
    });
  }

  private static double distance(JSONObject city, double lat, double lng) {
    return Math.hypot(city.getDoubleValue("lat") - lat, city.getDoubleValue("lng") - lng);
  }

  private static void addSearch(StubServer server) {
    Store store = server.store();

    server.route("GET", "/json/app/zixun_hot_search.html", req -> {
      JSONArray words = new JSONArray();
      for (JSONObject word : store.all("zixunweb_hot_words")) {
        JSONObject item = new JSONObject();
        item.put("name", word.get("name"));
        item.put("url", word.get("url"));
        words.add(item);
      }
      JSONObject answer = new JSONObject();
      answer.put("statusCode", 200);
      answer.put("hotsearch", words);
      return Reply.json(answer);
    });

    // The hints for what the user has typed: every known word that holds it, keyed "0", "1", ...
    ApiRoutes.api(server, "bi/search", false, call -> {
      String key = call.content.getString("key");
      JSONObject tags = new JSONObject(true);
      if (key != null && !key.trim().isEmpty()) {
        List<JSONObject> words = new ArrayList<>(store.all("zixunweb_hot_words"));
        words.addAll(store.all("zixunweb_search_tags"));
        for (JSONObject word : words) {
          String name = word.getString("name");
          if (name.contains(key.trim()) && !tags.containsValue(name)) tags.put(String.valueOf(tags.size()), name);
        }
      }
      JSONObject data = new JSONObject();
      data.put("tags", tags);
      return ApiRoutes.ok(data.toJSONString());
    });
  }

  private static JSONObject channel(JSONObject row) {
    JSONObject channel = new JSONObject();
    channel.put("id", row.get("id"));
    channel.put("channel_name", row.get("channel_name"));
    channel.put("display_order", row.get("display_order"));
    return channel;
  }
}
