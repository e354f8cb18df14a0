/*
 * View contract for the channel screen: it receives channels and a selected index, and hands back
 * its current list.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.home.ChannelListEntity;

public class ChannelListContract {

    public interface ChannelListView extends BaseView {

        void showChannels(ChannelListEntity channelListEntity);

        void setSelectedChannel(int position);

        ChannelListEntity getChannelList();

    }

}
