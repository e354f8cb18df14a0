package com.selsavex.zixun.ui.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.SettingsStore;
import com.selsavex.zixun.ZixunTestRunner;

import java.time.Duration;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Home, the guide already seen: the home tab's ad popup from the stand-in opens over home, and closes. */
@RunWith(ZixunTestRunner.class)
public class HomeAdPopupTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void homeTabPopupOpensAndCloses() throws Exception {
    java.lang.reflect.Field instance = SettingsStore.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
    SettingsStore.init(RuntimeEnvironment.getApplication());
    AppPrefs.setShowGuide(true);
    HomeActivity activity = Robolectric.buildActivity(HomeActivity.class,
        HomeActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
    DialogFragment popup = null;
    for (int i = 0; i < 50 && popup == null; i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      popup = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ad_popup");
    }
    assertNotNull(popup);

    popup.dismiss();
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(activity.getSupportFragmentManager().findFragmentByTag("ad_popup"));
  }
}
