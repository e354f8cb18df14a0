package cn.com.chinatelecom.account.sdk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.LocationHelper;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.ui.home.HomeActivity;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Signed out, home tries the carrier's one-click sign-in after asking for the city; it is not available, so the phone sign-in screen opens over home. */
@RunWith(ZixunTestRunner.class)
public class OneClickLoginWithoutCarrierTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  private ActivityController<HomeActivity> home;

  /** Home goes; its city request, still waiting for a fix with the location helper, goes with a fresh helper (as MyApp's start makes one). */
  @After
  public void closeHome() {
    if (home != null) home.pause().stop().destroy();
    LocationHelper.init(RuntimeEnvironment.getApplication());
  }

  @Test
  public void notAvailableOpensThePhoneSignIn() {
    AppPrefs.setSessionId("");
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
    // home asks for the city half a second after it shows
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    Intent opened;
    do {
      opened = shadowOf(home.get()).getNextStartedActivity();
    } while (opened != null && !LoginByPhoneActivity.class.getName().equals(opened.getComponent().getClassName()));
    assertNotNull("the phone sign-in did not open", opened);
  }
}
