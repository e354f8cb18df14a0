/*
 * Base push receiver whose onReceive ignores every broadcast; log is a static buffer shared by all
 * instances.
 */
package com.selsavex.zixun.receiver.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class AbsGetuiPushReceiver extends BroadcastReceiver {
    public static StringBuilder log = new StringBuilder();

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
