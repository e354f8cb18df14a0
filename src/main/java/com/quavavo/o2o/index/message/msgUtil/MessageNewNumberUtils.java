package com.quavavo.o2o.index.message.msgUtil;

import com.quavavo.o2o.common.Settings2;
import com.quavavo.o2o.index.message.MsgMenuActivity;
import com.quavavo.o2o.index.message.entity.PushMessage;
import com.quavavo.o2o.index.message.helper.MsgBoxHelper;

import java.util.List;

/**
 * The unread counts of the message box: text and picture lists, feedback replies and the chat
 * service, each stored, and each marking its entry of the box as having news.
 */
public final class MessageNewNumberUtils {

    private MessageNewNumberUtils() {
    }

    private static int read(String key) {
        try {
            return Integer.parseInt(Settings2.getEncryptedOrDefault(key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void save(MsgMenuActivity.MsgIndex index, int num) {
        Settings2.putEncrypted("new_msg_num_" + index.name(), String.valueOf(num));
        MsgBoxHelper.setIndexShown(index, num > 0);
    }

    public static int getTextNewNumber() {
        return read("new_msg_num_" + MsgMenuActivity.MsgIndex.TEXT.name());
    }

    public static int getTextImgNewNumber() {
        return read("new_msg_num_" + MsgMenuActivity.MsgIndex.TEXT_IMG.name());
    }

    public static int getFeedbackNewNumber() {
        return read("new_msg_num_" + MsgMenuActivity.MsgIndex.FEEDBACK.name());
    }

    public static int getXnNewNumber() {
        return MsgBoxHelper.getNewMsgNum();
    }

    public static final class ListMsgHandler {
        private ListMsgHandler() {
        }

        /** Counts the loaded messages not read yet and stores that number for the list. */
        public static void handler(MsgMenuActivity.MsgIndex index, List<PushMessage> messages) {
            int unread = 0;
            if (messages != null) {
                for (PushMessage message : messages) {
                    if (!message.isRead()) unread++;
                }
            }
            saveListNum(index, unread);
        }

        public static void saveListNum(MsgMenuActivity.MsgIndex index, int num) {
            save(index, num);
        }
    }

    public static final class FeedBackHandler {
        private FeedBackHandler() {
        }

        public static void saveUnReadNum(int num) {
            save(MsgMenuActivity.MsgIndex.FEEDBACK, num);
        }
    }

    public static final class XnHandler {
        private XnHandler() {
        }

        public static void saveUnReadNum(int num) {
            MsgBoxHelper.setNewMsgNum(String.valueOf(num));
        }
    }
}
