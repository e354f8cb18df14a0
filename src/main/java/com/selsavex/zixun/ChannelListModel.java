package com.selsavex.zixun;

import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.home.ChannelListEntity;

/**
 * The channel list of the home screen on the server: fetched for the channel editor, and posted back
 * once the user has changed it.
 */
public class ChannelListModel {

    private static final ChannelListModel INSTANCE = new ChannelListModel();

    public static ChannelListModel getInstance() {
        return INSTANCE;
    }

    public ApiObservable<ChannelListEntity> fetchChannels() {
        return ApiClient.getApiService().getAllChannels();
    }

    public ApiObservable<BaseEntity> saveChannels(ChannelListEntity entity) {
        return ApiClient.getApiService().postChannel(entity);
    }
}
