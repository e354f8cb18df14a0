/*
 * Thin layer between the post list screens and PostListRepository. Each method passes the
 * repository's observable and the caller's listener to subscribeRemote, so results and errors go
 * to that listener. Recommended posts come from searchNotesByCommunity, latest posts from
 * searchRecommendedNotesByCommunity, followed posts from searchNotes, and delete and status calls
 * use the item id.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.post.PostListEntity;

import java.util.HashMap;

public class PostListPresenter extends BaseRepositoryPresenter<PostListRepository, PostListContract.PostListView> {

    public PostListPresenter(PostListContract.PostListView view) {
        super(view);
    }

    public void loadRecommendPosts(HashMap<String, Object> params, RemoteCallbacks.RemoteResultListener<PostListEntity, Error> listener) {
        subscribeRemote(model.fetchRecommendPosts(params), listener);
    }

    public void loadLatestPosts(HashMap<String, Object> params, RemoteCallbacks.RemoteResultListener<PostListEntity, Error> listener) {
        subscribeRemote(model.fetchLatestPosts(params), listener);
    }

    public void loadFollowedPosts(HashMap<String, Object> params, RemoteCallbacks.RemoteResultListener<PostListEntity, Error> listener) {
        subscribeRemote(model.fetchFollowedPosts(params), listener);
    }

    /**
     * Deletion and the status check both return a plain BaseEntity, so the listener judges success
     * from its fields.
     */
    public void deletePost(String itemId, RemoteCallbacks.RemoteResultListener<BaseEntity, Error> listener) {
        subscribeRemote(model.deletePost(itemId), listener);
    }

    public void loadPostStatus(String itemId, RemoteCallbacks.RemoteResultListener<BaseEntity, Error> listener) {
        subscribeRemote(model.fetchPostStatus(itemId), listener);
    }

}
