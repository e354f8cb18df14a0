package com.quavavo.o2o.index.message.msgUtil;

import com.quavavo.o2o.index.message.MsgBase;
import com.quavavo.o2o.index.message.MsgMenuActivity;
import com.quavavo.o2o.index.message.entity.PushMessage;
import com.quavavo.o2o.index.message.helper.MsgBoxHelper;

/**
 * The red marks of the message lists: how many of a list's kept messages are not read yet.
 */
public final class MessageListRedUtils {

    private MessageListRedUtils() {
    }

    public static int readRedMsgNum(MsgMenuActivity.MsgIndex index) {
        int unread = 0;
        String type = index == MsgMenuActivity.MsgIndex.TEXT ? MsgBase.TYPE_TEXT : MsgBase.TYPE_TEXT_IMG;
        for (PushMessage message : MsgBoxHelper.loadMessages(type)) {
            if (!message.isRead()) unread++;
        }
        return unread;
    }
}
