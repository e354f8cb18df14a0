/*
 * Fetches the warm-home list from WarmHomeApi and delivers it through the caller's listener by way
 * of subscribeRemote.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.warm.WarmHomeListEntity;

public class WarmHomePresenter extends BaseRepositoryPresenter<WarmHomeApi, WarmHomeContract.WarmHomeView> {
    public WarmHomePresenter(WarmHomeContract.WarmHomeView view) {
        super(view);
    }

    public void loadWarmHome(RemoteCallbacks.RemoteResultListener<WarmHomeListEntity, Error> listener){
        final ApiObservable<WarmHomeListEntity> observable = model.fetchWarmHomeList();
        subscribeRemote(observable, listener);
    }
}
