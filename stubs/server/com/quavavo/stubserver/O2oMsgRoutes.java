package com.quavavo.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The o2o program's message and device endpoints on the gateway: the message box lists, the replies
 * to the user's feedback, the crash-log upload and the device report that carries the push client id.
 * Messages and feedback come from seed/o2omsg.json; uploaded logs and reported devices are kept.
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
  }
}
