/*
 * Backs the question screen. It lists questions and checks a question using maps the view builds
 * when each call is made, and it submits a written question entity. All three pass the
 * repository's request to subscribeRemote, which reports to the caller's listener.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.wenda.QuestionCheckEntity;
import com.selsavex.zixun.model.wenda.QuestionListEntity;
import com.selsavex.zixun.model.wenda.QuestionWritingEntity;

public class QuestionPresenter extends BaseRepositoryPresenter<WendaApi, QuestionContract.QuestionView> {
    public QuestionPresenter(QuestionContract.QuestionView view) {
        super(view);
    }

    public void loadQuestionList(RemoteCallbacks.RemoteResultListener<QuestionListEntity, Error> listener){
        // Uses repository.getQuestionList, unlike QuestionListPresenter, which calls
        // queryQuestionList.
        subscribeRemote(repository.getQuestionList(view.getQuestionListParams()), listener);
    }

    public void checkQuestion(RemoteCallbacks.RemoteResultListener<QuestionCheckEntity, Error> listener){
        subscribeRemote(repository.checkQuestion(view.getQuestionCheckParams()), listener);
    }

    public void submitQuestion(QuestionWritingEntity questionWritingEntity, RemoteCallbacks.RemoteResultListener<BaseEntity, Error> listener){
        subscribeRemote(repository.submitQuestion(questionWritingEntity), listener);
    }
}
