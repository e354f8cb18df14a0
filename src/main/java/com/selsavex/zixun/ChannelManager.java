package com.selsavex.zixun;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel, from the manifest's meta-data "CHANNEL" ("" when there is none).
 */
public class ChannelManager {

    public static String baseChannel;

    public static synchronized String getBaseChannel() {
        if (baseChannel == null) {
            baseChannel = "";
            Context context = MyApp.getAppContext();
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                    baseChannel = String.valueOf(info.metaData.get("CHANNEL"));
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return baseChannel;
    }

    public static String getChannel() {
        return getBaseChannel();
    }
}
