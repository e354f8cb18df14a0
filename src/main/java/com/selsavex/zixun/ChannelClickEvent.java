package com.selsavex.zixun;

/** Asks the home screen to open the channel editor on the given channel. */
public class ChannelClickEvent {
    private final int channel;

    public ChannelClickEvent(int channel) {
        this.channel = channel;
    }

    public int getChannel() {
        return channel;
    }
}
