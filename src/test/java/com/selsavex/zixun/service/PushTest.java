/*
 * Runs the push path end to end against a class-wide server. With a session and user id set, it
 * waits for the push SDK to start JiaIntentService with action 10002, runs that start, and waits
 * until the server's zixun_devices table holds the SDK's client id bound to user 7. It then posts
 * a payload to the server's /push/send, waits for the start with action 10001, and checks the
 * single notification shown and the WebActivity intent its content intent opens. deliver is the
 * shared step: it drains started services until one matches, then builds and starts that service
 * itself.
 */
package com.selsavex.zixun.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.ZixunTestRunner;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Push from the program's start: the push SDK's client id reaches JiaIntentService, which binds it to the
 * signed-in user's device; a message the push server sends shows a notification whose tap opens its link.
 */
@RunWith(ZixunTestRunner.class)
public class PushTest {
  @ClassRule public static StubServerRule server = new StubServerRule();

  private static final String LINK = "http://m.portal.example/article/501.html";

  private final Application app = RuntimeEnvironment.getApplication();

  /** Waits for the push SDK to start JiaIntentService with {@code action}, and runs that start. */
  private void deliver(int action) throws Exception {
    // A one-slot array, because the lambda cannot assign a local; it keeps the match across polls.
    Intent[] delivery = {null};
    RemoteAwait.until(() -> {
      // Each poll pops started services until one matches, so non-matching starts are consumed and
      // lost, and popping stops once a match is held.
      for (Intent s; delivery[0] == null && (s = shadowOf(app).getNextStartedService()) != null; ) {
        if (s.getComponent() != null && JiaIntentService.class.getName().equals(s.getComponent().getClassName())
            && s.getIntExtra("action", 0) == action) delivery[0] = s;
      }
      return delivery[0] != null;
    });
    // Robolectric records service starts without running them, so the matched intent is run here
    // with flags 0 and startId 1.
    Robolectric.buildService(JiaIntentService.class, delivery[0]).create().startCommand(0, 1);
    // Runs what the service posted to the main thread.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void clientIdIsBoundAndAPushedMessageOpensItsLink() throws Exception {
    AppPrefs.setSessionId("session-push");
    AppPrefs.setId("7");
    deliver(10002);
    String clientId = PushManager.getInstance().getClientid(app);
    // Binding goes over the network, so this polls until the device row appears.
    RemoteAwait.until(() -> server.get().store().find("zixun_devices", "client_id", clientId) != null);
    assertEquals("7", server.get().store().find("zixun_devices", "client_id", clientId).getString("user_id"));
    // Signed out again so that later steps and tests do not inherit this session.
    AppPrefs.setSessionId("");
    AppPrefs.setId("");

    JSONObject payload = new JSONObject();
    payload.put("push_id", "501");
    payload.put("title", "装修攻略上新");
    payload.put("content", "厨房收纳的十个好办法");
    payload.put("url", LINK);
    HttpURLConnection send = (HttpURLConnection) new URL(server.get().baseUrl() + "/push/send").openConnection();
    send.setRequestMethod("POST");
    send.setDoOutput(true);
    try (OutputStream out = send.getOutputStream()) {
      out.write(payload.toJSONString().getBytes(StandardCharsets.UTF_8));
    }
    // 200 means the server took the message, but delivery to the app still goes through
    // deliver(10001).
    assertEquals(200, send.getResponseCode());
    deliver(10001);

    List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    // Exactly one notification, and its text is the payload's content.
    assertEquals(1, shown.size());
    assertEquals("厨房收纳的十个好办法", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
    // Starts recorded earlier are dropped, so the next one read is the tap's.
    shadowOf(app).clearNextStartedActivities();
    shown.get(0).contentIntent.send();
    // Runs anything the tap posted before the started activity is read.
    shadowOf(Looper.getMainLooper()).idle();
    Intent opened = shadowOf(app).getNextStartedActivity();
    assertEquals("com.selsavex.zixun.activity.WebActivity", opened.getComponent().getClassName());
    // The link travels in the web_url extra, not extra_url as on the receiver's click path.
    assertEquals(LINK, opened.getStringExtra("web_url"));
  }
}
