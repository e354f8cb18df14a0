package com.selsavex.zixun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mikepenz.iconics.Iconics;
import com.selsavex.zixun.service.KeepLiveService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The zixun Application starts and sets itself up. */
@RunWith(ZixunTestRunner.class)
public class MyAppTest {

  @Test
  public void startsAndSetsItselfUp() throws InterruptedException {
    Application app = RuntimeEnvironment.getApplication();
    assertSame(app, MyApp.getInstance());
    assertSame(app, MyApp.getAppContext());
    SettingsStore.putString("city", "上海");
    assertEquals("上海", SettingsStore.getString("city"));
    assertNotNull(ApiClient.getApiService());
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(KeepLiveService.class.getName(), started.getComponent().getClassName());
    assertNotNull(LocationHelper.getInstance());
    // AppInitHandler's own thread registers the icon font, then starts the chat SDK
    for (int i = 0; i < 100 && Iconics.findFont(app, "ico") == null; i++) {
      Thread.sleep(50);
    }
    assertNotNull(Iconics.findFont(app, "ico"));
  }
}
