package com.selsavex.zixun;

/**
 * The moderator's review queue: the posts waiting for review, page by page as the view asks, and
 * deleting one.
 */
public class PostPresenter extends BaseRepositoryPresenter<RemoteCallbacks, PostListContract.PostDeleteListener> {

    public PostPresenter(PostListContract.PostDeleteListener view) {
        super(view);
    }

    public void loadList(RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().searchWaitAuditNotes(view.getRequestParams()), listener);
    }

    public void deleteById(String id, RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().deleteNote(id), listener);
    }
}
