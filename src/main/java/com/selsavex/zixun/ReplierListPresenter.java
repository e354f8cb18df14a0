/*
 * Loads the replier list and sends a question to a chosen replier. Both ask the view for their
 * parameter map at call time. replyToQuestion passes the replier id to getReplyParams, so the view
 * decides how that id enters the request.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.wenda.ReplierListEntity;

public class ReplierListPresenter extends BaseRepositoryPresenter<WendaApi, ReplierListContract.ReplierListView> {
    public ReplierListPresenter(ReplierListContract.ReplierListView view) {
        super(view);
    }

    public void loadReplierList(RemoteCallbacks.RemoteResultListener<ReplierListEntity, Error> listener){
        subscribeRemote(repository.getReplierList(view.getReplierListParams()), listener);
    }

    public void replyToQuestion(String replyId, RemoteCallbacks.RemoteResultListener<BaseEntity, Error> listener){
        subscribeRemote(repository.replyToQuestion(view.getReplyParams(replyId)), listener);
    }
}
