/*
 * Resolves two channel strings through ChannelReader and caches each in a static field, falling
 * back to "Develop Debug" when nothing is found. Because the fallback is never empty, each lookup
 * runs only on the first call, and later calls return the cached string.
 */
package com.quavavo.o2o.util2;

import android.content.Context;
import android.text.TextUtils;

import com.selsavex.android.channel.ChannelReader;
import com.quavavo.o2o.common.util.DeviceUtil;

public final class DeviceInfo extends DeviceUtil {
    private static String cachedChannel;
    private static String cachedDeviceId;

    public static String getDeviceId3(Context context) {
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        } else {
            // Tries getCodeChannel first, then getJiaChannel, then the fixed fallback; an empty
            // result counts as not found.
            cachedDeviceId = ChannelReader.getCodeChannel(context);
            if (TextUtils.isEmpty(cachedDeviceId)) {
                cachedDeviceId = ChannelReader.getJiaChannel(context);
            }
            if (TextUtils.isEmpty(cachedDeviceId)) {
                cachedDeviceId = "Develop Debug";
            }
            return cachedDeviceId;
        }
    }

    public static String getChannel(Context context) {
        if (!TextUtils.isEmpty(cachedChannel)) {
            return cachedChannel;
        } else {
            // Uses only getJiaChannel, so it can differ from getDeviceId3 when a code channel
            // exists.
            cachedChannel = ChannelReader.getJiaChannel(context);
            if (TextUtils.isEmpty(cachedChannel)) {
                cachedChannel = "Develop Debug";
            }
            return cachedChannel;
        }
    }
}
