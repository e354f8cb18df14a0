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
        return getApi().supportCoin(params);
    }

    /**
     * A community's or topic's posts, the latest first (the first tab of a community, a topic's tabs).
     * Params are forwarded unchanged. Paging and filtering keys come from the caller.
     */
    public ApiObservable<PostListEntity> fetchRecommendPosts(HashMap<String, Object> params) {
        return getApi().searchNotesByCommunity(params);
    }

    /** A community's essence posts (its second tab). */
    public ApiObservable<PostListEntity> fetchLatestPosts(HashMap<String, Object> params) {
        return getApi().searchRecommendedNotesByCommunity(params);
    }

    public ApiObservable<PostListEntity> fetchFollowedPosts(HashMap<String, Object> params) {
        return getApi().searchNotes(params);
    }

    public ApiObservable<BaseEntity> deletePost(String itemId) {
        return getApi().deleteNote(itemId);
    }

    public ApiObservable<BaseEntity> fetchPostStatus(String itemId) {
        return getApi().getPostStatus(itemId);
    }
}
