package com.selsavex.zixun;

import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.home.ChannelListEntity;

/**
 * The home channels: all of them, and saving the user's choice.
 */
public class ChannelListModel extends RemoteCallbacks {

    private static final ChannelListModel INSTANCE = new ChannelListModel();

    public static ChannelListModel getInstance() {
        return INSTANCE;
    }

    public ApiObservable<ChannelListEntity> fetchChannels() {
        return getApi().getAllChannels();
    }

    public ApiObservable<BaseEntity> saveChannels(ChannelListEntity channels) {
        return getApi().postChannel(channels);
    }
}
