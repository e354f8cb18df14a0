/*
 * Requests the outcome of an account merge from AccountApi. It reads parameters from the view when
 * called and reports a MergeResultEntity or Error to the listener.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.account.MergeResultEntity;

public class MergeAccountPresenter extends BaseRepositoryPresenter<AccountApi, MergeAccountContract.MergeAccountView> {

    public MergeAccountPresenter(MergeAccountContract.MergeAccountView mergeAccountView) {
        super(mergeAccountView);
    }

    public void requestMergeResult(RemoteCallbacks.RemoteResultListener<MergeResultEntity, Error> remoteResultListener) {
        subscribeRemote(repository.getMergeResult(view.getPageParams()), remoteResultListener);
    }
}
