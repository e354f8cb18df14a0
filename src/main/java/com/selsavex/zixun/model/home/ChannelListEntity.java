/*
 * The user's channels under channel_list and extra channels under extend_list, both lists of
 * ChannelEntity and null when absent.
 */
package com.selsavex.zixun.model.home;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.ChannelEntity;
import java.util.List;

/**
 * The user's channels and the others that can be added.
 */
public class ChannelListEntity extends BaseEntity {

    @SerializedName("channel_list")
    private List<ChannelEntity> channelList;
    @SerializedName("extend_list")
    private List<ChannelEntity> extendList;

    public List<ChannelEntity> getChannelList() {
        return channelList;
    }

    /**
     * Replaces the list reference; the extend list has no setter.
     */
    public void setChannelList(List<ChannelEntity> channelList) {
        this.channelList = channelList;
    }

    public List<ChannelEntity> getExtendList() {
        return extendList;
    }
}
