package com.selsavex.zixun.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.SettingsStore;
import com.selsavex.zixun.ZixunTestRunner;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Home over a first start: the newbie guide, then the home tab's ad popup from the stand-in (shows over home once its
 * picture has loaded from the stand-in, and closes).
 */
@RunWith(ZixunTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the picture is decoded as on a phone (Fresco hands its decoder a bitmap to reuse)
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
    awaitShown(popup);

    popup.dismiss();
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(activity.getSupportFragmentManager().findFragmentByTag("ad_popup"));
  }

  /**
   * A first home: the newbie guide (HighlightBuilder, NewbieGuide's highlight shapes) lies over home;
   * a tap takes it away for good, and the ad popup follows.
   */
  @Test
  public void theGuideComesFirstAndATapMakesWayForThePopup() throws Exception {
    java.lang.reflect.Field instance = SettingsStore.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
    SettingsStore.init(RuntimeEnvironment.getApplication());
    AppPrefs.setShowGuide(false);
    ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
        HomeActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
    ViewGroup content = controller.get().findViewById(android.R.id.content);
    ArrayList<View> guide = new ArrayList<>();
    for (int i = 0; i < 50 && guide.isEmpty(); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      content.findViewsWithText(guide, "装修资讯都在这里", View.FIND_VIEWS_WITH_TEXT);
    }
    assertEquals(1, guide.size());
    assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("ad_popup"));

    ((View) guide.get(0).getParent().getParent()).performClick();
    guide.clear();
    content.findViewsWithText(guide, "装修资讯都在这里", View.FIND_VIEWS_WITH_TEXT);
    assertTrue(guide.isEmpty());
    assertTrue(AppPrefs.isShowGuide());
    DialogFragment popup = null;
    for (int i = 0; i < 50 && popup == null; i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      popup = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("ad_popup");
    }
    assertNotNull(popup);
    awaitShown(popup);
    controller.pause().stop().destroy();
  }

  /** The popup's window stays hidden until its picture has loaded; then it shows, the picture as its background. */
  private static void awaitShown(DialogFragment popup) throws InterruptedException {
    View window = popup.getDialog().getWindow().getDecorView();
    for (int i = 0; i < 100 && window.getVisibility() != View.VISIBLE; i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
    assertEquals(View.VISIBLE, window.getVisibility());
    assertTrue(window.findViewById(com.quavavo.o2o.pro.R.id.image_view).getBackground() instanceof BitmapDrawable);
  }
}
