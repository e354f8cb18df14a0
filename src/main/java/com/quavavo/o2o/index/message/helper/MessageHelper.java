package com.quavavo.o2o.index.message.helper;

import android.text.TextUtils;

import com.quavavo.o2o.index.message.MsgBase;
import com.quavavo.o2o.index.message.entity.PushMessage;

/**
 * A shop's messages among the kept message-box lists: a message is the shop's when its target names
 * the shop ("shopId=<id>"); lists are kept newest first.
 */
public final class MessageHelper {

    private MessageHelper() {
    }

    /**
     * The newest kept message of the shop, or null: the later by push time of each list's first
     * (newest) match. The time is compared as the box shows it ("yyyy-MM-dd HH:mm"), which the
     * picture list's rows write back over the kept epoch millis.
     */
    public static PushMessage getLatestMessage(String shopId) {
        if (TextUtils.isEmpty(shopId)) return null;
        PushMessage latest = null;
        for (String type : new String[]{MsgBase.TYPE_TEXT, MsgBase.TYPE_TEXT_IMG}) {
            for (PushMessage message : MsgBoxHelper.loadMessages(type)) {
                String uri = message.getJumpuri();
                if (uri != null && uri.matches(".*[?&]shopId=" + java.util.regex.Pattern.quote(shopId) + "(&.*)?")) {
                    if (latest == null || MsgBase.formatTimestamp(message.getPush_start(), null)
                            .compareTo(MsgBase.formatTimestamp(latest.getPush_start(), null)) > 0) latest = message;
                    break;
                }
            }
        }
        return latest;
    }

    /** Whether the shop's newest kept message is not read yet. */
    public static boolean hasNewMessage(String shopId) {
        PushMessage message = getLatestMessage(shopId);
        return message != null && !message.isRead();
    }
}
