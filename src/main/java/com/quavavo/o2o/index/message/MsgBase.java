package com.quavavo.o2o.index.message;

import android.content.Context;

import com.quavavo.o2o.index.message.entity.PushMessage;
import com.quavavo.o2o.index.message.helper.MsgBoxHelper;

import java.util.List;

/**
 * Loads the message box's lists (cs/app/find/msgbox/list): text messages (show type "1") and
 * picture messages (show type "2"), first page.
 */
public final class MsgBase {

    public static final String TYPE_TEXT = "1";
    public static final String TYPE_TEXT_IMG = "2";

    public interface OnMsgLoadedListener {
        void onMsgLoaded(boolean success, int pagCount, String msgType, List<PushMessage> msgList);
    }

    public interface MessagesCallback {
        void onMessagesLoaded(boolean success, String msgShowType, List<PushMessage> messages);
    }

    private MsgBase() {
    }

    public static void reqTextMsgs(Context context, OnMsgLoadedListener listener) {
        request(context, TYPE_TEXT, listener);
    }

    public static void reqTextImgMsgs(Context context, OnMsgLoadedListener listener) {
        request(context, TYPE_TEXT_IMG, listener);
    }

    private static void request(Context context, String type, final OnMsgLoadedListener listener) {
        MsgBoxHelper.fetchMessageBox(context, 1, type, new MessagesCallback() {
            @Override
            public void onMessagesLoaded(boolean success, String msgShowType, List<PushMessage> messages) {
                listener.onMsgLoaded(success, 1, msgShowType, messages);
            }
        });
    }
}
