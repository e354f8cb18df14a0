/*
 * Drives UserActivity's pages by typing into its fields and clicking submit, while the stub
 * server's store holds the seeded user "demo", receives SMS codes and stores new passwords. open
 * picks the page by putting a SingType in the intent. Before each test the gateway's sign key is
 * fetched; after each, the session and user are cleared, because AppPrefs keeps them in static
 * state. The tests wait with RemoteAwait.until for an effect they can see: the activity finishing,
 * a toast appearing, or the new-password layout becoming visible.
 */
package com.selsavex.zixun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.selsavex.zixun.ApiClient2;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.user.UserEntity;
import com.selsavex.zixun.ui.settings.PrivacySettingActivity;
import com.selsavex.zixun.ui.settings.SettingMsgNoticeActivity;
import com.quavavo.stubserver.StubServerRule;

import org.junit.Before;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** UserActivity's pages: password sign-in (a wrong password refused), registering with the SMS password then a new one (a registered mobile refused), a forgotten password reset, the settings page and signing out. */
@RunWith(ZixunTestRunner.class)
public class UserActivityTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  /** Signs out again, as AppPrefs.logout does: the session and user stay in a static cache that the next test classes share. */
  @After
  public void signOut() {
    AppPrefs.setSessionId("");
    AppPrefs.saveUser(new UserEntity());
  }

  /** The gateway's sign key, which the app's earlier screens fetch before any sign-in. */
  @Before
  public void fetchTheSignKey() throws Exception {
    // Starts the key fetch, and the wait below holds the test until getSignInfo is set, ten
    // seconds at most.
    ApiClient2.SignInApi.ensureSignIn();
    RemoteAwait.until(() -> ApiClient2.getSessionStore().getSignInfo() != null);
  }

  @Test
  public void passwordSignInSavesTheUserAndCloses() throws Exception {
    // Starts signed out whatever an earlier class left in the shared session.
    AppPrefs.setSessionId("");
    UserActivity activity = open(UserActivity.SingType.LOGIN);
    ((EditText) activity.findViewById(R.id.login_username)).setText("demo");
    ((EditText) activity.findViewById(R.id.login_password)).setText("demo123");
    activity.findViewById(R.id.submit_btn).performClick();
    RemoteAwait.until(activity::isFinishing);
    assertTrue(AppPrefs.isLoggedIn());
    // The saved user is the one the server returned for "demo", whose mobile is 13900000000.
    assertEquals("13900000000", AppPrefs.getUser().getMobile());
  }

  @Test
  public void aWrongPasswordIsRefused() throws Exception {
    AppPrefs.setSessionId("");
    UserActivity activity = open(UserActivity.SingType.LOGIN);
    ((EditText) activity.findViewById(R.id.login_username)).setText("demo");
    ((EditText) activity.findViewById(R.id.login_password)).setText("wrong");
    activity.findViewById(R.id.submit_btn).performClick();
    // A refusal shows a toast, and the test waits for that toast before checking that the activity
    // stayed open and no session was kept.
    RemoteAwait.until(() -> ShadowToast.getTextOfLatestToast() != null);
    assertFalse(activity.isFinishing());
    assertFalse(AppPrefs.isLoggedIn());
  }

  @Test
  public void registerWithTheSmsPasswordThenSetANewOne() throws Exception {
    AppPrefs.setSessionId("");
    UserActivity activity = open(UserActivity.SingType.REGISTER);
    ((EditText) activity.findViewById(R.id.register_mobile)).setText("13911113333");
    // Requesting a code makes the server store it in o2o_sms_codes, and the test reads it from
    // there in place of an SMS.
    activity.findViewById(R.id.register_getpwbtn).performClick();
    RemoteAwait.until(() -> ShadowToast.getTextOfLatestToast() != null);
    String code = server.get().store().find("o2o_sms_codes", "mobile", "13911113333").getString("code");
    ((EditText) activity.findViewById(R.id.register_text)).setText(code);
    // Submit becomes enabled only once a code has been entered.
    assertTrue(activity.findViewById(R.id.submit_btn).isEnabled());
    activity.findViewById(R.id.submit_btn).performClick();
    // Registering signs the user in at once and then shows the new-password layout; submitting the
    // new password on that layout finishes the activity.
    RemoteAwait.until(() -> activity.findViewById(R.id.et_new_pwd) != null
        && activity.findViewById(R.id.layout_new_pwd).getVisibility() == View.VISIBLE);
    assertTrue(AppPrefs.isLoggedIn());

    ((EditText) activity.findViewById(R.id.et_new_pwd)).setText("abc12345");
    activity.findViewById(R.id.submit_btn).performClick();
    RemoteAwait.until(activity::isFinishing);
    assertEquals("abc12345", server.get().store().find("users", "mobile", "13911113333").getString("password"));
  }

  @Test
  public void aRegisteredMobileIsOfferedSignInInstead() throws Exception {
    UserActivity activity = open(UserActivity.SingType.REGISTER);
    ((EditText) activity.findViewById(R.id.register_mobile)).setText("13900000000");
    activity.findViewById(R.id.register_getpwbtn).performClick();
    // This waits for the already-registered toast in particular, and the check after it confirms
    // no code was stored for that mobile.
    RemoteAwait.until(() -> "手机号码已注册".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(null, server.get().store().find("o2o_sms_codes", "mobile", "13900000000"));
  }

  @Test
  public void aForgottenPasswordIsResetBySms() throws Exception {
    AppPrefs.setSessionId("");
    // The test adds its own user, so resetting a password never changes the seeded demo user that
    // other tests sign in with.
    com.alibaba.fastjson.JSONObject user = new com.alibaba.fastjson.JSONObject();
    user.put("mobile", "13900001111");
    user.put("password", "forgotten");
    server.get().store().insert("users", user);
    UserActivity activity = open(UserActivity.SingType.LOGIN);
    ((EditText) activity.findViewById(R.id.login_username)).setText("13900001111");
    // The forgotten-password link moves to the code page and carries the typed mobile into
    // register_mobile; idling runs that switch before the field is read.
    activity.findViewById(R.id.password_view).performClick();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    assertEquals("13900001111", ((EditText) activity.findViewById(R.id.register_mobile)).getText().toString());
    activity.findViewById(R.id.register_getpwbtn).performClick();
    RemoteAwait.until(() -> ShadowToast.getTextOfLatestToast() != null);
    String code = server.get().store().find("o2o_sms_codes", "mobile", "13900001111").getString("code");
    ((EditText) activity.findViewById(R.id.register_text)).setText(code);
    activity.findViewById(R.id.submit_btn).performClick();
    RemoteAwait.until(() -> activity.findViewById(R.id.layout_new_pwd) != null
        && activity.findViewById(R.id.layout_new_pwd).getVisibility() == View.VISIBLE);

    ((EditText) activity.findViewById(R.id.et_new_pwd)).setText("newpass1");
    activity.findViewById(R.id.submit_btn).performClick();
    RemoteAwait.until(activity::isFinishing);
    assertEquals("newpass1", server.get().store().find("users", "mobile", "13900001111").getString("password"));
  }

  @Test
  public void settingsOpenNoticeAndPrivacyAndHideSignOutWhenSignedOut() {
    AppPrefs.setSessionId("");
    UserActivity activity = open(UserActivity.SingType.SETTING);
    // Signed out, the settings page hides the sign-out button; the next test shows that any
    // non-empty session id makes it visible.
    assertEquals(View.GONE, activity.findViewById(R.id.logout_button).getVisibility());
    activity.findViewById(R.id.item_menu_1).performClick();
    Intent notice = shadowOf(activity).getNextStartedActivity();
    assertEquals(SettingMsgNoticeActivity.class.getName(), notice.getComponent().getClassName());
    activity.findViewById(R.id.item_menu_2).performClick();
    Intent privacy = shadowOf(activity).getNextStartedActivity();
    assertNotNull(privacy);
    assertEquals(PrivacySettingActivity.class.getName(), privacy.getComponent().getClassName());
  }

  @Test
  public void signingOutFromTheSettingsEndsTheSession() throws Exception {
    AppPrefs.setSessionId("session-out");
    UserActivity activity = open(UserActivity.SingType.SETTING);
    assertEquals(View.VISIBLE, activity.findViewById(R.id.logout_button).getVisibility());
    activity.findViewById(R.id.logout_button).performClick();
    // The activity finishes as soon as the button is clicked, but the signed-out state arrives
    // later, so the test waits for it.
    assertTrue(activity.isFinishing());
    RemoteAwait.until(() -> !AppPrefs.isLoggedIn());
  }

  /**
   * The SingType extra selects the page; setup() runs create, start and resume, and idling then
   * runs the work those steps posted to the main looper.
   */
  private static UserActivity open(UserActivity.SingType type) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class);
    intent.putExtra("SingType", type);
    UserActivity activity = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    return activity;
  }
}
