/*
 * One object for the home shell's calls and the topic lists. create, getApiService and
 * getTopicRepository all return the same instance, made at class load. It reaches the API through
 * ApiClient.getApiService directly instead of through RemoteCallbacks, and each method returns the
 * observable unsubscribed.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.VersionUpEntity;
import com.selsavex.zixun.model.home.PromotionEntity;
import com.selsavex.zixun.model.home.topic.TopicListEntity;
import com.selsavex.zixun.model.topic.TopicFilterListEntity;
import com.selsavex.zixun.model.usercenter.MessageUnReadEntity;

import java.util.HashMap;

/**
 * The home shell's calls (version check, unread count, promotion) and the topic lists.
 */
public class ServiceFactory {

    private static final ServiceFactory INSTANCE = new ServiceFactory();

    public static ServiceFactory create() {
        return INSTANCE;
    }

    public static ServiceFactory getApiService() {
        return INSTANCE;
    }

    public static ServiceFactory getTopicRepository() {
        return INSTANCE;
    }

    /**
     * The version is added to a fixed relative path: "1.2.0" gives
     * app/version/check?app_version=1.2.0, and params are sent with it unchanged.
     */
    public ApiObservable<VersionUpEntity> getVersionUpdate(HashMap<String, Object> params, String appVersion) {
        return ApiClient.getApiService().checkVersionUpdate(params, "app/version/check?app_version=" + appVersion);
    }

    public ApiObservable<MessageUnReadEntity> getUnreadMessage() {
        return ApiClient.getApiService().getUnreadMessage(false);
    }

    public ApiObservable<PromotionEntity> getPromotion() {
        return ApiClient.getApiService().checkPromotion();
    }

    public ApiObservable<TopicFilterListEntity> getTopicFilterList() {
        return ApiClient.getApiService().getTopicFilterList();
    }

    public ApiObservable<TopicListEntity> getTopicList(HashMap<String, Object> params) {
        return ApiClient.getApiService().getTopicList(params);
    }
}
