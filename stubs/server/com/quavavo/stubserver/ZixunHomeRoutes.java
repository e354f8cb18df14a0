package com.quavavo.stubserver;

import static com.quavavo.stubserver.ZixunRoutes.fail;
import static com.quavavo.stubserver.ZixunRoutes.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.List;

/**
 * The zixun message centre (paths of com.selsavex.zixun.ZixunApiService): message/center sums each type's
 * messages (the latest, its time, the unread count) and message/list pages one type's messages, newest first.
 * Table (seed/zxhome2.json): zixun_messages, rows with type, title, content, img_url, url, time, expire_flag,
 * has_read.
 */
public final class ZixunHomeRoutes implements Routes {

  @Override
  public void addTo(StubServer server) {
    Store store = server.store();

    server.route("GET", "/message/center", req -> {
      JSONArray types = new JSONArray();
      List<String> seen = new ArrayList<>();
      for (JSONObject row : store.all("zixun_messages")) {
        String type = row.getString("type");
        if (seen.contains(type)) continue;
        seen.add(type);
        List<JSONObject> rows = newestFirst(store.where("zixun_messages", "type", type));
        int unread = 0;
        for (JSONObject r : rows) if (!r.getBooleanValue("has_read")) unread++;
        JSONObject entry = new JSONObject();
        entry.put("type", type);
        entry.put("latest_msg", rows.get(0).getString("title"));
        entry.put("last_time", rows.get(0).getString("time"));
        entry.put("unread_count", unread);
        types.add(entry);
      }
      JSONObject answer = new JSONObject();
      answer.put("type_list", types);
      return ok(answer);
    });

    server.route("POST", "/message/list", req -> {
      JSONObject body = req.json();
      String type = body == null ? null : body.getString("type");
      if (type == null) return fail(400, "缺少消息类型");
      int index = body.getIntValue("page_index");
      int size = body.containsKey("page_size") ? body.getIntValue("page_size") : 10;
      List<JSONObject> rows = newestFirst(store.where("zixun_messages", "type", type));
      JSONArray page = new JSONArray();
      for (int i = index * size; i < Math.min(rows.size(), (index + 1) * size); i++) {
        JSONObject row = new JSONObject(rows.get(i));
        row.remove("id");
        row.remove("type");
        page.add(row);
      }
      JSONObject answer = new JSONObject();
      answer.put("message_list", page);
      return ok(answer);
    });
  }

  private static List<JSONObject> newestFirst(List<JSONObject> rows) {
    List<JSONObject> sorted = new ArrayList<>(rows);
    sorted.sort((a, b) -> b.getString("time").compareTo(a.getString("time")));
    return sorted;
  }
}
