// Stand-in for the Getui push SDK's GTIntentService (not served by any registry): the Service the
// app subclasses to receive push callbacks. The stand-in PushManager starts it with each delivery
// (a client id, a transmission message), which it hands to the matching callback.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int action = intent == null ? 0 : intent.getIntExtra("action", 0);
        if (action == PushManager.GET_CLIENTID) {
            onReceiveClientId(this, intent.getStringExtra("clientid"));
        } else if (action == PushManager.GET_MSG_DATA) {
            GTTransmitMessage message = new GTTransmitMessage();
            message.setAppid(intent.getStringExtra("appid"));
            message.setPkgName(intent.getStringExtra("pkg"));
            message.setClientId(intent.getStringExtra("clientid"));
            message.setTaskId(intent.getStringExtra("taskid"));
            message.setMessageId(intent.getStringExtra("messageid"));
            message.setPayload(intent.getByteArrayExtra("payload"));
            onReceiveMessageData(this, message);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onReceiveServicePid(Context context, int pid) {
    }

    public void onReceiveClientId(Context context, String clientId) {
    }

    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
    }

    public void onReceiveOnlineState(Context context, boolean online) {
    }

    public void onReceiveCommandResult(Context context, GTCmdMessage msg) {
    }

    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    }

    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }
}
