/*
 * Maps each question-detail action to one repository request, passed to subscribeRemote with the
 * caller's listener. Every request reads its input from the view at call time, so the view must
 * already hold the current question id or parameter map when a method is called.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.wenda.AnswerListEntity;
import com.selsavex.zixun.model.wenda.QuestionDetailEntity;

public class QuestionDetailPresenter extends BaseRepositoryPresenter<ApiService,QuestionDetailContract.QuestionDetailView> {
    public QuestionDetailPresenter(QuestionDetailContract.QuestionDetailView view) {
        super(view);
    }

    public void loadQuestionDetail(RemoteCallbacks.RemoteResultListener<QuestionDetailEntity,Error> callbacks){
        subscribeRemote(repository.getQuestionDetail(view.getQuestionId()),callbacks);
    }

    public void loadAnswerList(RemoteCallbacks.RemoteResultListener<AnswerListEntity,Error> callbacks){
        subscribeRemote(repository.getAnswerList(view.getAnswerListParams()),callbacks);
    }

    public void followQuestion(RemoteCallbacks.RemoteResultListener<BaseEntity,Error> callbacks){
        subscribeRemote(repository.followQuestion(view.getFollowParams()),callbacks);
    }
    /**
     * Uses the same follow parameter map as followQuestion; only the repository call differs.
     */
    public void unfollowQuestion(RemoteCallbacks.RemoteResultListener<BaseEntity,Error> callbacks){
        subscribeRemote(repository.unfollowQuestion(view.getFollowParams()),callbacks);
    }

    public void loadAnswerPage(RemoteCallbacks.RemoteResultListener<AnswerListEntity,Error> callbacks){
        subscribeRemote(repository.getAnswerPage(view.getAnswerPageParams()),callbacks);
    }



}
