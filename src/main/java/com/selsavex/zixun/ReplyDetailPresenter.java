/*
 * Drives the reply detail screen: it loads the reply, its comments and a user's question list, and
 * sends the reader's actions. Each method wraps one repository call in subscribeRemote, so results
 * arrive on the caller's listener and the presenter keeps no state of its own. Apart from
 * loadReplyDetail and loadUserQuestionList, every method forwards a map the caller built, so
 * supplying the keys each request needs is the caller's job.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.ArticleDetailEntity;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.task_center.CoinEntity;
import com.selsavex.zixun.model.wenda.QuestionListEntity;
import com.selsavex.zixun.model.wenda.ReplyDetailEntity;
import com.selsavex.zixun.model.wenda.ReplyIdsEntity;

import java.util.HashMap;

public class ReplyDetailPresenter extends BaseRepositoryPresenter<WendaApi, ReplyDetailContract.ReplyDetailView> {
    public ReplyDetailPresenter(ReplyDetailContract.ReplyDetailView view) {
        super(view);
    }

    public void loadReplyDetail(String questionId, String answerId, RemoteCallbacks.RemoteResultListener<ReplyDetailEntity, Error> listener){
        subscribeRemote(repository.getReplyDetail(questionId, answerId), listener);
    }

    /**
     * Comments come back inside an ArticleDetailEntity fetched by getArticleDetail, so callers
     * read them from that article-shaped result.
     */
    public void getComments(HashMap paramsMap, RemoteCallbacks.RemoteResultListener<ArticleDetailEntity, Error> listener){
        subscribeRemote(repository.getArticleDetail(paramsMap), listener);
    }

    /**
     * Support, follow and unfollow each report a CoinEntity (the coins the action earned).
     */
    public void support(HashMap paramsMap, RemoteCallbacks.RemoteResultListener<CoinEntity, Error> listener){
        subscribeRemote(repository.requestCoinReward(paramsMap), listener);
    }

    public void follow(HashMap paramsMap, RemoteCallbacks.RemoteResultListener<CoinEntity, Error> listener){
        // follow and unfollow call different coin requests, requestCoinBonus and requestCoinGrant,
        // so swapping them changes which server call is made.
        subscribeRemote(repository.requestCoinBonus(paramsMap), listener);
    }

    public void unfollow(HashMap paramsMap, RemoteCallbacks.RemoteResultListener<CoinEntity, Error> listener){
        subscribeRemote(repository.requestCoinGrant(paramsMap), listener);
    }

    /**
     * recordShare, deleteComment and oppose are distinct requests that take the caller's map.
     */
    public void recordShare(HashMap paramsMap, RemoteCallbacks.RemoteResultListener<BaseEntity, Error> listener){
        subscribeRemote(repository.sendReplyRequest(paramsMap), listener);
    }

    public void deleteComment(HashMap paramsMap, RemoteCallbacks.RemoteResultListener<BaseEntity, Error> listener){
        subscribeRemote(repository.sendReplyUpdate(paramsMap), listener);
    }

    /**
     * collect and cancelCollect are paired calls that each take the caller's map.
     */
    public void collect(HashMap paramsMap, RemoteCallbacks.RemoteResultListener<BaseEntity, Error> listener){
        // These are the same postAction and postReverseAction requests that
        // QuestionDetailPresenter2 sends.
        subscribeRemote(repository.postAction(paramsMap), listener);
    }

    public void cancelCollect(HashMap paramsMap, RemoteCallbacks.RemoteResultListener<BaseEntity, Error> listener){
        subscribeRemote(repository.postReverseAction(paramsMap), listener);
    }

    /**
     * Takes a user id directly rather than a parameter map.
     */
    public void loadUserQuestionList(String userId, RemoteCallbacks.RemoteResultListener<QuestionListEntity, Error> listener){
        subscribeRemote(repository.getUserQuestionList(userId), listener);
    }

    public void oppose(HashMap paramsMap, RemoteCallbacks.RemoteResultListener<BaseEntity, Error> listener){
        // Uses sendReplyEvent, a third reply request alongside sendReplyRequest and
        // sendReplyUpdate.
        subscribeRemote(repository.sendReplyEvent(paramsMap), listener);
    }

    /**
     * Takes a typed String-to-Object map, unlike the raw HashMap the action methods accept.
     */
    public void loadReplyIds(HashMap<String, Object> hashMap, RemoteCallbacks.RemoteResultListener<ReplyIdsEntity, Error> listener) {
        subscribeRemote(repository.getReplyIds(hashMap), listener);
    }

}
