/*
 * Maps community requests onto the API returned by getApi. Each method builds and returns the API
 * observable without subscribing; presenters subscribe to it. Parameters and ids are passed
 * through as given.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.community.CommunityDetailEntity;
import com.selsavex.zixun.model.quanzi.CommunityCategoryEntity;
import com.selsavex.zixun.model.quanzi.CommunityItemBean;
import com.selsavex.zixun.model.quanzi.MessageListEntity;

import java.util.HashMap;

public class CommunityRepository extends RemoteCallbacks {

    public ApiObservable<CommunityItemBean> fetchCommunityItem(String id) {
        return getApi().getCommunityItem(id);
    }

    public ApiObservable<CommunityDetailEntity> fetchCommunityDetail(String id) {
        return getApi().getCommunityDetail(id);
    }

    public ApiObservable<CommunityCategoryEntity> getCommunityCategories() {
        return getApi().getCommunityCategories();
    }

    /**
     * The params map is raw, so the keys and values are not type-checked here.
     */
    public ApiObservable<MessageListEntity> getMessageList(HashMap params) {
        return getApi().interactMessageList(params);
    }

    /**
     * like and unlike override RemoteCallbacks methods, so the community like and unlike calls go
     * through that shared type.
     */
    @Override
    public ApiObservable<BaseEntity> like(HashMap<String, Object> params) {
        return getApi().likeCommunity(params);
    }

    @Override
    public ApiObservable<BaseEntity> unlike(HashMap<String, Object> params) {
        return getApi().unlikeCommunity(params);
    }
}
