/*
 * Requests the text-and-image messages. Only on success does it cache them, update the TEXT_IMG
 * new-message count and send a local broadcast whose action comes from the extras. A failed
 * request does nothing beyond a log line.
 */
package com.quavavo.o2o.index.message.bgtask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.index.message.MsgBase;
import com.quavavo.o2o.index.message.MsgMenuActivity;
import com.quavavo.o2o.index.message.entity.PushMessage;
import com.quavavo.o2o.index.message.msgUtil.MessageNewNumberUtils;
import com.quavavo.o2o.index.message.msgUtil.MsgUtil;
import com.quavavo.o2o.service.BackgroundTaskService;

import java.util.List;

//! 文字and图片消息 消息任务
public class TextImgMsgTask implements BackgroundTaskService.BTSRunnable {

    @Override
    public void run(final Context context, final Bundle extras) {
        // Read before the request so the callback can use it; a null extras bundle would throw
        // here.
        final String action = extras.getString("action");
        Log.d("TextImgMsgTask", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        MsgBase.reqTextImgMsgs(context, new MsgBase.OnMsgLoadedListener() {
            @Override
            public void onMsgLoaded(boolean success, int pagCount, String msgType, List<PushMessage> msgList) {
                Log.d("TextImgMsgTask", "<<<<<<<<<<<<<<<<<<" + success + "<<<<<<<<<<<<<<<<<");
                if (success) {
                    //缓存新消息
                    MsgUtil.saveCacheMsgs(msgList, msgType);

                    MessageNewNumberUtils.ListMsgHandler.handler(MsgMenuActivity.MsgIndex.TEXT_IMG, msgList);

                    Intent data = new Intent(action);
                    // TextMsgTask broadcasts on the same action, so this tag tells receivers which
                    // list changed.
                    data.putExtra("TAG", "TextImgMsgTask");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(data);
                }
            }
        });
    }

}
