/*
 * Requests medal data from TaskCenterApi without parameters and passes the MedalResult or an Error
 * to the given listener.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.task_center.MedalResult;

public class MedalPresenter extends BaseRepositoryPresenter<TaskCenterApi, MedalContract.MedalView> {

    public MedalPresenter(MedalContract.MedalView medalView) {
        super(medalView);
    }

    public void requestMedal(RemoteCallbacks.RemoteResultListener<MedalResult, Error> remoteResultListener) {
        subscribeRemote(repository.getMedals(), remoteResultListener);
    }
}
