/*
 * Loads the list of questions waiting for an answer, using the view's parameter map read at call
 * time, and updates one waiting question by id. Both report through subscribeRemote to the
 * caller's listener.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.wenda.WaitAnswerListEntity;

public class WaitAnswerPresenter extends BaseRepositoryPresenter<WendaApi, WaitAnswerContract.WaitAnswerView>{
    public WaitAnswerPresenter(WaitAnswerContract.WaitAnswerView view) {
        super(view);
    }

    public void loadWaitAnswerList(RemoteCallbacks.RemoteResultListener<WaitAnswerListEntity, Error> listener){
        subscribeRemote(repository.getWaitAnswerList(view.getWaitAnswerParams()), listener);
    }

    public void updateWaitAnswer(String questionId, RemoteCallbacks.RemoteResultListener<BaseEntity, Error> listener){
        subscribeRemote(repository.updateWaitAnswer(questionId), listener);
    }
}
