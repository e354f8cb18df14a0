/*
 * Sends verification-code and merge-account requests to AccountApi. It reads each request's
 * parameters from the view at call time and reports the entity or Error to the caller's listener.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.account.MergeAccountEntity;
import com.selsavex.zixun.model.account.VerifyCodeEntity;

public class VerifyCodePresenter extends BaseRepositoryPresenter<AccountApi, VerifyCodeContract.VerifyCodeView2> {

    public VerifyCodePresenter(VerifyCodeContract.VerifyCodeView2 verifyCodeView2) {
        super(verifyCodeView2);
    }

    public void requestVerifyCode(RemoteCallbacks.RemoteResultListener<VerifyCodeEntity, Error> remoteResultListener) {
        subscribeRemote(repository.getVerifyCode(view.getVerifyCodeParams()), remoteResultListener);
    }

    public void requestMergeAccount(RemoteCallbacks.RemoteResultListener<MergeAccountEntity, Error> remoteResultListener) {
        subscribeRemote(repository.mergeAccount(view.getMergeParams()), remoteResultListener);
    }

    /**
     * Uses the repository's default code request and does not read the view's parameters, unlike
     * requestVerifyCode.
     */
    public void requestSmsCode(RemoteCallbacks.RemoteResultListener<VerifyCodeEntity, Error> remoteResultListener) {
        subscribeRemote(repository.getDefaultVerifyCode(), remoteResultListener);
    }
}
