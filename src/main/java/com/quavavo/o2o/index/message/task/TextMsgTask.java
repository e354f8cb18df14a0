/*
 * Loads the first message type through MsgBase. When loading succeeds, it saves the messages,
 * records them under receiver type "1" and broadcasts on the action taken from params. A failed
 * load saves nothing and sends no broadcast.
 */
package com.quavavo.o2o.index.message.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.index.message.MessageCounter;
import com.quavavo.o2o.index.message.MsgBase;
import com.quavavo.o2o.index.message.entity.PushMessage;
import com.quavavo.o2o.service.BackgroundTaskService;

import java.util.List;

public final class TextMsgTask implements BackgroundTaskService.BackgroundTask {

    @Override
    public void execute(final Context context, Bundle params) {
        Logger.debug("TextMsgTask", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

        // The action is read before loading starts and captured by the callback; a missing key
        // gives null.
        final String action = params.getString("action");
        MsgBase.loadFirstTypeMessages(context, new MsgBase.MessagesCallback() {
            @Override
            public void onMessagesLoaded(boolean successful, String messagesJSONString, List<PushMessage> pushMessages) {
                Logger.debug("TextMsgTask", "<<<<<<<<<<<<<<<<<<" + successful + "<<<<<<<<<<<<<<<<<");
                if (successful) {
                    // Both saves run before the intent is sent, in this order.
                    MessageCounter.MsgBoxHelper.saveMessages(pushMessages, messagesJSONString);
                    MessageCounter.MsgBoxHelper.saveReceiverMessage("1", pushMessages);

                    // 发广播
                    Intent intent = new Intent(action);
                    // Receivers on the shared action tell this task's result apart from the others
                    // by TAG.
                    intent.putExtra("TAG", "TextMsgTask");
                    android.support.v4.content.d.a(context).a(intent);
                }
            }
        });
    }
}
