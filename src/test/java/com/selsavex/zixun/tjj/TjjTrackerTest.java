package com.selsavex.zixun.tjj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.MyApp;
import com.selsavex.zixun.QueryParams;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.TjjTracker;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;

@RunWith(com.selsavex.zixun.ZixunTestRunner.class)
public class TjjTrackerTest {
  @ClassRule public static StubServerRule server = new StubServerRule();

  private static int logs(String action) {
    return server.get().store().where("tjj_logs", "action", action).size();
  }

  /** The tracker's size check runs 100 ms after a log on its own thread, by the (paused) clock. */
  private static void tick() throws InterruptedException {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    Thread.sleep(1000);
  }

  /**
   * The app's TJJ tracker (the one its web pages read): "k.gif" goes at once; page views wait in
   * the log database until 50 are cached, then go as one batch; a batch posted while the stand-in
   * is down goes back in the database and is sent once it is up again.
   */
  @Test
  public void kGifAtOnceViewsInBatchesNoneLostWhileDown() throws Exception {
    TjjTracker tjj = (TjjTracker) MyApp.getInstance().getTjjManager().getTracker();
    tjj.trackPageAction("collect", "detail", null, new QueryParams());
    RemoteAwait.until(() -> logs("k.gif") == 1);
    assertEquals("collect", server.get().store().find("tjj_logs", "action", "k.gif").getString("k_tjjj"));

    for (int i = 0; i < 49; i++) tjj.trackScreen("detail", null, new QueryParams());
    tick();
    assertEquals(0, logs("t.gif"));
    tjj.trackScreen("detail", null, new QueryParams());
    tick();
    RemoteAwait.until(() -> logs("t.gif") == 50);

    int port = Integer.parseInt(server.get().baseUrl().replaceAll(".*:", ""));
    server.get().stop();
    for (int i = 0; i < 50; i++) tjj.trackScreen("detail", null, new QueryParams());
    tick();
    server.get().start(port);
    tjj.trackScreen("detail", null, new QueryParams());
    tick();
    RemoteAwait.until(() -> logs("t.gif") == 101);
  }
}
