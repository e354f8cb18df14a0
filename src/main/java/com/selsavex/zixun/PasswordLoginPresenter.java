/*
 * Presenter for the password login screen. It keeps the typed account and password and updates the
 * view's input states and login button after every change. A login is allowed only with a
 * non-empty account and a password of at least 6 characters. Password, QQ and WeChat logins all go
 * through login(), which shows progress, saves a successful result and posts LoginEvent. The QQ
 * flow finishes only when the host activity forwards its onActivityResult here.
 */
package com.selsavex.zixun;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsavex.zixun.model.LoginEntity;
import com.selsavex.zixun.ui.register.RegisterActivity;

import java.util.HashMap;

/**
 * Sign-in by account (mobile) and password; the same screen links to register and to a forgotten
 * password, and offers QQ and WeChat through the SMS login's calls.
 */
public class PasswordLoginPresenter extends BaseRepositoryPresenter<LoginRepository, LoginByAccountContract.ToolbarView> {

    /**
     * Start as empty strings so isEmpty and length checks work before anything has been typed.
     */
    private String account = "";
    private String password = "";
    private boolean passwordVisible;
    /**
     * Kept as a field so that onActivityResult reaches the same helper that started the QQ login.
     */
    private final QqLoginHelper qqLoginHelper = new QqLoginHelper();

    public PasswordLoginPresenter(LoginRepository repository, LoginByAccountContract.ToolbarView view) {
        super(view);
        this.repository = repository;
        this.model = repository;
    }

    /**
     * Brings all four view states back in line with the stored account, password and visibility
     * fields.
     */
    public void clearInputErrors() {
        view.setVisible(!account.isEmpty());
        view.setLoading(!password.isEmpty());
        view.setEnabled(canLogin());
        view.setChecked(passwordVisible);
    }

    public void onMobileChanged(CharSequence text) {
        // Only the account is trimmed: "  138 " becomes "138". The password keeps its spaces, and
        // they count toward its length.
        account = text.toString().trim();
        view.setVisible(!account.isEmpty());
        view.setEnabled(canLogin());
    }

    public void onPasswordChanged(CharSequence text) {
        password = text.toString();
        view.setLoading(!password.isEmpty());
        view.setEnabled(canLogin());
    }

    private boolean canLogin() {
        // For example, account "138" with password "12345" gives false (length 5); "123456" gives
        // true.
        return !account.isEmpty() && password.length() >= 6;
    }

    public void togglePasswordVisible() {
        passwordVisible = !passwordVisible;
        view.setChecked(passwordVisible);
    }

    /** The login button. */
    public void onRememberChanged(boolean remember) {
        // Checked again here because the button may be pressed even when the input is not valid.
        if (!canLogin()) {
            ToastUtils.showShort("请输入账号和至少6位的密码");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", account);
        params.put("password", password);
        login(repository.loginByPassword(params));
    }

    private void login(ApiObservable<LoginEntity> request) {
        view.showProgress();
        subscribeRemote(request, new RemoteCallbacks.RemoteResultListener<LoginEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(LoginEntity entity) {
                // Success needs both isSuccess() and a non-null user. Otherwise the server's
                // message is shown, or the default text when that message is empty.
                if (entity.isSuccess() && entity.getUserInfo() != null) {
                    LoginManager.getInstance().saveLoginInfo(entity);
                    view.onHide();
                    EventBus.getInstance().post(new LoginEvent());
                } else {
                    ToastUtils.showShort(TextUtils.isEmpty(entity.getMessage()) ? "登录失败" : entity.getMessage());
                }
            }

            @Override
            public void onRemoteResultFail(Error error) {
                // Every transport failure shows the same toast, whatever the error.
                ToastUtils.showShort("登录失败，请稍后再试");
            }
        });
    }

    /** A LoginEvent arrived. */
    public void closeLoginPage() {
        view.onShow();
    }

    /** The skip (or close) button. */
    public void postLoginEvent() {
        view.onShow();
    }

    /** The forgotten-password link. */
    public void startRegister() {
        // Opens RegisterActivity in mode 2 with the current account filled in.
        view.getContext2().startActivity(RegisterActivity.newIntent(view.getContext2(), 2, account));
    }

    /** The register link. */
    public void startRetrievePassword() {
        // Opens RegisterActivity in mode 1 with the current account filled in.
        view.getContext2().startActivity(RegisterActivity.newIntent(view.getContext2(), 1, account));
    }

    public void loginWithThirdPartyAuth() {
        // The view's context is cast to Activity, so this must be called from an Activity-backed
        // view or it throws a ClassCastException.
        qqLoginHelper.login((Activity) view.getContext2(), new QqLoginHelper.QqLoginCallback() {
            @Override
            public void onSuccess(HashMap<String, Object> params) {
                // QQ and WeChat both send their auth fields through loginByAuth and end in the
                // same login() handling.
                login(repository.loginByAuth(params));
            }

            @Override
            public void onFailed() {
                ToastUtils.showShort("QQ登录失败");
            }

            // A cancelled QQ login shows no message.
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
                // A null result, or JSON that parses to null, ends with the failure toast and no
                // request.
                JSONObject auth = result == null ? null : JSON.parseObject(result);
                if (auth == null) {
                    ToastUtils.showShort("微信登录失败");
                    return;
                }
                // Every field of the auth JSON becomes a request parameter. td_type is then set to
                // "Weixin", replacing any value the JSON had.
                HashMap<String, Object> params = new HashMap<>(auth);
                params.put("td_type", "Weixin");
                login(repository.loginByAuth(params));
            }
        });
    }

    /**
     * The hosting activity must call this from its own onActivityResult, or QQ login results never
     * arrive.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        qqLoginHelper.onActivityResult(requestCode, resultCode, data);
    }
}
