/*
 * Opens the app from a tapped push message. It reads the PushMessage from the intent, builds a
 * navigation Bundle with MsgJustHandler and, when the TAG extra is "pushReceiver", records an open
 * event with the message id. If the app has live activities, MsgJustHandler may navigate directly,
 * and FragActivity is started when it does not; with no activities, MainActivity is launched with
 * the same bundle.
 */
package com.quavavo.o2o.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavavo.o2o.CrashApplication;
import com.quavavo.o2o.MainActivity;
import com.quavavo.o2o.index.FragActivity;
import com.quavavo.o2o.index.message.entity.PushMessage;
import com.quavavo.o2o.index.message.msgUtil.MsgJustHandler;
import com.selsavex.android.track.Tracker;

import java.util.HashMap;

public class MsgJumpService extends IntentService {

    private final String TAG = getClass().getSimpleName();

    public MsgJumpService() {
        super("MsgJumpService");
    }

    /**
     * 启动activity跳转页面
     *
     * @param intent
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        PushMessage msgEntity = intent.getParcelableExtra("pushMsg");
        if (msgEntity != null) {

            Bundle bundle = MsgJustHandler.createPushOpenAppBundle(msgEntity);
            // This local TAG shadows the field and holds the caller's source marker.
            String TAG = intent.getStringExtra("TAG");

            if (!TextUtils.isEmpty(TAG)) {
                switch (TAG) {

                    case "pushReceiver":
                        HashMap<String, String> hashMaps = new HashMap<String, String>();
                        hashMaps.put("action_object_id", msgEntity.getId());
                        Tracker.trackUserAction("msg_opendir", hashMaps);

                        break;

                }
            }

            Intent it = new Intent();
            MsgJustHandler.putBundle(it, bundle);


            // Needed because the activity is started from a service context, which has no task of
            // its own.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            /**
             * 直接打开跳转到对应的页面
             */
            int activitysSize = CrashApplication.getInstance().getActivitysSize();
            if (activitysSize > 0) {
                // A true result means MsgJustHandler already opened the target, so no fallback
                // activity is started.
                boolean hand = MsgJustHandler.handler(getBaseContext(), bundle);
                if (hand) {
                    return;
                }

                it.setClass(getBaseContext(), FragActivity.class);
            } else {
                /*
                 * 跳转到主界面
                 */
                it.setClass(getBaseContext(), MainActivity.class);
            }


            getBaseContext().startActivity(it);
        }


    }
}
