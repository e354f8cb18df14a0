/*
 * Forwards verification-code and password requests to the AccountApi repository, each through
 * subscribeRemote with a listener the caller supplies. Callers build the parameter maps
 * themselves; this presenter never reads parameters from its view.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.account.CheckCodePassWordCEntity;
import com.selsavex.zixun.model.account.VerifyCodeEntity;

import java.util.HashMap;

public class CheckPasswordPresenter extends BaseRepositoryPresenter<AccountApi, CheckPasswordContract.CheckPasswordView> {

    public CheckPasswordPresenter(CheckPasswordContract.CheckPasswordView checkPasswordView) {
        super(checkPasswordView);
    }

    public void requestVerifyCodeWithParams(HashMap<String, Object> hashMap, RemoteCallbacks.RemoteResultListener<VerifyCodeEntity, Error> remoteResultListener) {
        subscribeRemote(repository.getVerifyCode(hashMap), remoteResultListener);
    }

    /**
     * Requests a code using the repository's default request instead of a caller map.
     */
    public void requestVerifyCodeDefault(RemoteCallbacks.RemoteResultListener<VerifyCodeEntity, Error> remoteResultListener) {
        subscribeRemote(repository.getDefaultVerifyCode(), remoteResultListener);
    }

    /**
     * The map describes the code and password pair being checked; the outcome arrives as
     * CheckCodePassWordCEntity.
     */
    public void checkCodePassword(HashMap<String, Object> hashMap, RemoteCallbacks.RemoteResultListener<CheckCodePassWordCEntity, Error> remoteResultListener) {
        subscribeRemote(repository.checkCodePassword(hashMap), remoteResultListener);
    }

    /**
     * Sends the caller's map as the password-change request; the listener receives a BaseEntity.
     */
    public void submitPasswordChange(HashMap<String, Object> hashMap, RemoteCallbacks.RemoteResultListener<BaseEntity, Error> remoteResultListener) {
        subscribeRemote(repository.changePassword(hashMap), remoteResultListener);
    }
}
