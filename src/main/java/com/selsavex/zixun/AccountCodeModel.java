package com.selsavex.zixun;

import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.LoginEntity;
import com.selsavex.zixun.model.account.CheckCodePassWordCEntity;
import com.selsavex.zixun.model.account.VerifyCodeEntity;

import java.util.HashMap;

/**
 * Each method only builds a request from api() and passes the caller's map through unchanged;
 * subscribing is left to AccountCodePresenter.
 */
public class AccountCodeModel extends RemoteCallbacks {

    public ApiObservable<VerifyCodeEntity> requestVerifyCode(HashMap params) {
        return api().getVerifyCode(params);
    }

    public ApiObservable<CheckCodePassWordCEntity> requestCheckCodePassword(HashMap params) {
        return api().checkCodePassword(params);
    }

    public ApiObservable<VerifyCodeEntity> requestSmsCode(HashMap params) {
        return api().getSmsCode(params);
    }

    public ApiObservable<LoginEntity> requestLogin(HashMap params) {
        return api().login(params);
    }

    public ApiObservable<BaseEntity> requestUpdatePassword(HashMap params) {
        return api().updatePassword(params);
    }

    public ApiObservable<LoginEntity> requestLoginByCode(HashMap params) {
        return api().loginByCode(params);
    }

    /**
     * Takes no parameters; used for refreshing the captcha.
     */
    public ApiObservable<VerifyCodeEntity> requestCaptcha() {
        return api().getCaptcha();
    }
}
