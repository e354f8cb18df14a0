/*
 * Fetches ask info from the WendaApi repository and hands the result to the caller's listener
 * through the base subscribeRemote helper.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.wenda.AskInfoEntity;

public class AskInfoPresenter extends BaseRepositoryPresenter<WendaApi, AskInfoContract.AskInfoView>{
    public AskInfoPresenter(AskInfoContract.AskInfoView view) {
        super(view);
    }

    public void loadAskInfo(RemoteCallbacks.RemoteResultListener<AskInfoEntity, Error> listener){
        subscribeRemote(repository.getAskInfo(), listener);
    }
}
