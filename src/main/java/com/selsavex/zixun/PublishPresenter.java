/*
 * Used by BasePostPublishFragment to submit a post and to fetch the video upload signature, each
 * by subscribing the caller's listener to a PublishService request.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.post.PostListEntity;
import com.selsavex.zixun.model.post.VideoSignEntity;

import java.util.HashMap;

public class PublishPresenter extends BaseRepositoryPresenter<PublishService, BaseView2> {
    public PublishPresenter(BaseView2 view) {
        super(view);
    }

    public void submitPost(HashMap params, RemoteCallbacks.RemoteResultListener<PostListEntity, Error> listener) {
        subscribeRemote(repository.requestPost(params), listener);
    }

    public void fetchVideoSign(RemoteCallbacks.RemoteResultListener<VideoSignEntity, Error> listener) {
        subscribeRemote(repository.requestVideoSign(), listener);
    }
}
