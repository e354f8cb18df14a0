/*
 * Connects the account screen to AccountCodeModel. Each method reads one parameter map from the
 * view, asks the repository for the matching request, and passes that request with the caller's
 * listener to subscribeRemote, which reports a typed result or an Error to that listener. The maps
 * are read at call time, so the view must have its fields ready before a method runs.
 */
package com.selsavex.zixun;

import androidx.annotation.NonNull;

import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.LoginEntity;
import com.selsavex.zixun.model.account.CheckCodePassWordCEntity;
import com.selsavex.zixun.model.account.VerifyCodeEntity;

public class AccountCodePresenter extends BaseRepositoryPresenter<AccountCodeModel, AccountParamsContract.AccountParamsView> {
    public AccountCodePresenter(@NonNull AccountParamsContract.AccountParamsView view){
        super(view);
    }

    public void sendVerifyCode(RemoteCallbacks.RemoteResultListener<VerifyCodeEntity, Error> listener) {
        subscribeRemote(repository.requestVerifyCode(view.getVerifyParams()), listener);
    }

    public void checkCodePassword(RemoteCallbacks.RemoteResultListener<CheckCodePassWordCEntity, Error> listener) {
        subscribeRemote(repository.requestCheckCodePassword(view.getSmsLoginParams()), listener);
    }

    public void login(RemoteCallbacks.RemoteResultListener<LoginEntity, Error> listener) {
        subscribeRemote(repository.requestLogin(view.getLoginParams()), listener);
    }

    public void sendSmsCode(RemoteCallbacks.RemoteResultListener<VerifyCodeEntity, Error> listener) {
        // Reads getUpdatePasswordParams() and sends it through requestSmsCode to the
        // forgetPassword endpoint.
        subscribeRemote(repository.requestSmsCode(view.getUpdatePasswordParams()), listener);
    }

    public void updatePassword(RemoteCallbacks.RemoteResultListener<BaseEntity, Error> listener) {
        // The password reset request is built from getBindParams(), not from
        // getUpdatePasswordParams().
        subscribeRemote(repository.requestUpdatePassword(view.getBindParams()), listener);
    }

    public void loginByCode(RemoteCallbacks.RemoteResultListener<LoginEntity, Error> listener) {
        subscribeRemote(repository.requestLoginByCode(view.getRegisterParams()), listener);
    }

    /**
     * Needs nothing from the view; CaptchaDialog2 calls it to fetch a new image.
     */
    public void refreshCaptcha(RemoteCallbacks.RemoteResultListener<VerifyCodeEntity, Error> listener) {
        subscribeRemote(repository.requestCaptcha(), listener);
    }
}
