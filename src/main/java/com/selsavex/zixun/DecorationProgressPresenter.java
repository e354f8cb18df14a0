package com.selsavex.zixun;

import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.home.DecorationProgressEntity;

import java.util.HashMap;

/**
 * Reads and changes the user's decoration stage (decoration/schedule), each result handed to its
 * listener on the main thread.
 */
public class DecorationProgressPresenter extends BasePresenter<RemoteCallbacks, ViewContract.ContractCallback> {

    public DecorationProgressPresenter(ViewContract.ContractCallback view) {
        super(new RemoteCallbacks(), view);
    }

    public void fetchDecorationProgress(RemoteCallbacks.RemoteResultListener<DecorationProgressEntity, Error> listener) {
        deliver(repository.getApi().getDecorationSchedule(), listener);
    }

    public void updateDecorationProgress(HashMap<String, Object> params, RemoteCallbacks.RemoteResultListener<BaseEntity, Error> listener) {
        deliver(repository.getApi().changeDecorationSchedule(params), listener);
    }
}
