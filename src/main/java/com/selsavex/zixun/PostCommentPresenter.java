package com.selsavex.zixun;

import java.util.HashMap;

/**
 * A post's comments, page by page as the view asks (getListParams), liking and deleting one; with the
 * post's own calls of PostDetailPresenter.
 */
public class PostCommentPresenter extends PostDetailPresenter<RemoteCallbacks> {

    public PostCommentPresenter(ManageListener.ManageCallback view) {
        super(view);
    }

    public void loadCommentList(RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().getCommentList(((ManageListener.ManageCallback) view).getListParams()), listener);
    }

    public void addSupport(HashMap params, RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.fetchCoins(params), listener);
    }

    public void deleteComment(HashMap params, RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().deleteComment(params), listener);
    }
}
