package com.quavavo.o2o.util;

import android.content.Context;

import com.quavavo.o2o.util2.DeviceInfo;

/**
 * ChannelUtil: the name the tracker reads the install channel under; the channel is {@link DeviceInfo}'s.
 */
public final class ChannelUtil {

    private ChannelUtil() {
    }

    public static String getChannel(Context context) {
        return DeviceInfo.getChannel(context);
    }
}
