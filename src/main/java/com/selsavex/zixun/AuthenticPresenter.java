/*
 * Forwards authentication requests to the TaskCenterApi repository through subscribeRemote, and
 * reports each result or Error to a listener the caller supplies.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.task_center.AuthenticResult;

public class AuthenticPresenter extends BaseRepositoryPresenter<TaskCenterApi, AuthenticContract.AuthenticView> {

    public AuthenticPresenter(AuthenticContract.AuthenticView authenticView) {
        super(authenticView);
    }

    /**
     * Despite its name, this method posts authentication data. The data is built from the view's
     * page parameters, read when the method is called.
     */
    public void requestTaskTips(RemoteCallbacks.RemoteResultListener<BaseEntity, Error> remoteResultListener) {
        subscribeRemote(repository.postAuthentic(this.view.getPageParams()), remoteResultListener);
    }

    /**
     * Fetches the authentication state without sending any parameters.
     */
    public void requestAuthentic(RemoteCallbacks.RemoteResultListener<AuthenticResult, Error> remoteResultListener) {
        subscribeRemote(repository.getAuthentic(), remoteResultListener);
    }
}
