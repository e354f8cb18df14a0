/*
 * Exercises AccountCodePresenter, VerifyCodePresenter, CheckPasswordPresenter and RegisterActivity
 * against the StubServerRule server. The views are small test classes. Params builds parameter
 * maps from a fixed mobile plus mutable password, newPassword and sessionId fields, while BindView
 * and CheckView only supply what their contracts need. Each result comes back through Listener,
 * which pumps the main looper until a success or failure callback arrives. Codes the server sent
 * are read back from its zixun_sms_codes table with sentCode, so a test must request a code before
 * reading it.
 */
package com.selsavex.zixun.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.AccountCodePresenter;
import com.selsavex.zixun.AccountParamsContract;
import com.selsavex.zixun.CaptchaDialog2;
import com.selsavex.zixun.CheckPasswordPresenter;
import com.selsavex.zixun.CheckPasswordContract;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.VerifyCodeContract;
import com.selsavex.zixun.VerifyCodePresenter;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.LoginEntity;
import com.selsavex.zixun.model.account.CheckCodePassWordCEntity;
import com.selsavex.zixun.model.account.VerifyCodeEntity;
import com.selsavex.zixun.ui.register.RegisterActivity;

import java.util.HashMap;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, forgotten password (an unknown mobile and the captcha on its screen) and bind-mobile codes through the account presenters against the stand-in. */
@RunWith(ZixunTestRunner.class)
public class AccountCodeTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void registerWithCodeSignsIn() {
    Params view = new Params("13911112222");
    AccountCodePresenter presenter = new AccountCodePresenter(view);
    Listener<VerifyCodeEntity> sent = new Listener<>();
    // Asks the server to send a code to the view's mobile; the code is then read back from the
    // store.
    presenter.sendVerifyCode(sent);
    assertTrue(sent.await().isSuccess());

    // The password field carries the SMS code, since mobileAndCode puts it under "password".
    view.password = sentCode("13911112222");
    Listener<LoginEntity> registered = new Listener<>();
    // Registers with mobile and code; success must bring a session id and user info holding the
    // same phone.
    presenter.loginByCode(registered);
    LoginEntity entity = registered.await();
    assertTrue(entity.getMessage(), entity.isSuccess());
    assertNotNull(entity.getSessionId());
    assertEquals("13911112222", entity.getUserInfo().getPhone());
  }

  /**
   * The forgotten-password screen: a mobile nobody registered is refused, and the code button's countdown ends. A
   * registered one sent a code a moment ago gets the captcha dialog: its picture and 换一张 are shown whole, and
   * 换一张 brings a new picture.
   */
  @Test
  public void forgotPasswordRefusesUnknownMobileThenAsksCaptcha() throws Exception {
    // The screen is built from RegisterActivity.newIntent with the arguments used for the
    // forgotten-password flow and an unregistered mobile.
    RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class,
        RegisterActivity.newIntent(RuntimeEnvironment.getApplication(), 2, "13700000001")).setup().get();
    ((EditText) screen.findViewById(R.id.register_mobile)).setText("13700000001");
    Button code = screen.findViewById(R.id.register_getpwbtn);
    code.performClick();
    RemoteAwait.until(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
    // Once the refusal arrives, the button is enabled again and shows its original label, so no
    // countdown is still running.
    assertTrue(code.isEnabled());
    assertEquals(screen.getString(R.string.register_resetpasswrod), code.getText().toString());

    // Requests a code for the registered mobile through the presenter just before the screen asks
    // for it again.
    assertTrue(RemoteAwait.await(new AccountCodePresenter(new Params("13900000000"))::sendSmsCode).isSuccess());
    ((EditText) screen.findViewById(R.id.register_mobile)).setText("13900000000");
    code.performClick();
    // Polls until the latest dialog contains a captcha picture view.
    RemoteAwait.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.captchaImg) != null);
    android.view.View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    ImageView picture = dialog.findViewById(R.id.captchaImg);
    // getGlobalVisibleRect returns true only when part of the view is visible. An equal, non-zero
    // width means neither view is clipped horizontally.
    for (android.view.View shown : new android.view.View[] {picture, dialog.findViewById(R.id.nextCaptchaBtn)}) {
      Rect seen = new Rect();
      assertTrue(shown.getGlobalVisibleRect(seen) && shown.getWidth() > 0 && seen.width() == shown.getWidth());
    }
    // Kept by reference, so the poll below detects a new drawable by identity.
    Drawable first = picture.getDrawable();
    dialog.findViewById(R.id.nextCaptchaBtn).performClick();
    RemoteAwait.until(() -> picture.getDrawable() != first);
    // Closes the captcha dialog through its static dismiss.
    CaptchaDialog2.dismiss();
  }

  @Test
  public void forgotPasswordSetsNewPassword() {
    // Signs in by SMS code on a registered mobile, then changes the password with the session that
    // sign-in returns.
    Params view = new Params("13800000000");
    AccountCodePresenter presenter = new AccountCodePresenter(view);
    Listener<VerifyCodeEntity> sent = new Listener<>();
    presenter.sendSmsCode(sent);
    assertTrue(sent.await().isSuccess());
    view.password = sentCode("13800000000");
    Listener<LoginEntity> login = new Listener<>();
    presenter.login(login);
    LoginEntity entity = login.await();
    assertTrue(entity.isSuccess());

    // Of Params' maps, only getBindParams carries sessionId and newPassword, so both must be set
    // before updatePassword.
    view.sessionId = entity.getSessionId();
    view.newPassword = "654321";
    Listener<BaseEntity> updated = new Listener<>();
    presenter.updatePassword(updated);
    assertTrue(updated.await().isSuccess());
    // The store's users row for the mobile must hold the new password exactly as sent.
    assertEquals("654321", server.get().store().find("users", "mobile", "13800000000").getString("password"));
  }

  @Test
  public void bindMobileRefusesWrongCode() {
    VerifyCodePresenter presenter = new VerifyCodePresenter(new BindView("13922223333"));
    Listener<VerifyCodeEntity> sent = new Listener<>();
    presenter.requestVerifyCode(sent);
    assertTrue(sent.await().isSuccess());

    CheckPasswordPresenter check = new CheckPasswordPresenter(new CheckView());
    HashMap<String, Object> params = new HashMap<>();
    params.put("mobile", "13922223333");
    // Picks a code certain to differ from the real one: "000000", or "111111" when "000000"
    // happens to be the sent code.
    params.put("code", "000000".equals(sentCode("13922223333")) ? "111111" : "000000");
    Listener<CheckCodePassWordCEntity> wrong = new Listener<>();
    check.checkCodePassword(params, wrong);
    CheckCodePassWordCEntity entity = wrong.await();
    assertFalse(entity.isSuccess());
    assertEquals("验证码错误", entity.getMessage());

    // The same map is reused with the real code, so only the code differs between the two checks.
    params.put("code", sentCode("13922223333"));
    Listener<CheckCodePassWordCEntity> right = new Listener<>();
    check.checkCodePassword(params, right);
    assertTrue(right.await().isSuccess());
  }

  /**
   * Fails the test with the mobile in the message when the store holds no code row for it.
   */
  private static String sentCode(String mobile) {
    JSONObject code = server.get().store().find("zixun_sms_codes", "mobile", mobile);
    assertNotNull("no code kept for " + mobile, code);
    return code.getString("code");
  }

  /**
   * Collects one answer from a presenter: either the result or the Error, and marks it done.
   */
  static class Listener<T> implements RemoteCallbacks.RemoteResultListener<T, Error> {
    T result;
    Error error;
    boolean done;

    @Override
    public void onRemoteResultSuccess(T result) {
      this.result = result;
      done = true;
    }

    @Override
    public void onRemoteResultFail(Error error) {
      this.error = error;
      done = true;
    }

    /**
     * Polls up to 10 seconds, idling the main looper each pass so callbacks posted there run. An
     * interrupt, a timeout or a failure callback each end the test with an AssertionError;
     * otherwise the success result is returned.
     */
    T await() {
      long end = System.currentTimeMillis() + 10_000;
      while (!done && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
          Thread.sleep(10);
        } catch (InterruptedException e) {
          throw new AssertionError(e);
        }
      }
      assertTrue("no answer", done);
      if (error != null) throw new AssertionError(error);
      return result;
    }
  }

  /**
   * Common view base: progress calls do nothing, and the context is always the application.
   */
  abstract static class View implements com.selsavex.zixun.BaseView2 {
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

  /** The register screen's maps, as RegisterActivity fills them. */
  static class Params extends View implements AccountParamsContract.AccountParamsView {
    final String mobile;
    /**
     * Holds the SMS code or a password, depending on the call; it starts empty.
     */
    String password = "";
    String newPassword = "";
    /**
     * Null until a test sets it after a sign-in, so getBindParams sends a null session_id before
     * then.
     */
    String sessionId;

    Params(String mobile) {
      this.mobile = mobile;
    }

    /**
     * Shared by the login, SMS login, register and bind maps: mobile plus the password field.
     */
    private HashMap<String, Object> mobileAndCode() {
      HashMap<String, Object> params = new HashMap<>();
      params.put("mobile", mobile);
      params.put("password", password);
      return params;
    }

    @Override
    public HashMap<String, Object> getVerifyParams() {
      HashMap<String, Object> params = new HashMap<>();
      params.put("mobile", mobile);
      return params;
    }

    @Override
    public HashMap<String, Object> getLoginParams() {
      return mobileAndCode();
    }

    @Override
    public HashMap<String, Object> getSmsLoginParams() {
      return mobileAndCode();
    }

    @Override
    public HashMap<String, Object> getUpdatePasswordParams() {
      // Same map as the verify request: only the mobile.
      return getVerifyParams();
    }

    @Override
    public HashMap<String, Object> getBindParams() {
      HashMap<String, Object> params = mobileAndCode();
      params.put("new_password", newPassword);
      params.put("session_id", sessionId);
      return params;
    }

    @Override
    public HashMap<String, Object> getRegisterParams() {
      return mobileAndCode();
    }
  }

  /**
   * Supplies only the mobile for the bind-mobile code request and the merge request.
   */
  static class BindView extends View implements VerifyCodeContract.VerifyCodeView2 {
    final String mobile;

    BindView(String mobile) {
      this.mobile = mobile;
    }

    @Override
    public HashMap getVerifyCodeParams() {
      HashMap<String, Object> params = new HashMap<>();
      params.put("mobile", mobile);
      return params;
    }

    @Override
    public HashMap getMergeParams() {
      return getVerifyCodeParams();
    }
  }

  /**
   * Needs nothing beyond the base view, since the code-check parameters are passed straight to
   * checkCodePassword.
   */
  static class CheckView extends View implements CheckPasswordContract.CheckPasswordView {
  }
}
