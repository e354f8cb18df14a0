package com.quavavo.o2o.getui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.quavavo.o2o.receiver.GeTuiPushReceiver;

/**
 * What GtIntentService hands on: payloads go the way GeTuiPushReceiver handles them, and a new client
 * id goes out as a new_message broadcast, on which the app stores it and reports the device.
 */
public final class PushHandler {

    private PushHandler() {
    }

    public static void handlePayload(Context context, String data) {
        new GeTuiPushReceiver().process(context, data);
    }

    public static void registerClientId(Context context, String clientId) {
        Intent intent = new Intent("com.quavavo.o2o.pro.action.new_message");
        intent.putExtra("pushClientId", clientId);
        intent.putExtra("TAG", "GtIntentService");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
