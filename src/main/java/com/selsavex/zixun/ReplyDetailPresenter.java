package com.selsavex.zixun;

import com.selsavex.zixun.model.ArticleDetailEntity;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.task_center.CoinEntity;
import com.selsavex.zixun.model.wenda.QuestionListEntity;
import com.selsavex.zixun.model.wenda.ReplyDetailEntity;
import com.selsavex.zixun.model.wenda.ReplyIdsEntity;

import java.util.HashMap;

/**
 * Each method sends one request and reports it through the listener. Maps are passed on unchanged.
 */
public class ReplyDetailPresenter extends BaseRepositoryPresenter<WendaApi, ReplyDetailContract.ReplyDetailView> {
    public ReplyDetailPresenter(ReplyDetailContract.ReplyDetailView view) {
        super(view);
    }

    /**
     * Both the question id and the answer id identify the reply.
     */
    public void loadReplyDetail(String questionId, String answerId, RemoteCallbacks.RemoteResultListener<ReplyDetailEntity, Error> listener){
        subscribeRemote(repository.getReplyDetail(questionId, answerId), listener);
    }

    public void loadArticleDetail(HashMap paramsMap, RemoteCallbacks.RemoteResultListener<ArticleDetailEntity, Error> listener){
        subscribeRemote(repository.getArticleDetail(paramsMap), listener);
    }

    /**
     * Reward, bonus and grant are separate requests that all report a CoinEntity.
     */
    public void requestCoinReward(HashMap paramsMap, RemoteCallbacks.RemoteResultListener<CoinEntity, Error> listener){
        subscribeRemote(repository.requestCoinReward(paramsMap), listener);
    }

    public void requestCoinBonus(HashMap paramsMap, RemoteCallbacks.RemoteResultListener<CoinEntity, Error> listener){
        subscribeRemote(repository.requestCoinBonus(paramsMap), listener);
    }

    public void requestCoinGrant(HashMap paramsMap, RemoteCallbacks.RemoteResultListener<CoinEntity, Error> listener){
        subscribeRemote(repository.requestCoinGrant(paramsMap), listener);
    }

    /**
     * sendReplyRequest, sendReplyUpdate and sendReplyEvent are distinct requests that take the
     * caller's map.
     */
    public void sendReplyRequest(HashMap paramsMap, RemoteCallbacks.RemoteResultListener<BaseEntity, Error> listener){
        subscribeRemote(repository.sendReplyRequest(paramsMap), listener);
    }

    public void sendReplyUpdate(HashMap paramsMap, RemoteCallbacks.RemoteResultListener<BaseEntity, Error> listener){
        subscribeRemote(repository.sendReplyUpdate(paramsMap), listener);
    }

    /**
     * postAction and postReverseAction are paired calls that each take the caller's map.
     */
    public void postAction(HashMap paramsMap, RemoteCallbacks.RemoteResultListener<BaseEntity, Error> listener){
        subscribeRemote(repository.postAction(paramsMap), listener);
    }

    public void postReverseAction(HashMap paramsMap, RemoteCallbacks.RemoteResultListener<BaseEntity, Error> listener){
        subscribeRemote(repository.postReverseAction(paramsMap), listener);
    }

    /**
     * Loads questions for the given user id.
     */
    public void loadUserQuestionList(String userId, RemoteCallbacks.RemoteResultListener<QuestionListEntity, Error> listener){
        subscribeRemote(repository.getUserQuestionList(userId), listener);
    }

    public void sendReplyEvent(HashMap paramsMap, RemoteCallbacks.RemoteResultListener<BaseEntity, Error> listener){
        subscribeRemote(repository.sendReplyEvent(paramsMap), listener);
    }

    public void loadReplyIds(HashMap<String, Object> hashMap, RemoteCallbacks.RemoteResultListener<ReplyIdsEntity, Error> listener) {
        subscribeRemote(repository.getReplyIds(hashMap), listener);
    }

}
