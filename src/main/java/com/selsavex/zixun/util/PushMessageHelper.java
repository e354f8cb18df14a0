/*
 * Turns a push payload into a system notification. handlePayload parses the JSON and drops it when
 * it is unreadable, has no content, or notifications are off. Otherwise it builds a broadcast
 * PendingIntent to NotificationReceiver that carries the url, the push id and the message's task
 * and message ids. The notification is posted under an id derived from the push id.
 */
package com.selsavex.zixun.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.message.GTTransmitMessage;
import com.selsavex.zixun.AppLogger;
import com.selsavex.zixun.NotificationHelper;
import com.selsavex.zixun.R;
import com.selsavex.zixun.receiver.NotificationReceiver;

/**
 * What JiaIntentService hands on: a push payload ({"push_id", "title", "content", "url"}) becomes a
 * notification, while the app may post them, whose tap goes to NotificationReceiver with the target
 * url, the push id and the message's task and message ids.
 */
public final class PushMessageHelper {

    private static final String CHANNEL = "push";

    private PushMessageHelper() {
    }

    public static void handlePayload(Context context, String data, GTTransmitMessage msg) {
        JSONObject push = null;
        try {
            // A parse failure is only logged; push stays null, so the check below returns.
            push = JSON.parseObject(data);
        } catch (Throwable e) {
            AppLogger.info("push payload not read: " + data);
        }
        // Only payloads with non-empty content are shown, and msg is first read after this check,
        // so dropped payloads never touch it.
        if (push == null || TextUtils.isEmpty(push.getString("content")) || !NotificationHelper.isNotificationEnabled()) {
            return;
        }
        String pushId = push.getString("push_id");
        Intent tap = new Intent(context, NotificationReceiver.class);
        tap.putExtra("extra_url", push.getString("url"));
        tap.putExtra("push_id", pushId);
        tap.putExtra("task_id", msg.getTaskId());
        tap.putExtra("msg_id", msg.getMessageId());
        // The same id serves as the PendingIntent request code and the notification id, so a later
        // push with the same push_id replaces the earlier one and, through FLAG_UPDATE_CURRENT,
        // updates its extras. A missing push_id becomes the string "null", so all such pushes
        // share one id.
        int id = String.valueOf(pushId).hashCode();
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, tap, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O on, where a notification must name one; the channel
        // is created under CHANNEL, named after the app, before the builder uses it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        String title = push.getString("title");
        // An empty title falls back to the app name, and auto-cancel removes the notification once
        // it is tapped.
        Notification notification = new NotificationCompat.Builder(context, CHANNEL)
                .setContentTitle(TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title)
                .setContentText(push.getString("content"))
                .setTicker(push.getString("content"))
                .setSmallIcon(R.drawable.push)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .build();
        manager.notify(id, notification);
    }
}
