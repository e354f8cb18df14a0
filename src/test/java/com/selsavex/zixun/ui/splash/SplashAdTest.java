package com.selsavex.zixun.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.MyApp;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.SettingsStore;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.service.BackgroundTaskService;
import com.selsavex.zixun.ui.AdPageActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * A start fetches the splash ad through BackgroundTaskService; a later start shows it with its countdown, and a tap
 * opens home, then the ad's link.
 */
@RunWith(ZixunTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashAdTest {
  @ClassRule public static StubServerRule server = new StubServerRule();

  /** The settings store is a process singleton: each test starts from a first install. */
  @Before
  public void firstInstall() throws Exception {
    java.lang.reflect.Field instance = SettingsStore.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
    SettingsStore.init(RuntimeEnvironment.getApplication());
  }

  @Test
  public void fetchedAdShowsOnTheNextStartAndItsTapOpensTheLink() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    AppPrefs.setAgreePrivacyPolicy(true);
    AppPrefs.isFirstRequestPermission();
    SettingsStore.setChosenUserLabel();
    // The stand-in's splash ad, its picture on the stand-in.
    String link = "http://m.portal.example/activity/spring-sale";
    server.get().store().find("zixun_splash_ads", "id", "801")
        .put("image_url", server.get().baseUrl() + "/images/cover.png");

    // The first start has no ad yet: it opens home, and hands AdSplashTask to the service by its action, which the
    // manifest must route.
    KSplashActivity first = Robolectric.buildActivity(KSplashActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertEquals("com.selsavex.zixun.ui.home.HomeActivity",
        shadowOf(first).getNextStartedActivity().getComponent().getClassName());
    Intent task = shadowOf(app).getNextStartedService();
    while (!BackgroundTaskService.ACTION_BTS.equals(task.getAction())) {
      task = shadowOf(app).getNextStartedService();
    }
    ResolveInfo service = app.getPackageManager().resolveService(task, 0);
    assertNotNull("no service answers " + task.getAction(), service);
    assertEquals(BackgroundTaskService.class.getName(), service.serviceInfo.name);
    ServiceController<BackgroundTaskService> bts =
        Robolectric.buildService(BackgroundTaskService.class, task).create().startCommand(0, 1);
    // The task stores the ad, then its picture, which marks the start as booted.
    RemoteAwait.until(() -> MyApp.getInstance().isBooted());
    bts.destroy();
    assertEquals("801", AppPrefs.getAdItem(app).getId());

    KSplashActivity splash = Robolectric.buildActivity(KSplashActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    Intent ad = shadowOf(splash).getNextStartedActivity();
    assertEquals(AdPageActivity.class.getName(), ad.getComponent().getClassName());

    AdPageActivity page = Robolectric.buildActivity(AdPageActivity.class, ad).setup().get();
    assertTrue(page.findViewById(R.id.round_bar).isShown());
    page.findViewById(R.id.tv_goto_detail).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    // Started screens come back last first: the link's web page above home.
    Intent web = shadowOf(page).getNextStartedActivity();
    assertEquals("com.selsavex.zixun.activity.WebActivity", web.getComponent().getClassName());
    assertEquals(link, web.getStringExtra("web_url"));
    assertEquals("com.selsavex.zixun.ui.home.HomeActivity",
        shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    assertTrue(page.isFinishing());
  }

  /** The clock goes on a frame at a time, as on a phone. */
  private static void waitFor(int seconds) {
    for (int i = 0; i < seconds * 20; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
  }

  @Test
  public void aSplashLeftOpensNothingUntilItComesBack() {
    AppPrefs.setAgreePrivacyPolicy(true);
    AppPrefs.isFirstRequestPermission();
    SettingsStore.setChosenUserLabel();
    // Frames come as the clock goes on, so the splash's zoom takes its time.
    ShadowChoreographer.setPaused(true);
    ActivityController<KSplashActivity> splash = Robolectric.buildActivity(KSplashActivity.class).setup();
    // A second into the splash the user leaves (home): nothing opens behind the user's back.
    waitFor(1);
    splash.pause().stop();
    waitFor(5);
    assertNull(shadowOf(splash.get()).getNextStartedActivity());

    // Back on the splash, it goes on to home.
    splash.restart().resume();
    waitFor(5);
    assertEquals("com.selsavex.zixun.ui.home.HomeActivity",
        shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
  }
}
