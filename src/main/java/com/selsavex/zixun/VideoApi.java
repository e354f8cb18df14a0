/*
 * Forwards each video-tab request to one method of getApi() and returns that call's ApiObservable
 * unchanged; the two list calls pass the caller's raw HashMap straight through, so paging and
 * filter keys are built entirely by the caller.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.video.VideoBannerResult;
import com.selsavex.zixun.model.video.VideoListResult;
import com.selsavex.zixun.model.video.VideoRecommendManResult;
import com.selsavex.zixun.model.video.VideoSpeciaResult;

import java.util.HashMap;

/**
 * The video tab: banners, videos, specials and recommended people.
 */
public class VideoApi extends RemoteCallbacks {

    public ApiObservable<VideoBannerResult> fetchBanner() {
        return getApi().getVideoBanner();
    }

    public ApiObservable<VideoListResult> fetchVideoList(HashMap params) {
        return getApi().getVideoList(params);
    }

    /**
     * The params map is passed to getVideoSpecia as given, without being read or copied here.
     */
    public ApiObservable<VideoSpeciaResult> fetchSpecialList(HashMap params) {
        return getApi().getVideoSpecia(params);
    }

    public ApiObservable<VideoRecommendManResult> fetchRecommendMen() {
        return getApi().getRecommendManList();
    }
}
