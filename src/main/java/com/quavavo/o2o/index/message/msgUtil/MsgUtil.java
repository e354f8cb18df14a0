package com.quavavo.o2o.index.message.msgUtil;

import com.alibaba.fastjson.JSON;
import com.quavavo.o2o.common.Settings2;
import com.quavavo.o2o.index.message.entity.PushMessage;

import java.util.List;

/**
 * Keeps the last loaded messages of each show type, under the key the message box reads them from.
 */
public final class MsgUtil {

    private MsgUtil() {
    }

    public static void saveCacheMsgs(List<PushMessage> messages, String msgShowType) {
        Settings2.putEncrypted("com.quavavo.o2o.pro.index.message" + msgShowType,
                messages == null ? "" : JSON.toJSONString(messages));
    }
}
