/*
 * Calls SocialAuthHelper's WeChat and Weibo sign-ins and QqLoginHelper's QQ sign-in from a bare
 * Robolectric activity, where none of those apps exist. Each test checks the failure the user sees
 * and that no result is reported. The callbacks write into one-element arrays so the lambdas can
 * change them. The Weibo path starts AuthActivity, and its result arrives as a local broadcast,
 * which one test sends by hand to check which pending sign-in receives it.
 */
package com.selsavex.zixun.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.selsavex.plugin.auth.AuthActivity;
import com.selsavex.zixun.QqLoginHelper;
import com.selsavex.zixun.SocialAuthHelper;
import com.selsavex.zixun.ZixunTestRunner;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** WeChat, Weibo and QQ sign-in reach the served opensdk and the stand-ins, which have no app to sign in with. */
@RunWith(ZixunTestRunner.class)
public class SocialSignInTest {

  /**
   * JUnit makes a new instance per test, so each test gets a fresh activity.
   */
  private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

  @Test
  public void weChatNotInstalledGivesNoResult() {
    final boolean[] answered = {false};
    new SocialAuthHelper().loginWeChat(activity, (code, result) -> answered[0] = true);
    // Asserted immediately, so loginWeChat must show the toast before it returns.
    assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    assertFalse(answered[0]);
  }

  /** The Weibo sign-in screen asks the stand-in, which has no Weibo app: it fails, closes, and gives no result. */
  @Test
  public void weiboNotAvailableClosesItsScreen() {
    final boolean[] answered = {false};
    new SocialAuthHelper().loginWeibo(activity, (code, result) -> answered[0] = true);
    // The Weibo sign-in only queues an AuthActivity intent; the test then builds that activity
    // from it.
    Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
    assertEquals(AuthActivity.class.getName(), intent.getComponent().getClassName());
    // setup runs the screen's start, which must toast the error and finish with no result
    // delivered.
    AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
    assertEquals("授权错误", ShadowToast.getTextOfLatestToast());
    assertTrue(auth.isFinishing());
    assertFalse(answered[0]);
  }

  /** A Weibo sign-in left without a result does not answer for the next one. */
  @Test
  public void anUnansweredWeiboSignInGetsNoLaterResult() {
    final boolean[] first = {false};
    final String[] second = {null};
    new SocialAuthHelper().loginWeibo(activity, (code, result) -> first[0] = true);
    // Two sign-ins are pending, and only the later one may receive the broadcast below.
    new SocialAuthHelper().loginWeibo(activity, (code, result) -> second[0] = result);
    // sendBroadcastSync delivers to registered receivers before it returns, so the assertions can
    // follow directly.
    LocalBroadcastManager.getInstance(activity).sendBroadcastSync(
        new Intent("action.auth.wei.bo.notification").putExtra("result.auth.data", "{}"));
    assertFalse(first[0]);
    assertEquals("{}", second[0]);
  }

  @Test
  public void qqNotAvailableFails() {
    final String[] outcome = {null};
    new QqLoginHelper().login(activity, new QqLoginHelper.QqLoginCallback() {
      @Override
      public void onSuccess(HashMap<String, Object> params) {
        outcome[0] = "success";
      }

      @Override
      public void onFailed() {
        outcome[0] = "failed";
      }

      @Override
      public void onCancel2() {
        outcome[0] = "cancel";
      }
    });
    // The QQ failure is posted to the main looper, so queued tasks are run before the outcome is
    // read.
    Shadows.shadowOf(Looper.getMainLooper()).idle();
    assertEquals("failed", outcome[0]);
  }
}
