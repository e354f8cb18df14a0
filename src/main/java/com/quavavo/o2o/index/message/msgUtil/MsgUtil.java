package com.quavavo.o2o.index.message.msgUtil;

import com.alibaba.fastjson.JSON;
import com.quavavo.o2o.common.Settings2;
import com.quavavo.o2o.index.message.entity.PushMessage;
import com.quavavo.o2o.index.message.helper.MsgBoxHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the last loaded messages of each show type, under the key the message box reads them from;
 * a message read before stays read.
 */
public final class MsgUtil {

    private MsgUtil() {
    }

    public static void saveCacheMsgs(List<PushMessage> messages, String msgShowType) {
        if (messages != null) {
            Set<String> read = new HashSet<String>();
            for (PushMessage old : MsgBoxHelper.loadMessages(msgShowType)) {
                if (old.isRead()) read.add(old.getId());
            }
            for (PushMessage message : messages) {
                if (read.contains(message.getId())) message.setRead(true);
            }
        }
        Settings2.putEncrypted("com.quavavo.o2o.pro.index.message" + msgShowType,
                messages == null ? "" : JSON.toJSONString(messages));
    }
}
