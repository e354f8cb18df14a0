/*
 * Turns article, comment, reply, like, report, gold and coin requests into ArticleApi repository
 * calls and passes each resulting observable to subscribeRemote, which clears the view's progress
 * and then notifies the given listener. The presenter keeps no state of its own: the repository is
 * created by BaseRepositoryPresenter's constructor, and each params map goes to the repository
 * unchanged, so the caller chooses every request key.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.ArticleDetailEntity;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.CommentItemEntity;
import com.selsavex.zixun.model.GoldEntity;
import com.selsavex.zixun.model.ReplyCommentEntity;
import com.selsavex.zixun.model.task_center.CoinEntity;

import java.util.HashMap;

public class ArticleActionPresenter extends BaseRepositoryPresenter<ArticleApi, ArticleActionContract.ArticleActionView> {

    public ArticleActionPresenter(ArticleActionContract.ArticleActionView baseView) {
        super(baseView);
    }

    /**
     * The only method that takes a method name; its listener is raw, so the result type is not
     * checked against what getByKey emits.
     */
    public void fetchByKey(HashMap<String, Object> params, String method, RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getByKey(params, method), listener);
    }

    public void fetchArticleDetail(HashMap<String, Object> params, RemoteCallbacks.RemoteResultListener<ArticleDetailEntity, Error> listener) {
        subscribeRemote(repository.getArticleDetail(params), listener);
    }

    /**
     * Sends the params through repository.postAction, which
     * ArticleDetailPresenter.fetchFollowStatus also calls.
     */
    public void submitFeedback(HashMap params, RemoteCallbacks.RemoteResultListener<BaseEntity, Error> listener) {
        subscribeRemote(repository.postAction(params), listener);
    }

    public void submitReport(HashMap params, RemoteCallbacks.RemoteResultListener<BaseEntity, Error> listener) {
        subscribeRemote(repository.submitReport(params), listener);
    }

    /**
     * Comment and reply lists share the CommentItemEntity result type and differ only in the
     * repository call.
     */
    public void fetchCommentList(HashMap params, RemoteCallbacks.RemoteResultListener<CommentItemEntity, Error> listener) {
        subscribeRemote(repository.getCommentList(params), listener);
    }

    public void fetchReplyList(HashMap params, RemoteCallbacks.RemoteResultListener<CommentItemEntity, Error> listener) {
        subscribeRemote(repository.getReplyList(params), listener);
    }

    /**
     * ArticleDetailPresenter.fetchBaseByKeyMap calls the same postLike.
     */
    public void likeComment(HashMap params, RemoteCallbacks.RemoteResultListener<BaseEntity, Error> listener) {
        subscribeRemote(repository.postLike(params), listener);
    }

    public void fetchGold(HashMap params, RemoteCallbacks.RemoteResultListener<GoldEntity, Error> listener) {
        subscribeRemote(repository.getGold(params), listener);
    }

    public void postComment(HashMap params, RemoteCallbacks.RemoteResultListener<CommentItemEntity, Error> listener) {
        subscribeRemote(repository.postComment(params), listener);
    }

    /**
     * Record and balance both yield CoinEntity; ArticleDetailPresenter calls the same two
     * repository methods with the view's coin params.
     */
    public void fetchCoinRecord(HashMap params, RemoteCallbacks.RemoteResultListener<CoinEntity, Error> listener) {
        subscribeRemote(repository.getCoinRecord(params), listener);
    }

    public void fetchCoinBalance(HashMap params, RemoteCallbacks.RemoteResultListener<CoinEntity, Error> listener) {
        subscribeRemote(repository.getCoinBalance(params), listener);
    }

    public void fetchCommentReplies(HashMap params, RemoteCallbacks.RemoteResultListener<ReplyCommentEntity, Error> listener) {
        subscribeRemote(repository.getCommentReplies(params), listener);
    }
}
