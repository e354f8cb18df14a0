package com.quavavo.o2o.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.PushManager;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.Constants;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.Settings;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.index.message.MsgMenuActivity;
import com.quavavo.o2o.index.message.entity.PushMessage;
import com.quavavo.o2o.index.message.msgUtil.MessageListRedUtils;
import com.quavavo.o2o.index.message.msgUtil.MessageNewNumberUtils;
import com.quavavo.o2o.init.CheckNavTask;
import com.quavavo.o2o.service.BackgroundTaskService;
import com.quavavo.o2o.service.MsgJumpService;

public class GeTuiPushReceiver extends BroadcastReceiver {

    private int action = 0;
    private String taskid;
    private String messageid;
    private String clientid;

    private DataManager dataManager;

    @Override
    public void onReceive(final Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        action = bundle.getInt("action");
        Log.d("pushReceiver", "onReceive() action=" + action);
        clientid = bundle.getString("clientid");
        if (TextUtils.isEmpty(clientid)){
            clientid = PushManager.getInstance().getClientid(context);
        }

        Log.d("pushReceiver", "clientId: " + clientid);

        dataManager = DataManager.getInstance();

        switch (bundle.getInt("action")) {
            //接收到消息，检查消息。
            case 10001:
                // 获取透传（payload）数据
                byte[] payload = bundle.getByteArray("payload");
                taskid = bundle.getString("taskid");
                messageid = bundle.getString("messageid");

                //反馈给服务器
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                Log.d("pushReceiver", "第三方回执接口调用" + (result ? "成功" : "失败"));

                if (result && payload != null) {
                    String data = new String(payload);
                    Log.d("pushReceiver", "data: " + data);
                    process(context, data);
                    Log.d("pushReceiver", "消息处理结束");
                }
                break;
            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");

                Log.d("pushReceiver", "CId: " + cid);
                break;
            default:
                break;
        }
    }

    /** Handles one push payload (the JSON of a PushMessage); also called by PushHandler. */
    public void process(Context ctx,
                         String data) {
        if (dataManager == null) dataManager = DataManager.getInstance();
        PushMessage msg = null;
        try {
            msg = JSON.parseObject(data, PushMessage.class);
        } catch (Throwable e) {
        }

        if (msg != null) {
            switch (msg.getShow_msgbox()) {
                case 0://后台处理信息。
                    silentMsg(ctx, msg);
                    break;
                case 1://显示消息档
                    showMsg(ctx, msg);
                    break;
            }
        }

    }

    private void showMsg(Context ctx,
                         PushMessage msg) {
        switch (msg.getMsg_show_type()){
            case "1":
            case "2":
            case "3":
                showNotification(ctx, msg);
                break;
        }
        int iType = -1;
        switch (msg.getMsg_show_type()) {
            case "1":
                iType = 0;
                break;
            case "2":
                iType = 1;
                break;
            case "3":
                iType = 2;
                break;
        }
        switch (iType){
            case 0:
                int textRequestNum = MessageNewNumberUtils.getTextNewNumber();
                int textLocalNum = MessageListRedUtils.readRedMsgNum(MsgMenuActivity.MsgIndex.TEXT);
                int num = Math.max(textRequestNum , textLocalNum);
                MessageNewNumberUtils.ListMsgHandler.saveListNum(MsgMenuActivity.MsgIndex.TEXT, ++num);
                break;
            case 1:
                int textImgRequestNum = MessageNewNumberUtils.getTextImgNewNumber();
                int textImgLocalNum = MessageListRedUtils.readRedMsgNum(MsgMenuActivity.MsgIndex.TEXT_IMG);
                num = Math.max(textImgRequestNum , textImgLocalNum);
                MessageNewNumberUtils.ListMsgHandler.saveListNum(MsgMenuActivity.MsgIndex.TEXT_IMG,++num);
                break;
            case 2:
                Settings.save("saved.reply.time.msg.box" + DataManager.getInstance().getUserId(), String.valueOf(System.currentTimeMillis()));
                MessageNewNumberUtils.FeedBackHandler.saveUnReadNum(1);
                break;
        }

        //广播新消息通知
        Intent intent = new Intent("com.quavavo.o2o.pro.action.new_message");
        intent.putExtra("pushClientId", clientid);
        intent.putExtra("TAG", "pushReceiver");
        intent.putExtra("push","true");
        intent.putExtra("data",msg.getPush_start());
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);


    }

    private void silentMsg(Context ctx,
                           PushMessage msg) {
        switch (msg.getMsg_show_type()) {
            case "201"://推送的导航
                BackgroundTaskService.scheduleTask(ctx, CheckNavTask.class, null, -100);
                break;
        }
    }

    private void showNotification(Context context, PushMessage msg) {
        if (msg != null && !TextUtils.isEmpty(msg.getId()) && !TextUtils.isEmpty(msg.getContext())) {
            //get the value of 'push-notification' from the memory, if it's "1" (the default), send notification. otherwise, ignore it.
            String is_Switcch = dataManager.readTempData(Constants.PUSH_NOTIFICATION);
            if (TextUtils.isEmpty(is_Switcch)){
                is_Switcch = "1";
            }
            boolean isSwitch = is_Switcch.equals("1") ? true : false;
            if (isSwitch) {
            	String msg_recevier_save_key = context.getString(R.string.msg_recevier_save_key,msg.getMsg_show_type());
            	Settings.save(msg_recevier_save_key, msg.getId());

                Intent intent = new Intent(context, MsgJumpService.class);
                intent.putExtra("pushMsg",(Parcelable)msg);
                intent.putExtra("TAG","pushReceiver");

                PendingIntent pendingIntent = PendingIntent.getService(context, Integer.valueOf(msg.getId()), intent, PendingIntent.FLAG_CANCEL_CURRENT);

                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder.setContentTitle(TextUtils.isEmpty(msg.getTitle()) ? "齐家" : msg.getTitle());
                builder.setContentText(msg.getContext());
                builder.setContentIntent(pendingIntent);
                builder.setTicker(msg.getContext());
                builder.setWhen(System.currentTimeMillis());
                builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                builder.setAutoCancel(true);
                builder.setOngoing(false);
                builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
                builder.setLargeIcon(loadResBitmap(context, R.drawable.ic_launcher));
                builder.setSmallIcon(R.drawable.push);

                Notification mCompleteNotification = builder.build();
                mNotificationManager.notify(Integer.valueOf(msg.getId()), mCompleteNotification);
            }
        }
    }


    private Bitmap loadResBitmap(Context context, int res) {
        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeResource(context.getResources(), res);
        } catch (Exception exp) {
            Log.e("pushReceiver", exp.getMessage(), exp);
        }
        return bmp;
    }

}
