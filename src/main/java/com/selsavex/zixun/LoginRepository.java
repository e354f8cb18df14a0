package com.selsavex.zixun;

import com.selsavex.zixun.model.LoginEntity;
import com.selsavex.zixun.model.account.VerifyCodeEntity;

import java.util.HashMap;

/**
 * The sign-in calls: SMS code, sign-in by code, by password and by a QQ or WeChat authorization,
 * and the captcha the server may ask for first.
 */
public class LoginRepository extends RemoteCallbacks {

    public ApiObservable<VerifyCodeEntity> sendMobileCode(HashMap<String, Object> params) {
        return getApi().sendMobileCode(params);
    }

    public ApiObservable<VerifyCodeEntity> getCaptcha() {
        return getApi().getCaptcha();
    }

    public ApiObservable<LoginEntity> loginByCode(HashMap<String, Object> params) {
        return getApi().loginUser(params);
    }

    public ApiObservable<LoginEntity> loginByPassword(HashMap<String, Object> params) {
        return getApi().loginByAccount(params);
    }

    public ApiObservable<LoginEntity> loginByAuth(HashMap<String, Object> params) {
        return getApi().loginByAuth(params);
    }
}
