/*
 * Loads the search landing list and runs searches; both yield a QuestionSearchMainListEntity
 * through subscribeRemote. The landing call takes no parameters, and searches send the caller's
 * map as given rather than one from the view.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.wenda.QuestionSearchMainListEntity;

import java.util.HashMap;

public class QuestionSearchPresenter extends BaseRepositoryPresenter<WendaApi, QuestionSearchContract.QuestionSearchView>{
    public QuestionSearchPresenter(QuestionSearchContract.QuestionSearchView view) {
        super(view);
    }

    public void loadQuestionSearchMain(RemoteCallbacks.RemoteResultListener<QuestionSearchMainListEntity, Error> listener){
        subscribeRemote(repository.getQuestionSearchMain(), listener);
    }

    public void searchQuestions(HashMap<String, Object> paramsMap, RemoteCallbacks.RemoteResultListener<QuestionSearchMainListEntity, Error> listener){
        subscribeRemote(repository.searchQuestions(paramsMap), listener);
    }
}
