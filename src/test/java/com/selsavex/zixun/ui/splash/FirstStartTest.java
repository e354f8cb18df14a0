/*
 * Exercises the first-run splash flow from a reset SettingsStore. Before each test, the store's
 * static instance is cleared by reflection and the store is initialized again, so every test sees
 * a first install. privacyDialog runs the main looper and fetches the dialog by its tag. One test
 * disagrees and expects the splash to finish with the policy unaccepted. The other agrees, moves
 * the clock on five seconds, answers the permission screen's request by hand and expects
 * UserLabelActivity next.
 */
package com.selsavex.zixun.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.R;
import com.selsavex.zixun.SettingsStore;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.ui.userlabel.UserLabelActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** First start: the privacy dialog (disagree leaves, agree goes on), then the permission screen, then the labels. */
@RunWith(ZixunTestRunner.class)
public class FirstStartTest {

  /** The settings store is a process singleton: each test starts from a first install. */
  @Before
  public void firstInstall() throws Exception {
    // The field is static, so both set's target and its new value are null.
    java.lang.reflect.Field instance = SettingsStore.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
    // Initializing again gives the AppPrefs calls that follow a fresh store.
    SettingsStore.init(RuntimeEnvironment.getApplication());
  }

  private static Fragment privacyDialog(KSplashActivity splash) {
    // Pending main-looper work is run first, so a dialog committed asynchronously is in place
    // before the lookup.
    shadowOf(Looper.getMainLooper()).idle();
    Fragment dialog = splash.getSupportFragmentManager().findFragmentByTag("privacy_policy");
    assertNotNull(dialog);
    return dialog;
  }

  @Test
  public void disagreeLeaves() {
    KSplashActivity splash = Robolectric.buildActivity(KSplashActivity.class).setup().get();
    // requireView throws if the dialog's view was never created.
    privacyDialog(splash).requireView().findViewById(R.id.tv_disagree).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // Disagreeing must finish the splash and leave the policy unaccepted.
    assertTrue(splash.isFinishing());
    assertFalse(AppPrefs.isAgreePrivacyPolicy());
  }

  @Test
  public void agreeShowsPermissionsThenLabels() {
    KSplashActivity splash = Robolectric.buildActivity(KSplashActivity.class).setup().get();
    privacyDialog(splash).requireView().findViewById(R.id.tv_agree).performClick();
    // The agreement is stored on the click itself, before the looper runs.
    assertTrue(AppPrefs.isAgreePrivacyPolicy());

    // The splash animation ends, then the first start asks for permissions.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    // After the five seconds, the splash's view_container must hold the permission fragment.
    Fragment permissions = splash.getSupportFragmentManager().findFragmentById(R.id.view_container);
    assertTrue(permissions instanceof PermissionRequestFragment);
    // its one button says what it does, and asks
    TextView ask = permissions.requireView().findViewById(R.id.bottom_btn);
    assertEquals("开启权限", ask.getText().toString());
    ask.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // A recorded permission request proves the button asked for permissions.
    assertNotNull(shadowOf(splash).getLastRequestedPermission());
    // Robolectric doesn't answer the request, so the result is delivered by hand with request code
    // 124 and empty arrays; the flow is expected to go on without any grant.
    permissions.onRequestPermissionsResult(124, new String[0], new int[0]);
    shadowOf(Looper.getMainLooper()).idle();

    // The next screen is expected to be the label screen, with the splash finishing.
    Intent next = shadowOf(splash).getNextStartedActivity();
    assertEquals(UserLabelActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(splash.isFinishing());
  }
}
