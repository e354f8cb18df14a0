package com.quavavo.stubserver;

import static com.quavavo.stubserver.ZixunRoutes.fail;
import static com.quavavo.stubserver.ZixunRoutes.ok;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The push service the stand-in push SDK (stubs/sdk/com/igexin) talks to, and zixun's push endpoints.
 * push/register gives an app a client id (table push_clients); push/send (the run tool's {@code push}) holds a
 * transmission message for one client id, or for every registered one (table push_messages), and an o2o message
 * with show_msgbox 1 joins the message box (o2o_messages, sent now unless it names its push_start); push/poll waits up
 * to 20 s for the next message held for a client id and hands it over once (204: none yet); push/feedback keeps
 * the app's receipt on the message. zixun: app/launch-info keeps each launch (zixun_launches), device/bind the
 * latest device report per client id (zixun_devices).
 */
public final class PushRoutes implements Routes {

  private static final long POLL_MILLIS = 20000;

  private final Object arrivals = new Object();

  @Override
  public void addTo(StubServer server) {
    Store store = server.store();

    server.route("POST", "/push/register", req -> {
      if (req.param("pkg") == null) return Reply.status(400, "no pkg");
      JSONObject client = new JSONObject();
      client.put("clientid", UUID.randomUUID().toString().replace("-", ""));
      client.put("pkg", req.param("pkg"));
      client.put("appid", req.param("appid"));
      store.insert("push_clients", client);
      return Reply.json(client);
    });

    server.route("POST", "/push/send", req -> {
      String payload = req.text();
      if (payload.trim().isEmpty()) return Reply.status(400, "no payload");
      String clientId = req.param("clientid");
      List<JSONObject> targets = clientId == null
          ? store.all("push_clients") : store.where("push_clients", "clientid", clientId);
      if (targets.isEmpty()) return Reply.status(404, "no client id registered" + (clientId == null ? "" : ": " + clientId));
      JSONArray sent = new JSONArray();
      synchronized (arrivals) {
        for (JSONObject client : targets) {
          JSONObject message = new JSONObject();
          message.put("clientid", client.getString("clientid"));
          message.put("payload", payload);
          message.put("delivered", false);
          store.insert("push_messages", message);
          message.put("taskid", "task-" + message.getString("id"));
          message.put("messageid", "msg-" + message.getString("id"));
          JSONObject held = new JSONObject();
          for (String field : new String[]{"clientid", "taskid", "messageid"}) held.put(field, message.get(field));
          sent.add(held);
        }
        arrivals.notifyAll();
      }
      JSONObject shown = payload.trim().startsWith("{") ? JSON.parseObject(payload) : null;
      if (shown != null && shown.getIntValue("show_msgbox") == 1 && store.find("o2o_messages", "id", shown.get("id")) == null) {
        if (!shown.containsKey("push_start")) shown.put("push_start", String.valueOf(System.currentTimeMillis()));
        store.insert("o2o_messages", shown);
      }
      return Reply.json(sent);
    });

    server.route("GET", "/push/poll", req -> {
      String clientId = req.param("clientid");
      if (clientId == null || store.find("push_clients", "clientid", clientId) == null) {
        return Reply.status(404, "unknown client id " + clientId);
      }
      long end = System.currentTimeMillis() + POLL_MILLIS;
      synchronized (arrivals) {
        for (long left = POLL_MILLIS; left > 0; left = end - System.currentTimeMillis()) {
          for (JSONObject message : store.where("push_messages", "clientid", clientId)) {
            if (!message.getBooleanValue("delivered")) {
              message.put("delivered", true);
              return Reply.json(message);
            }
          }
          arrivals.wait(left);
        }
      }
      return Reply.status(204, "");
    });

    server.route("POST", "/push/feedback", req -> {
      JSONObject message = store.find("push_messages", "taskid", req.param("taskid"));
      if (message == null || !message.getString("clientid").equals(req.param("clientid"))
          || !message.getString("messageid").equals(req.param("messageid"))) {
        return Reply.status(404, "no such message");
      }
      message.put("feedback", req.param("actionid"));
      return Reply.json(message);
    });

    // zixun's launch report (JiaIntentService, signed in): each one is kept.
    server.route("GET", "/app/launch-info", req -> {
      JSONObject launch = new JSONObject();
      launch.put("time", System.currentTimeMillis());
      launch.put("agent", req.header("User-Agent"));
      store.insert("zixun_launches", launch);
      return ok(new JSONObject());
    });

    // zixun's device report: the latest one per push client id is kept.
    server.route("POST", "/device/bind", req -> {
      JSONObject device = req.json();
      if (device == null || device.getString("client_id") == null) return fail(400, "缺少client_id");
      for (JSONObject old : new ArrayList<>(store.where("zixun_devices", "client_id", device.getString("client_id")))) {
        store.remove("zixun_devices", old);
      }
      store.insert("zixun_devices", device);
      return ok(new JSONObject());
    });
  }
}
