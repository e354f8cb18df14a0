/*
 * Builds a comma-separated device and app description such as "Android13,<app
 * name>,3.8.7,<channel>,<imei>", with no space after "Android". The channel falls back to
 * "develop" when ChannelManager returns none.
 */
package com.selsavex.zixun;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class SystemInfo {

    public static String getSystemInfo(Context context) {
        StringBuilder baseinfo = new StringBuilder();
        baseinfo.append("Android").append(Build.VERSION.RELEASE)
                .append(",").append(context.getString(R.string.app_name))
                .append(",").append("3.8.7").append(",")
                .append(getChannel()).append(",").append(DeviceIdHelper.getImei(context));
        return baseinfo.toString();
    }

    public static String getChannel() {
        String channel = ChannelManager.getBaseChannel();
        if (TextUtils.isEmpty(channel)){
            return "develop";
        }
        return channel;
    }

}
