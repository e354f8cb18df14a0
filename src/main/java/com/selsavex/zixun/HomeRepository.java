/*
 * Wraps three API requests and returns each ApiObservable without subscribing, so the caller
 * chooses when to subscribe. getBannerAds always passes false as the second argument.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.home.BannerAdEntity;
import com.selsavex.zixun.model.home.qijiahao.QuavaVoHaoEntity;
import com.selsavex.zixun.model.home.qijiahao.RecmdUserEntity;

import java.util.HashMap;

/**
 * The accounts feed: banners, publisher accounts and recommended users.
 */
public class HomeRepository extends RemoteCallbacks {

    public ApiObservable<BannerAdEntity> getBannerAds(int channelType) {
        return getApi().getBannerAds(channelType, false);
    }

    /**
     * The raw params map goes unchanged to the channel home request.
     */
    public ApiObservable<QuavaVoHaoEntity> getPublisherAccounts(HashMap params) {
        return getApi().getQijiahaoChannelHome(params);
    }

    public ApiObservable<RecmdUserEntity> getRecmdUsers() {
        return getApi().getRecommendedRepliers();
    }
}
