/*
 * Fetches article, coin, follow and video data for one article screen. Most methods take no
 * params; they ask the view for the matching map at call time. Each method gives one ArticleApi
 * call to subscribeRemote, which dismisses the view's progress and then calls the listener.
 * Because the params are read when a fetch starts, the view's getters must return usable data
 * whenever a fetch is started.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.ArticleDetailEntity;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.article.ArticleDetailInfo;
import com.selsavex.zixun.model.home.VideoListEntity;
import com.selsavex.zixun.model.task_center.CoinEntity;

import java.util.HashMap;

public class ArticleDetailPresenter extends BaseRepositoryPresenter<ArticleApi, ArticleDetailContract.ArticleDetailView> {

    public ArticleDetailPresenter(ArticleDetailContract.ArticleDetailView baseView) {
        super(baseView);
    }

    public void fetchArticleInfo(RemoteCallbacks.RemoteResultListener<ArticleDetailInfo, Error> listener) {
        // The article id string alone selects the article, not a map.
        subscribeRemote(repository.getArticleInfo(baseView.getArticleId()), listener);
    }

    public void fetchCoinTotal(final RemoteCallbacks.RemoteResultListener<CoinEntity, Error> listener) {
        subscribeRemote(repository.getCoinBalance(baseView.getCoinParams()), listener);
    }

    public void fetchCoinDetail(RemoteCallbacks.RemoteResultListener<CoinEntity, Error> listener) {
        subscribeRemote(repository.getCoinRecord(baseView.getCoinParams()), listener);
    }

    /**
     * Posts the follow params through postAction; fetchFollowList sends the same map to
     * getFollowList.
     */
    public void fetchFollowStatus(RemoteCallbacks.RemoteResultListener<BaseEntity, Error> listener) {
        subscribeRemote(repository.postAction(baseView.getFollowParams()), listener);
    }

    public void fetchFollowList(RemoteCallbacks.RemoteResultListener<BaseEntity, Error> listener) {
        subscribeRemote(repository.getFollowList(baseView.getFollowParams()), listener);
    }

    /**
     * Takes the caller's map rather than reading it from the view, like fetchBaseByMap below.
     */
    public void fetchCoinByMap(HashMap params, RemoteCallbacks.RemoteResultListener<CoinEntity, Error> listener) {
        subscribeRemote(repository.getCoinByMap(params), listener);
    }

    public void fetchBaseByMap(HashMap params, RemoteCallbacks.RemoteResultListener<BaseEntity, Error> listener) {
        subscribeRemote(repository.getBaseByMap(params), listener);
    }

    public void fetchVideoList(RemoteCallbacks.RemoteResultListener<VideoListEntity, Error> listener) {
        subscribeRemote(repository.getVideoList(baseView.getVideoParams()), listener);
    }

    /**
     * Sends the caller's map through postLike, as ArticleActionPresenter.likeComment does.
     */
    public void fetchBaseByKeyMap(HashMap<String, Object> params, RemoteCallbacks.RemoteResultListener<BaseEntity, Error> listener) {
        subscribeRemote(repository.postLike(params), listener);
    }

    public void fetchArticleDetailByView(RemoteCallbacks.RemoteResultListener<ArticleDetailEntity, Error> listener) {
        subscribeRemote(repository.getArticleDetail(baseView.getDetailParams()), listener);
    }
}
