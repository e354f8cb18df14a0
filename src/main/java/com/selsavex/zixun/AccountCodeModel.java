/*
 * Maps each account request onto exactly one getApi() call and returns the resulting ApiObservable
 * as it is. The class extends RemoteCallbacks, which is where getApi() comes from.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.LoginEntity;
import com.selsavex.zixun.model.account.CheckCodePassWordCEntity;
import com.selsavex.zixun.model.account.VerifyCodeEntity;

import java.util.HashMap;

/**
 * Each method only builds a request from getApi() and passes the caller's map through unchanged;
 * subscribing is left to AccountCodePresenter.
 */
public class AccountCodeModel extends RemoteCallbacks {

    public ApiObservable<VerifyCodeEntity> requestVerifyCode(HashMap params) {
        return getApi().sendMobileCode(params);
    }

    public ApiObservable<CheckCodePassWordCEntity> requestCheckCodePassword(HashMap params) {
        return getApi().verifyMobileCode(params);
    }

    /**
     * Sends the caller's map to forgetPassword; AccountCodePresenter fills this map from
     * getUpdatePasswordParams().
     */
    public ApiObservable<VerifyCodeEntity> requestSmsCode(HashMap params) {
        return getApi().forgetPassword(params);
    }

    public ApiObservable<LoginEntity> requestLogin(HashMap params) {
        return getApi().loginUser(params);
    }

    public ApiObservable<BaseEntity> requestUpdatePassword(HashMap params) {
        return getApi().resetPassword(params);
    }

    /**
     * Sends the map to registerUser, whose result is typed as a LoginEntity.
     */
    public ApiObservable<LoginEntity> requestLoginByCode(HashMap params) {
        return getApi().registerUser(params);
    }

    /**
     * The only request here that takes no parameters; CaptchaDialog2 triggers it through the
     * presenter when the captcha image is refreshed.
     */
    public ApiObservable<VerifyCodeEntity> requestCaptcha() {
        return getApi().getCaptcha();
    }
}
