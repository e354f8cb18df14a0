/*
 * Keeps the typed mobile, SMS code and captcha state in fields that the screen's text callbacks
 * update, and each change recomputes whether send-code and login are enabled. requestVerifyCode
 * sends the mobile, plus the captcha id and answer once the server has issued a captcha. A reply
 * carrying a captcha picture stores its id and shows it, so the next request carries the user's
 * answer. Code, QQ and WeChat sign-in all end in login(), which stores the login and posts a
 * LoginEvent on success. The screen must forward onActivityResult so the QQ helper receives its
 * result.
 */
package com.selsavex.zixun;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsavex.zixun.model.LoginEntity;
import com.selsavex.zixun.model.account.VerifyCodeEntity;
import com.selsavex.zixun.ui.login.account.LoginByAccountActivity;

import java.util.HashMap;

/**
 * Sign-in by mobile and SMS code: checks the input, asks for the code (solving the captcha the
 * server may ask for first), signs in and stores the login; QQ and WeChat sign-in hand their
 * authorization to the same server call.
 */
public class SmsLoginPresenter extends BaseRepositoryPresenter<LoginRepository, SmsLoginContract.SmsLoginView> {

    /**
     * Trimmed text of the mobile field; empty until the first onMobileChanged.
     */
    private String mobile = "";
    private String verifyCode = "";
    /**
     * Id of the captcha the server last issued. While it is non-empty, each code request carries
     * it together with captchaCode; both are cleared once a code is sent.
     */
    private String captchaId = "";
    private String captchaCode = "";
    /**
     * Passed on to the password login screen by startPasswordLogin.
     */
    private boolean adShown;
    private final QqLoginHelper qqLoginHelper = new QqLoginHelper();

    public SmsLoginPresenter(LoginRepository repository, SmsLoginContract.SmsLoginView view) {
        super(view);
        // The base class's repository and model fields both take the same LoginRepository.
        this.repository = repository;
        this.model = repository;
    }

    public void setAdShown(boolean adShown) {
        this.adShown = adShown;
    }

    public void resetView() {
        // Any typed text enables send-code, not just a valid number; requestVerifyCode checks the
        // format itself.
        view.setSendCodeEnabled(!TextUtils.isEmpty(mobile));
        view.setLoginEnabled(canLogin());
        resetSendCodeState();
    }

    public void resetSendCodeState() {
        if (view != null) {
            view.setSendCodeText("获取验证码", true);
        }
    }

    public void onMobileChanged(CharSequence text) {
        // Trimming means "13812345678 " with a trailing space still passes isMobile.
        mobile = text.toString().trim();
        view.setSendCodeEnabled(mobile.length() > 0);
        view.setLoginEnabled(canLogin());
    }

    public void onVerifyCodeChanged(CharSequence text) {
        verifyCode = text.toString().trim();
        view.setLoginEnabled(canLogin());
    }

    public void onCaptchaCodeChanged(String code) {
        captchaCode = code;
    }

    private boolean canLogin() {
        // Example: "13812345678" with code "1234" enables login; "23812345678" fails the leading
        // 1, "1381234567" is one digit short, and a 3-character code fails the length check.
        return isMobile(mobile) && verifyCode.length() >= 4;
    }

    static boolean isMobile(String text) {
        // matches() tests the whole string, so it must be a 1 followed by exactly ten digits
        // (eleven in all); null gives false.
        return text != null && text.matches("1\\d{10}");
    }

    public void requestVerifyCode() {
        if (!isMobile(mobile)) {
            view.showHint("请输入正确的手机号", null);
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        // The answer is sent even when it is still empty, as long as a captcha id is held.
        if (!TextUtils.isEmpty(captchaId)) {
            params.put("captcha_id", captchaId);
            params.put("captcha", captchaCode);
        }
        view.showProgress();
        subscribeRemote(repository.sendMobileCode(params), new RemoteCallbacks.RemoteResultListener<VerifyCodeEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(VerifyCodeEntity entity) {
                VerifyCodeEntity.CaptchaResult captcha = entity.getCaptchaResult();
                // A captcha picture in the reply wins over isSuccess: no code is treated as sent
                // until the captcha has been answered.
                if (captcha != null && !TextUtils.isEmpty(captcha.getCaptcha())) {
                    // The server wants the captcha solved before it sends a code.
                    captchaId = captcha.getCaptchaId();
                    // The reply's message goes to the view as the second argument.
                    view.showCaptcha(captcha.getCaptcha(), entity.getMessage());
                } else if (entity.isSuccess()) {
                    // Clearing both means the next request after a sent code goes out without a
                    // captcha.
                    captchaId = "";
                    captchaCode = "";
                    view.stopCountdown();
                    view.clearCaptcha();
                } else {
                    view.showHint(entity.getMessage(), null);
                }
            }

            @Override
            public void onRemoteResultFail(Error error) {
                view.showHint("验证码发送失败，请稍后再试", null);
            }
        });
    }

    public void requestCaptcha() {
        // Fetches a fresh captcha without sending the mobile and replaces captchaId; a reply
        // without a captcha result changes nothing and shows nothing.
        subscribeRemote(repository.getCaptcha(), new RemoteCallbacks.RemoteResultListener<VerifyCodeEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(VerifyCodeEntity entity) {
                if (entity.getCaptchaResult() != null) {
                    captchaId = entity.getCaptchaResult().getCaptchaId();
                    view.showCaptcha(entity.getCaptchaResult().getCaptcha(), "");
                }
            }

            @Override
            public void onRemoteResultFail(Error error) {
                view.showHint("验证码获取失败", null);
            }
        });
    }

    /**
     * The login button: signs in with the mobile and the code.
     */
    public void onRememberChanged(boolean remember) {
        // Rechecks the rule that enables the login button, so a call with invalid input only shows
        // a hint.
        if (!canLogin()) {
            view.showHint("请输入正确的手机号和验证码", null);
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", verifyCode);
        // The code login sends the keys "mobile" and "code".
        login(repository.loginByCode(params));
    }

    private void login(ApiObservable<LoginEntity> request) {
        // Shared by the code, QQ and WeChat logins, so they all handle a reply the same way.
        view.showProgress();
        subscribeRemote(request, new RemoteCallbacks.RemoteResultListener<LoginEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(LoginEntity entity) {
                // Success needs both the success flag and user info; otherwise the server's
                // message is shown.
                if (entity.isSuccess() && entity.getUserInfo() != null) {
                    // The login is stored before the LoginEvent is posted, so anything reacting to
                    // the event can already read it through LoginManager.
                    LoginManager.getInstance().saveLoginInfo(entity);
                    view.showLoginSuccess();
                    EventBus.getInstance().post(new LoginEvent());
                } else {
                    view.showHint(entity.getMessage(), null);
                }
            }

            @Override
            public void onRemoteResultFail(Error error) {
                view.showHint("登录失败，请稍后再试", null);
            }
        });
    }

    /** A LoginEvent arrived: the page closes. */
    public void finishLoginWithAd() {
        // Closes the login page first, then the screen finishes through onAdFinished.
        view.closeLoginPage();
        view.onAdFinished();
    }

    /** The skip (or close) button. */
    public void startRegister() {
        // Hides the progress and finishes the screen through onAdFinished without signing in.
        view.hideProgress();
        view.onAdFinished();
    }

    public void startPasswordLogin() {
        // The password screen gets the same adShown flag that this screen holds.
        view.getContext2().startActivity(LoginByAccountActivity.newIntent(view.getContext2(), adShown));
    }

    public void loginWithThirdPartyAuth() {
        // The view's context is cast to Activity, so this only works when the view is hosted by an
        // Activity.
        qqLoginHelper.login((Activity) view.getContext2(), new QqLoginHelper.QqLoginCallback() {
            @Override
            public void onSuccess(HashMap<String, Object> params) {
                // The QQ helper's params go to loginByAuth as they are, with no "td_type" added
                // here.
                login(repository.loginByAuth(params));
            }

            @Override
            public void onFailed() {
                view.showHint("QQ登录失败", null);
            }

            // A cancelled QQ login shows no hint.
            @Override
            public void onCancel2() {
            }
        });
    }

    public void loginWithWechat() {
        SocialAuthHelper helper = new SocialAuthHelper();
        helper.setWeChatAppId("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        helper.loginWeChat(view.getContext2(), new SocialAuthHelper.LoginCallback() {
            @Override
            public void onResult(int code, String result) {
                // A null result gives null auth, which shows the failure hint instead of calling
                // the server.
                JSONObject auth = result == null ? null : JSON.parseObject(result);
                if (auth == null) {
                    view.showHint("微信登录失败", null);
                    return;
                }
                // Every field of the WeChat result is copied into the request, and "td_type" is
                // set to "Weixin".
                HashMap<String, Object> params = new HashMap<>(auth);
                params.put("td_type", "Weixin");
                login(repository.loginByAuth(params));
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The QQ helper receives the activity result through this forwarded call.
        qqLoginHelper.onActivityResult(requestCode, resultCode, data);
    }
}
