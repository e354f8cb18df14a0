package com.selsavex.zixun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mikepenz.iconics.Iconics;
import com.selsavex.zixun.service.KeepLiveService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The zixun Application starts: its keep-alive service runs and its start-up thread registers the icon font. */
@RunWith(ZixunTestRunner.class)
public class MyAppTest {

  @Test
  public void startsAndSetsItselfUp() throws InterruptedException {
    Application app = RuntimeEnvironment.getApplication();
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(KeepLiveService.class.getName(), started.getComponent().getClassName());
    // AppInitHandler's own thread registers the icon font, then starts the chat SDK
    for (int i = 0; i < 100 && Iconics.findFont(app, "ico") == null; i++) {
      Thread.sleep(50);
    }
    assertNotNull(Iconics.findFont(app, "ico"));
  }
}
