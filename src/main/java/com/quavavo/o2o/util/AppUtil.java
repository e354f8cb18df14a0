/*
 * Works out the app's distribution channel through ChannelReader and builds a comma-separated
 * description of the device and app. Each channel lookup keeps its result in a static field for
 * the life of the process. getAppInfo reuses getAppChannel and the getIMEI method inherited from
 * DeviceUtil.
 */
package com.quavavo.o2o.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.selsavex.android.channel.ChannelReader;
import com.quavavo.o2o.R;

public class AppUtil extends com.quavavo.o2o.common.util.DeviceUtil {

    /**
     * Both caches are filled on first use. The fallback is non-empty, so neither is looked up
     * again after the first call.
     */
    private static String appChannel;
    private static String appChannelName;

    /**
     * Caches the first non-empty result, so the channel files are read only until a value is found. The
     * channel code is tried first, then the channel, then the fixed default.
     */
    public static String getAppChannel(Context context) {

        String DEF_CHANNEL = "Develop Debug";
        if (!TextUtils.isEmpty(appChannel)) {
            return appChannel;
        } else {
            appChannel = ChannelReader.getCodeChannel(context);
            if (TextUtils.isEmpty(appChannel)) {
                appChannel = ChannelReader.getJiaChannel(context);
            }
            if (TextUtils.isEmpty(appChannel)) {
                appChannel = DEF_CHANNEL;
            }
            return appChannel;
        }
    }

    /**
     * Consults only getJiaChannel, not the code channel, so the result can differ from
     * getAppChannel's. It keeps its own cache.
     */
    public static String getAppChannelName(Context context) {
        String DEF_CHANNEL_NAME = "Develop Debug";
        if (!TextUtils.isEmpty(appChannelName)) {
            return appChannelName;
        } else {
            appChannelName = ChannelReader.getJiaChannel(context);
            if (TextUtils.isEmpty(appChannelName)) {
                appChannelName = DEF_CHANNEL_NAME;
            }
            return appChannelName;
        }
    }

    public static String getAppInfo(Context context) {

        return "Android" + Build.VERSION.RELEASE + "," + context.getString(R.string.app_name) + ",2.7.9.1,"
                + getAppChannel(context) + "," + getIMEI(context);
    }
}
