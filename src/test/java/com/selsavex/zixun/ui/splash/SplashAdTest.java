package com.selsavex.zixun.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.MyApp;
import com.selsavex.zixun.R;
import com.selsavex.zixun.SettingsStore;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.ui.AdPageActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A later start shows the cached splash ad with its countdown; a tap opens home, then the ad's link. */
@RunWith(ZixunTestRunner.class)
public class SplashAdTest {

  /** The settings store is a process singleton: each test starts from a first install. */
  @Before
  public void firstInstall() throws Exception {
    java.lang.reflect.Field instance = SettingsStore.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
    SettingsStore.init(RuntimeEnvironment.getApplication());
  }

  @Test
  public void cachedAdShowsAndItsTapOpensTheLink() {
    Application app = RuntimeEnvironment.getApplication();
    AppPrefs.setAgreePrivacyPolicy(true);
    AppPrefs.isFirstRequestPermission();
    SettingsStore.setChosenUserLabel();
    String link = "http://m.portal.example/zixun/promo/1";
    AppPrefs.saveAdJson(app, "{\"id\":\"ad1\",\"image_url\":\"http://127.0.0.1/images/ad.jpg\",\"address\":\""
        + link + "\",\"round_type\":1}");

    KSplashActivity splash = Robolectric.buildActivity(KSplashActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    Intent ad = shadowOf(splash).getNextStartedActivity();
    assertEquals(AdPageActivity.class.getName(), ad.getComponent().getClassName());

    // The ad's image was fetched by AdSplashTask, which marks the start as booted.
    MyApp.getInstance().setBooted(true);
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
}
