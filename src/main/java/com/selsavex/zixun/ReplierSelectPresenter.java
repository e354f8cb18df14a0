/*
 * Loads the selectable replier list with the view's current parameters via getReplierSelectList,
 * yielding the same ReplierListEntity type as ReplierListPresenter.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.wenda.ReplierListEntity;

public class ReplierSelectPresenter extends BaseRepositoryPresenter<WendaApi, ReplierSelectContract.ReplierSelectView> {
    public ReplierSelectPresenter(ReplierSelectContract.ReplierSelectView view) {
        super(view);
    }

    public void loadReplierList(RemoteCallbacks.RemoteResultListener<ReplierListEntity, Error> listener){
        subscribeRemote(repository.getReplierSelectList(view.getReplierListParams()), listener);
    }
}
