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
   * The app's TJJ tracker between its timer's rounds (ScreenTrackingTest: a screen's view, the timer's batch, the
   * stand-in down): page views wait in the log database until 50 are cached, then go as one batch.
   */
  @Test
  public void fiftyCachedViewsGoAsOneBatch() throws Exception {
    TjjTracker tjj = MyApp.getInstance().getTjjManager().getTracker();
    for (int i = 0; i < 49; i++) tjj.trackScreen("detail", null, new QueryParams());
    tick();
    assertEquals(0, logs("t.gif"));
    tjj.trackScreen("detail", null, new QueryParams());
    tick();
    RemoteAwait.until(() -> logs("t.gif") == 50);
  }
}
