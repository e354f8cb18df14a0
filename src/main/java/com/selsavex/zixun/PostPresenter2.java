package com.selsavex.zixun;

import java.util.HashMap;

/**
 * Writing a post: the communities to post in, a server draft to continue, its pictures uploaded, and
 * the post saved.
 */
public class PostPresenter2 extends BaseRepositoryPresenter<RemoteCallbacks, BaseView2> {

    public PostPresenter2(BaseView2 view) {
        super(view);
    }

    public void getUserCommunities(RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().getCommunityList(), listener);
    }

    public void getPostDraft(String draftId, RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().getNoteDraft(draftId), listener);
    }

    public void createVote(HashMap<String, Object> params, RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().createVote(params), listener);
    }

    public void savePostDraft(HashMap params, RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().createNote(params), listener);
    }
}
