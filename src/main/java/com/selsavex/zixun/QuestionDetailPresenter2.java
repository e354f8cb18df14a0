/*
 * Loads a question's detail and its answer list, and sends paired action and reverse-action
 * requests, each through subscribeRemote into the caller's listener. Only the answer list takes
 * its parameters from the view, which is asked for getAnswerListParams at request time, so that
 * map must be ready before loadAnswerList is called.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.wenda.AnswerListEntity;
import com.selsavex.zixun.model.wenda.QuestionDetailEntity;

import java.util.HashMap;

public class QuestionDetailPresenter2 extends BaseRepositoryPresenter<WendaApi, QuestionDetailContract2.QuestionDetailView>{
    public QuestionDetailPresenter2(QuestionDetailContract2.QuestionDetailView view) {
        super(view);
    }

    public void loadQuestionDetail(String questionId, RemoteCallbacks.RemoteResultListener<QuestionDetailEntity, Error> listener){
        subscribeRemote(repository.getQuestionDetail(questionId), listener);
    }

    public void loadAnswerList(RemoteCallbacks.RemoteResultListener<AnswerListEntity, Error> listener){
        subscribeRemote(repository.getAnswerList(view.getAnswerListParams()), listener);
    }

    /**
     * postAction and postReverseAction use opposite repository calls with the same kind of
     * caller-built map.
     */
    public void postAction(HashMap paramsMap, RemoteCallbacks.RemoteResultListener<BaseEntity, Error> listener){
        subscribeRemote(repository.postAction(paramsMap), listener);
    }

    public void postReverseAction(HashMap paramsMap, RemoteCallbacks.RemoteResultListener<BaseEntity, Error> listener){
        subscribeRemote(repository.postReverseAction(paramsMap), listener);
    }
}
