/*
 * Exposes the three SpecailModel queries to callers, subscribing each ApiObservable through
 * subscribeRemote so that the listener gets the entity or an Error. None of these requests reads
 * the view; callers pass the id or map directly.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.SpecailDetailEntity;
import com.selsavex.zixun.model.SpecailListEntity;

import java.util.HashMap;

public class SpecailPresenter extends BaseRepositoryPresenter<SpecailModel, SpecailContract.SpecailView> {

    public SpecailPresenter(SpecailContract.SpecailView specailView) {
        super(specailView);
    }

    public void getSpecailList(HashMap<String, Object> hashMap, RemoteCallbacks.RemoteResultListener<SpecailListEntity, Error> remoteResultListener) {
        subscribeRemote(repository.fetchList(hashMap), remoteResultListener);
    }

    public void getSpecailDetail(String id, RemoteCallbacks.RemoteResultListener<SpecailDetailEntity, Error> remoteResultListener) {
        subscribeRemote(repository.fetchDetail(id), remoteResultListener);
    }

    /**
     * Uses the related-items query, which yields the same list entity type as getSpecailList.
     */
    public void getSpecailListByTag(String id, RemoteCallbacks.RemoteResultListener<SpecailListEntity, Error> remoteResultListener) {
        subscribeRemote(repository.fetchListByTag(id), remoteResultListener);
    }
}
