package com.quavavo.o2o.index.message;

import android.content.Context;

import com.quavavo.o2o.index.message.entity.PushMessage;
import com.quavavo.o2o.index.message.helper.MsgBoxHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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

    /**
     * A push time in milliseconds as text, in the pattern given or else "yyyy-MM-dd HH:mm"; text
     * that is no number is returned as it is.
     */
    public static String formatTimestamp(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern == null ? "yyyy-MM-dd HH:mm" : pattern, Locale.CHINA)
                    .format(new Date(Long.parseLong(time.trim())));
        } catch (RuntimeException e) {
            return time == null ? "" : time;
        }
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
