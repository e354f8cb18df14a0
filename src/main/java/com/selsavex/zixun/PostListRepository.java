package com.selsavex.zixun;

import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.post.PostListEntity;
import com.selsavex.zixun.model.task_center.CoinEntity;

import java.util.HashMap;

/**
 * Thin pass-through to getApi() for post lists, post status and coins.
 */
public class PostListRepository extends RemoteCallbacks {

    @Override
    public ApiObservable<CoinEntity> fetchCoins(HashMap params) {
        return getApi().getCoins(params);
    }

    /**
     * Params are forwarded unchanged. Paging and filtering keys come from the caller.
     */
    public ApiObservable<PostListEntity> fetchRecommendPosts(HashMap<String, Object> params) {
        return getApi().getRecommendPostList(params);
    }

    public ApiObservable<PostListEntity> fetchLatestPosts(HashMap<String, Object> params) {
        return getApi().getLatestPostList(params);
    }

    public ApiObservable<PostListEntity> fetchFollowedPosts(HashMap<String, Object> params) {
        return getApi().getFollowedPostList(params);
    }

    public ApiObservable<BaseEntity> fetchPostStatus(String itemId) {
        return getApi().getPostStatus(itemId);
    }
}
