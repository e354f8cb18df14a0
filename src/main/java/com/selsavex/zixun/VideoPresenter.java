/*
 * Loads the video screen's data: the banner, the video list, the special list and the recommended
 * people. Each loader asks the VideoApi model for an observable and passes it, with the caller's
 * listener, to subscribeRemote. Results therefore reach the caller through that listener rather
 * than through VideoView.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.video.VideoBannerResult;
import com.selsavex.zixun.model.video.VideoListResult;
import com.selsavex.zixun.model.video.VideoRecommendManResult;
import com.selsavex.zixun.model.video.VideoSpeciaResult;

import java.util.HashMap;

public class VideoPresenter extends BaseRepositoryPresenter<VideoApi, VideoContract.VideoView> {
    public VideoPresenter(VideoContract.VideoView view) {
        super(view);
    }

    public void loadBanner(RemoteCallbacks.RemoteResultListener<VideoBannerResult, Error> listener){
        final ApiObservable<VideoBannerResult> observable = model.fetchBanner();
        subscribeRemote(observable, listener);
    }

    /**
     * params is passed unchanged to fetchVideoList; this presenter neither reads nor checks it.
     */
    public void loadVideoList(HashMap params, RemoteCallbacks.RemoteResultListener<VideoListResult, Error> listener){
        final ApiObservable<VideoListResult> observable = model.fetchVideoList(params);
        subscribeRemote(observable, listener);
    }

    /**
     * Same pattern as loadVideoList, with the caller's params passed straight to fetchSpecialList.
     */
    public void loadSpecialList(HashMap params, RemoteCallbacks.RemoteResultListener<VideoSpeciaResult, Error> listener){
        final ApiObservable<VideoSpeciaResult> observable = model.fetchSpecialList(params);
        subscribeRemote(observable, listener);
    }

    /**
     * Takes no parameters; only the listener varies per call.
     */
    public void loadRecommendMen(RemoteCallbacks.RemoteResultListener<VideoRecommendManResult, Error> listener){
        final ApiObservable<VideoRecommendManResult> observable = model.fetchRecommendMen();
        subscribeRemote(observable, listener);
    }

}
