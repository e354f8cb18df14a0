package com.selsavex.zixun.ui.login.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.user.UserEntity;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Signing in by SMS on the phone sign-in screen: a wrong code is refused, the sent code signs in and closes the screen. */
@RunWith(ZixunTestRunner.class)
public class SmsSignInTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @After
  public void signOut() {
    AppPrefs.setSessionId("");
    AppPrefs.saveUser(new UserEntity());
  }

  @Test
  public void aWrongCodeIsRefusedAndTheSentCodeSignsIn() throws Exception {
    String mobile = "13911115555";
    LoginByPhoneActivity login = Robolectric.buildActivity(LoginByPhoneActivity.class,
        LoginByPhoneActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
    ((EditText) login.findViewById(R.id.et_phone_number)).setText(mobile);
    login.findViewById(R.id.tv_get_verification_code).performClick();
    RemoteAwait.until(() -> server.get().store().find("zixun_sms_codes", "mobile", mobile) != null
        && !login.findViewById(R.id.tv_get_verification_code).isEnabled());
    shadowOf(Looper.getMainLooper()).idle();
    login.findViewById(R.id.cb_check).performClick();

    ((EditText) login.findViewById(R.id.et_verification_code)).setText("000000");
    login.findViewById(R.id.btn_login).performClick();
    // The screen's hints are toasts with an icon: the text is on the toast's view.
    RemoteAwait.until(() -> ShadowToast.getLatestToast() != null
        && "验证码错误".equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()));
    assertFalse(AppPrefs.isLoggedIn());
    shadowOf(Looper.getMainLooper()).idle();

    // The stand-in's code is the mobile's last six digits.
    ((EditText) login.findViewById(R.id.et_verification_code)).setText(mobile.substring(5));
    login.findViewById(R.id.btn_login).performClick();
    RemoteAwait.until(login::isFinishing);
    assertTrue(AppPrefs.isLoggedIn());
    assertEquals(mobile, AppPrefs.getUser().getMobile());
  }
}
