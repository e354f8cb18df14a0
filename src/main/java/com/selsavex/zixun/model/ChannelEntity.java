package com.selsavex.zixun.model;

import com.google.gson.annotations.SerializedName;

/**
 * A news channel of the home screen, in the order the user arranged.
 */
public class ChannelEntity {

    private int id;
    @SerializedName("channel_name")
    private String channelName;
    @SerializedName("display_order")
    private int displayOrder;

    public int getId() {
        return id;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }
}
