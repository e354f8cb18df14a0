package com.selsavex.zixun;

import java.util.HashMap;

/**
 * A post's own page: the sign-in and task tips, whether its author is followed, the community's
 * banners, collecting and liking the post, voting in its poll. The page's parameters come from the
 * view (ManageListener.ManageCallback). The post pages create its subclass PostCommentPresenter, which
 * adds the comments.
 */
public class PostDetailPresenter<Repository extends RemoteCallbacks> extends BaseRepositoryPresenter<Repository, ManageListener.ManageCallback> {

    public PostDetailPresenter(ManageListener.ManageCallback view) {
        super(view);
    }

    public void getSignTips(RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().getSignTips(), listener);
    }

    public void getTaskTips(RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().getTaskTips(), listener);
    }

    public void getAttentionStatus(RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().checkAttention(view.getEntityParams()), listener);
    }

    public void getNoteBanners(String communityId, RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().getNoteBanner(communityId), listener);
    }

    public void collectPost(RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().collect(view.getEntityParams()), listener);
    }

    public void cancelCollectPost(RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().cancelCollect(view.getEntityParams()), listener);
    }

    public void support(HashMap params, RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.fetchCoins(params), listener);
    }

    public void cancelSupport(HashMap params, RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.unlike(params), listener);
    }

    public void submitVote(RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().pollVote(view.getVoteParams()), listener);
    }
}
