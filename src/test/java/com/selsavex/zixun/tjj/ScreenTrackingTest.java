package com.selsavex.zixun.tjj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.LogDatabase;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(ZixunTestRunner.class)
public class ScreenTrackingTest {
  @ClassRule public static StubServerRule server = new StubServerRule();

  private static int views() {
    int n = 0;
    for (JSONObject log : server.get().store().where("tjj_logs", "action", "t.gif")) {
      if ("page_quick_login".equals(log.getString("event_name"))) n++;
    }
    return n;
  }

  /** The tracker's batch timer (10 s by the paused clock) fires; its post runs on the tracker's threads. */
  private static void batchTimer() throws InterruptedException {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    Thread.sleep(1000);
  }

  /**
   * A screen's page view (the phone sign-in screen, through its base screen's tracker) waits in the log
   * database while a tap's event ("k.gif") goes at once; the batch timer sends the view; a view queued while
   * the stand-in is down stays in the database and goes with the first batch after it is back.
   */
  @Test
  public void screenViewQueuedEventAtOnceBatchSentNoneLostWhileDown() throws Exception {
    LogDatabase queue = new LogDatabase(RuntimeEnvironment.getApplication());
    ActivityController<LoginByPhoneActivity> screen = Robolectric.buildActivity(LoginByPhoneActivity.class,
        LoginByPhoneActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
    Thread.sleep(500);
    assertEquals(1, queue.count());

    // login without the agreement ticked: only a hint, and the tap's event
    screen.get().findViewById(R.id.btn_login).performClick();
    RemoteAwait.until(() -> server.get().store().find("tjj_logs", "k_tjjj", "login_login") != null);
    assertEquals("k.gif", server.get().store().find("tjj_logs", "k_tjjj", "login_login").getString("action"));
    assertEquals(0, views());

    batchTimer();
    RemoteAwait.until(() -> views() == 1);
    assertEquals(0, queue.count());

    int port = Integer.parseInt(server.get().baseUrl().replaceAll(".*:", ""));
    server.get().stop();
    screen.pause().resume();
    batchTimer();
    assertEquals(1, queue.count());
    server.get().start(port);
    batchTimer();
    RemoteAwait.until(() -> views() == 2);
    assertEquals(0, queue.count());
    screen.pause().stop().destroy();
  }
}
