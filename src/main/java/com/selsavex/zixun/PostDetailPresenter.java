package com.selsavex.zixun;

import java.util.HashMap;

/**
 * A post: for its screen (PostDetailContract.PostDetailView) the detail, the communities, the
 * comment total and the share task; for its own page the sign-in and task tips, whether its author
 * is followed, the community's banners, collecting and liking the post, voting in its poll, with the
 * page's parameters from the view (ManageListener.ManageCallback). The post pages create its
 * subclass PostCommentPresenter, which adds the comments.
 */
public class PostDetailPresenter<Repository extends RemoteCallbacks> extends BaseRepositoryPresenter<Repository, BaseView2> {

    public PostDetailPresenter(BaseView2 view) {
        super(view);
    }

    private ManageListener.ManageCallback page() {
        return (ManageListener.ManageCallback) view;
    }

    private PostDetailContract.PostDetailView screen() {
        return (PostDetailContract.PostDetailView) view;
    }

    /** The post, opened at the screen's comment when it names one. */
    public void getPostDetail(RemoteCallbacks.RemoteResultListener listener) {
        String commentId = screen().getCommentId();
        if (commentId == null || commentId.isEmpty()) {
            subscribeRemote(repository.getApi().getNoteById(screen().getEntityId()), listener);
        } else {
            subscribeRemote(repository.getApi().getNoteDetailWithComment(screen().getEntityId(), commentId), listener);
        }
    }

    public void getCommunityList(RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().getCommunityList(), listener);
    }

    public void getCommentTotal(RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().getCommentList(screen().getCommentListParams()), listener);
    }

    public void reportShareTask(RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().opUserTask(screen().getTaskParams()), listener);
    }

    public void getSignTips(RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().getSignTips(), listener);
    }

    public void getTaskTips(RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().getTaskTips(), listener);
    }

    public void getAttentionStatus(RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().checkAttention(page().getEntityParams()), listener);
    }

    public void getNoteBanners(String communityId, RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().getNoteBanner(communityId), listener);
    }

    public void collectPost(RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().collect(page().getEntityParams()), listener);
    }

    public void cancelCollectPost(RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().cancelCollect(page().getEntityParams()), listener);
    }

    public void support(HashMap params, RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.fetchCoins(params), listener);
    }

    public void cancelSupport(HashMap params, RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.unlike(params), listener);
    }

    public void submitVote(RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().pollVote(page().getVoteParams()), listener);
    }
}
