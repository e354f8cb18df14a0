/*
 * Passes "my forum" requests straight to the shared API from RemoteCallbacks. The param maps are
 * raw and passed unchanged, so the query keys are up to callers. Each method returns the API's
 * observable as is.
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
 * "My forum": circle info, own posts, messages, comments, followed users and collections.
 */
public class ForumService extends RemoteCallbacks {

    public ApiObservable<InfoForumResponseEntity> getForumInfo() {
        return getApi().getMyCircleInfo();
    }

    /**
     * Own posts come from the API's getHistoryNotes.
     */
    public ApiObservable<PostListEntity> getPostList(HashMap params) {
        return getApi().getHistoryNotes(params);
    }

    public ApiObservable<MessageListEntity> getMessageList(HashMap params) {
        return getApi().interactMessageList(params);
    }

    public ApiObservable<InfoForumCommentResponseEntity> getCommentList(HashMap params) {
        return getApi().getHistoryNoteComments(params);
    }

    /**
     * Sends params to the API's deleteComment call and returns only its BaseEntity result.
     */
    public ApiObservable<BaseEntity> submitAction(HashMap params) {
        return getApi().deleteComment(params);
    }

    /**
     * Backed by the API's getAttentionUsers, with the results read as RecmdUserEntity.
     */
    public ApiObservable<RecmdUserEntity> getRecommendUsers(HashMap params) {
        return getApi().getAttentionUsers(params);
    }

    public ApiObservable<InfoForumCollectResponseEntity> getCollectList(HashMap params) {
        return getApi().getCollectedNotes(params);
    }
}
