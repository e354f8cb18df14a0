/*
 * Runs MainPresenter.checkVersion against the stub server with a test view that reports version
 * "3.8.7" on the official channel. The answer arrives through onVersionUp, which stores it in the
 * view. The test idles the main looper in a loop for up to 10 seconds until that field is set. The
 * answer must carry status "100", version "3.9.0", its download URL and the same channel code.
 */
package com.selsavex.zixun.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.MainContract;
import com.selsavex.zixun.MainPresenter;
import com.selsavex.zixun.ServiceFactory;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.VersionUpEntity;
import com.selsavex.zixun.model.usercenter.MessageUnReadEntity;

import java.util.HashMap;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The start-up version check: a newer version on the stand-in comes back with status "100" and its download. */
@RunWith(ZixunTestRunner.class)
public class VersionCheckTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void newerVersionComesBackWithItsDownload() throws Exception {
    HomeView view = new HomeView();
    new MainPresenter(ServiceFactory.create(), view).checkVersion();
    // Each round runs tasks posted to the main looper so the presenter's callback can reach the
    // view, then sleeps 10 ms. The loop ends once a version is in or 10 seconds have passed.
    long end = System.currentTimeMillis() + 10_000;
    while (view.version == null && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    // A timeout leaves version null and fails here.
    assertTrue("no answer", view.version != null);
    assertEquals("100", view.version.getStatus());
    assertEquals("3.9.0", view.version.version);
    assertEquals("http://static.example/apk/zixun-3.9.0.apk", view.version.download_url);
    assertEquals("official", view.version.channel_code);
  }

  /** What HomeActivity hands the presenter. */
  static class HomeView implements MainContract.MainView {
    /**
     * Null until onVersionUp runs; the test's wait loop reads it.
     */
    VersionUpEntity version;

    @Override
    public void onVersionUp(VersionUpEntity versionUp) {
      version = versionUp;
    }

    @Override
    public void onUnreadMessages(MessageUnReadEntity unreadMessage) {
    }

    /**
     * Describes the installed app as version_code "3.8.7" on channel "official". The assertions
     * expect the server to answer with the newer "3.9.0" for these values.
     */
    @Override
    public HashMap<String, Object> getVersionParams() {
      HashMap<String, Object> params = new HashMap<>();
      params.put("package_name", "com.example.o2o.pro");
      params.put("channel_code", "official");
      params.put("version_code", "3.8.7");
      params.put("platform", "Android");
      return params;
    }

    @Override
    public String getAppVersion() {
      return "3.8.7";
    }

    @Override
    public void onPromotion(String url) {
    }

    /**
     * Returns false for every time, so no promotion ever counts as already shown.
     */
    @Override
    public boolean isPromotionShown(String currentTime) {
      return false;
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void dismissProgress() {
    }

    @Override
    public Context getContext2() {
      return RuntimeEnvironment.getApplication();
    }
  }
}
