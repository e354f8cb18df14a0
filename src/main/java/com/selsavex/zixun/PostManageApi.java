/*
 * Sends a moderator's changes to a post to the API. Each method passes the caller's parameter map,
 * unchanged, to one endpoint of the repository's API service, then hands that result stream and
 * the listener to subscribeRemote from BaseRepositoryPresenter. The methods keep no state between
 * calls and need no order. The view given to the constructor only goes up to the base class.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.BaseEntity;

import java.util.HashMap;

/**
 * A moderator's changes to a post: top, lock, recommend, sink and move to another community.
 */
public class PostManageApi extends BaseRepositoryPresenter<RemoteCallbacks, PostManageCallbacks.ManageCallback> {

    public PostManageApi(PostManageCallbacks.ManageCallback view) {
        super(view);
    }

    /**
     * The map's keys are whatever setNoteTop expects; this method adds none and checks none.
     */
    public void updateTopStatus(HashMap<String, Object> params, RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().setNoteTop(params), listener);
    }

    public void updateLockStatus(HashMap<String, Object> params, RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().setNoteLock(params), listener);
    }

    public void updateRecommendStatus(HashMap<String, Object> params, RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().setNoteRecommend(params), listener);
    }

    public void updateDownStatus(HashMap<String, Object> params, RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().setNoteDown(params), listener);
    }

    public void moveToCommunity(HashMap<String, Object> params, RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().moveNote(params), listener);
    }

    public void auditPost(HashMap<String, Object> params, RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().auditNote(params), listener);
    }
}
