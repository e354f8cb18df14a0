/*
 * Requests for an article or video page. Each method passes its arguments to one call on the
 * service from getApi() and returns that call's ApiObservable unsubscribed. The types differ by
 * call: details give ArticleDetailInfo, comments give CommentItemEntity, coin-related calls give
 * CoinEntity or GoldEntity, and simple actions give BaseEntity. Unlike its sibling classes, this
 * class has no shared instance, so callers create their own.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.ArticleDetailEntity;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.CommentItemEntity;
import com.selsavex.zixun.model.GoldEntity;
import com.selsavex.zixun.model.ReplyCommentEntity;
import com.selsavex.zixun.model.article.ArticleDetailInfo;
import com.selsavex.zixun.model.home.VideoListEntity;
import com.selsavex.zixun.model.task_center.CoinEntity;

import java.util.HashMap;

/**
 * An article or video page: its details, comments and replies, likes, collecting, following its author, reports.
 */
public class ArticleApi extends RemoteCallbacks {

    /**
     * Both this method and getArticleInfo send only the article id to getArticleDetai.
     */
    public ApiObservable<ArticleDetailInfo> getByKey(HashMap<String, Object> params, String articleId) {
        return getApi().getArticleDetai(articleId);
    }

    public ApiObservable<ArticleDetailInfo> getArticleInfo(String articleId) {
        return getApi().getArticleDetai(articleId);
    }

    /**
     * The comment list comes back as an ArticleDetailEntity.
     */
    public ApiObservable<ArticleDetailEntity> getArticleDetail(HashMap params) {
        return getApi().getCommentList(params);
    }

    public ApiObservable<BaseEntity> postAction(HashMap params) {
        return getApi().collect(params);
    }

    public ApiObservable<BaseEntity> getFollowList(HashMap params) {
        return getApi().cancelCollect(params);
    }

    public ApiObservable<BaseEntity> submitReport(HashMap params) {
        return getApi().report(params);
    }

    /** The comment dialog's send: the new comment comes back. */
    public ApiObservable<CommentItemEntity> getCommentList(HashMap params) {
        return getApi().addComment(params);
    }

    /** The comment dialog's reply: the new reply comes back. */
    public ApiObservable<CommentItemEntity> getReplyList(HashMap params) {
        return getApi().replyComment(params);
    }

    /**
     * Sends to addComment, the same call as getCommentList, so the new comment comes back.
     */
    public ApiObservable<CommentItemEntity> postComment(HashMap params) {
        return getApi().addComment(params);
    }

    public ApiObservable<BaseEntity> postLike(HashMap params) {
        return getApi().support(params);
    }

    /**
     * Goes to cancelSupport, the counterpart of postLike's support call.
     */
    public ApiObservable<BaseEntity> getBaseByMap(HashMap params) {
        return getApi().cancelSupport(params);
    }

    public ApiObservable<CoinEntity> getCoinByMap(HashMap params) {
        return getApi().supportCoin(params);
    }

    public ApiObservable<GoldEntity> getGold(HashMap params) {
        return getApi().supportComment(params);
    }

    /**
     * This method and getCoinRecord go to attention and cancelAttention, and both answer with a
     * CoinEntity.
     */
    public ApiObservable<CoinEntity> getCoinBalance(HashMap params) {
        return getApi().attention(params);
    }

    public ApiObservable<CoinEntity> getCoinRecord(HashMap params) {
        return getApi().cancelAttention(params);
    }

    public ApiObservable<ReplyCommentEntity> getCommentReplies(HashMap params) {
        return getApi().listCommentReplies(params);
    }

    /**
     * Related videos for a video page, taken from getRelatedVideos with the caller's params.
     */
    public ApiObservable<VideoListEntity> getVideoList(HashMap params) {
        return getApi().getRelatedVideos(params);
    }
}
