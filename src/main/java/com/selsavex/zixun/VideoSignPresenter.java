/*
 * Fetches a VideoSignEntity and submits a video with the caller's parameter map, each through
 * subscribeRemote to the caller's listener. Nothing here orders the two calls; callers decide
 * whether the sign data is loaded before submitting.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.post.VideoSignEntity;

import java.util.HashMap;

public class VideoSignPresenter extends BaseRepositoryPresenter<WendaApi, VideoSignContract.VideoSignView>{
    public VideoSignPresenter(VideoSignContract.VideoSignView view) {
        super(view);
    }

    public void submitVideo(HashMap paramsMap, RemoteCallbacks.RemoteResultListener<BaseEntity, Error> listener){
        subscribeRemote(repository.submitVideo(paramsMap), listener);
    }

    public void loadVideoSign(RemoteCallbacks.RemoteResultListener<VideoSignEntity, Error> listener){
        subscribeRemote(repository.getVideoSign(), listener);
    }
}
