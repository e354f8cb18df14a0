/*
 * Queries the question list with parameters read from the view at call time and delivers the
 * QuestionListEntity to the listener via subscribeRemote.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.wenda.QuestionListEntity;

public class QuestionListPresenter extends BaseRepositoryPresenter<WendaApi, QuestionListContract.QuestionListView> {
    public QuestionListPresenter(QuestionListContract.QuestionListView view) {
        super(view);
    }

    public void loadQuestionList(RemoteCallbacks.RemoteResultListener<QuestionListEntity, Error> listener){
        subscribeRemote(repository.queryQuestionList(view.getQuestionListParams()), listener);
    }
}
