/*
 * Presenter for forum requests. Each method forwards its params unchanged to the matching call on
 * the shared repository field, and subscribeRemote subscribes the caller's listener to the result.
 * Unlike DiaryPresenter, it reuses repository instead of calling createRepository for each
 * request.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.forum.InfoForumCollectResponseEntity;
import com.selsavex.zixun.model.forum.InfoForumCommentResponseEntity;
import com.selsavex.zixun.model.forum.InfoForumResponseEntity;
import com.selsavex.zixun.model.home.qijiahao.RecmdUserEntity;
import com.selsavex.zixun.model.post.PostListEntity;
import com.selsavex.zixun.model.quanzi.MessageListEntity;

import java.util.HashMap;

/**
 * Typed on ForumService for the repository and on ForumView for the bound view.
 */
public class ForumPresenter extends BaseRepositoryPresenter<ForumService, ForumContract.ForumView> {
    public ForumPresenter(ForumContract.ForumView view) {
        super(view);
    }

    /**
     * Takes no params; every other method here forwards a raw HashMap.
     */
    public void fetchForumInfo(RemoteCallbacks.RemoteResultListener<InfoForumResponseEntity, Error> listener) {
        subscribeRemote(repository.getForumInfo(), listener);
    }

    public void fetchPostList(HashMap params, RemoteCallbacks.RemoteResultListener<PostListEntity, Error> listener) {
        subscribeRemote(repository.getPostList(params), listener);
    }

    public void fetchMessages(HashMap params, RemoteCallbacks.RemoteResultListener<MessageListEntity, Error> listener) {
        subscribeRemote(repository.getMessageList(params), listener);
    }

    public void fetchComments(HashMap params, RemoteCallbacks.RemoteResultListener<InfoForumCommentResponseEntity, Error> listener) {
        subscribeRemote(repository.getCommentList(params), listener);
    }

    public void postAction(HashMap params, RemoteCallbacks.RemoteResultListener<BaseEntity, Error> listener) {
        subscribeRemote(repository.submitAction(params), listener);
    }

    public void fetchRecommendUsers(HashMap params, RemoteCallbacks.RemoteResultListener<RecmdUserEntity, Error> listener) {
        subscribeRemote(repository.getRecommendUsers(params), listener);
    }

    public void fetchCollects(HashMap params, RemoteCallbacks.RemoteResultListener<InfoForumCollectResponseEntity, Error> listener) {
        subscribeRemote(repository.getCollectList(params), listener);
    }

}
