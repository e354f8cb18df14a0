/*
 * Tracks every chat message of one ChatSession by msgId and moves outgoing ones through status
 * values: 0 when queued, 1 once sendToNet publishes them, then 2 or 3 as onSendMessageAck records
 * success or failure. The constructor loads stored history on a background thread, and
 * receiveMessage, sendMessage and onPostFileAck add messages. sendToNet builds the XML request and
 * publishes it through the session. Each call to run hands the loaded history to the session while
 * its available flag is set, then sweeps pendingMessages, dropping confirmed and exhausted
 * messages and resending up to three others. saveMessage writes changes to SQLite on a new thread
 * per call.
 */
package cn.xiaoneng.chat;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import cn.xiaoneng.api2.ChatManager;
import cn.xiaoneng.db.DatabaseHelper;
import cn.xiaoneng.message.ActionMessage;
import cn.xiaoneng.message.AttachmentMessage;
import cn.xiaoneng.message.ChatMessage;
import cn.xiaoneng.message.TextMessage;
import cn.xiaoneng.message.ChatPictureMsg;
import cn.xiaoneng.message.RemoteRequestBuilder;
import cn.xiaoneng.message.VoiceMessage;
import cn.xiaoneng.message.XmlMessageBuilder;
import cn.xiaoneng.net.XnLog;
import cn.xiaoneng.oncechat.OnceChatManager;
import cn.xiaoneng.storage.ChatMessageDao;
import cn.xiaoneng.user.ChatUser;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/*
 * 中端对应服务端所有读写的消息处理：接收/发送/发送文件确认/发送消息确认/获取所有消息记录
 */
public final class MessageRouter implements Runnable {
    /**
     * The session that every notification and publish goes through; sendToNet also reads its scene
     * info, setting id and serverKey.
     */
    private ChatSession connection = null;
    /**
     * Its keys let receiveMessage flag duplicates and stop sendMessage from adding an id twice;
     * loaded, received and sent messages all end up here.
     */
    private Map<String, ChatMessage> messagesById = Collections.synchronizedMap(new HashMap<String, ChatMessage>()); // 维护所有消息状态(包括已发送是否成功、接收)，以id为索引
    /**
     * Swept by run; a message enters it together with sentMessages and leaves both only through
     * removeMessage.
     */
    private Vector<ChatMessage> pendingMessages = new Vector(100); // 待处理消息(未确认发送成功的消息)
    /**
     * Lets onSendMessageAck find the message for an acked id, and keeps sendMessage and
     * onPostFileAck from queuing the same id twice.
     */
    private Map<String, ChatMessage> sentMessages = new HashMap(); // 已发送消息id索引
    /**
     * Filled by the loader thread started in the constructor and handed to the session by run;
     * stays null when there is no store or no setting id.
     */
    List<ChatMessage> cachedMessages = null; // 初始化消息

    /**
     * Returns at once; the history load runs on its own thread, so messagesById and cachedMessages
     * fill in later.
     */
    public MessageRouter(ChatSession cs) {
        try {
            this.connection = cs;
            new Thread(new Runnable() {
                public final void run() {
                    try {
                        if ((ChatManager.getInstance().store != null)
                                && (MessageRouter.this.connection.getSettingId() != null)) {
                            MessageRouter messageRouter = MessageRouter.this;
                            ChatManager.getInstance();
                            messageRouter.cachedMessages = ChatMessageDao
                                    .loadMessages(MessageRouter.this.connection.getSettingId());
                        }
                        if (MessageRouter.this.cachedMessages != null) {
                            for (int i = 0; i < MessageRouter.this.cachedMessages.size(); i++) {
                                // Stored messages not at status 2, the value a successful ack
                                // sets, are loaded as status 3, the value a failed ack sets, so
                                // nothing loaded appears to be still in flight.
                                if (MessageRouter.this.cachedMessages.get(i).status != 2) {
                                    MessageRouter.this.cachedMessages.get(i).status = 3;
                                }
                                // Loaded ids go into messagesById, so a later receiveMessage with
                                // one of them is flagged as a duplicate.
                                MessageRouter.this.messagesById.put(
                                        MessageRouter.this.cachedMessages.get(i).msgId,
                                        MessageRouter.this.cachedMessages.get(i));
                            }
                        }
                    } catch (Exception ex) {
                        XnLog.error(new String[]{"Exception MessageRouter selectMsg:", ex.toString()});
                    }
                }
            }).start();
        } catch (Exception ex) {
            XnLog.error(new String[]{"Exception MessageRouter:", ex.toString()});
        }
    }

    public final ChatSession getConnection() {
        return connection;
    }

    /**
     * Does nothing for a null message, a missing store, or a type other than 6, 1, 2 or 4, so type
     * 5 messages are never persisted.
     */
    private void saveMessage(final ChatMessage msg) {
        try {
            new Thread(new Runnable() {
                public final void run() {
                    try {
                        if (ChatManager.getInstance().store != null) {
                            ChatManager.getInstance();
                            ChatMessage message = msg;
                            String settingId = MessageRouter.this.connection.getSettingId();
                            if (message != null)
                                try {
                                    String msgJson = null;
                                    Object[] rowValues = null;
                                    switch (message.type) {
                                        case 6: // '\006'
                                            msgJson = ((VoiceMessage) message).toJson();
                                            // The order must match the insert's column list:
                                            // msgid, uid, settingid, sessionid, msgjson, msgtime.
                                            rowValues = new Object[]{message.msgId, message.senderId,
                                                    message.settingId, message.sessionId, msgJson,
                                                    message.timestamp};
                                            break;
                                        case 1: // '\001'
                                            msgJson = ((TextMessage) message).toJson();
                                            rowValues = new Object[]{message.msgId, message.senderId,
                                                    message.settingId, message.sessionId, msgJson,
                                                    message.timestamp};
                                            break;
                                        case 2: // '\002'
                                            msgJson = ((ChatPictureMsg) message).toJson();
                                            rowValues = new Object[]{message.msgId, message.senderId,
                                                    message.settingId, message.sessionId, msgJson,
                                                    message.timestamp};
                                            break;
                                        case 4: // '\004'
                                            msgJson = ((AttachmentMessage) message).toJson();
                                            rowValues = new Object[]{message.msgId, message.senderId,
                                                    message.settingId, message.sessionId, msgJson,
                                                    message.timestamp};
                                            break;
                                        default:
                                            break;
                                    }
                                    // A blank JSON string is skipped, so no row is written or
                                    // updated with empty content.
                                    if ((rowValues != null)
                                            && (msgJson != null)
                                            && (msgJson
                                            .trim()
                                            .length() != 0)) {
                                        SQLiteDatabase database = DatabaseHelper.getInstance().getDatabase();
                                        String tableName = ChatManager.getInstance().getTableName(settingId);
                                        // The result of isMessageStored picks the branch: true
                                        // inserts a full row, false rewrites only msgjson of the
                                        // row with this msgid.
                                        if (ChatMessageDao.isMessageStored(message.msgId, tableName))
                                            database.execSQL("insert into " + tableName
                                                    + "(msgid,uid,settingid,sessionid,msgjson,msgtime)values(?,?,?,?,?,?)", rowValues);
                                        else {
                                            ContentValues contentValues = new ContentValues();
                                            contentValues.put("msgjson", msgJson);
                                            String[] whereArgs = new String[]{message.msgId};
                                            // The instanceof test passes for any non-null
                                            // database, so the update goes through the
                                            // instrumentation wrapper.
                                            if ((database instanceof SQLiteDatabase)) {
                                                NBSSQLiteInstrumentation
                                                        .update(database, tableName, contentValues, "msgid=?",
                                                                whereArgs);
                                            } else {
                                                database.update(tableName, contentValues, "msgid=?", whereArgs);
                                            }
                                        }
                                    }
                                } catch (Exception ex) {
                                    XnLog.error("Exception " + ex.toString());
                                }
                        }
                    } catch (Exception ex) {
                        XnLog.error(new String[]{"Exception saveMsgToDB run addMsg:", ex.toString()});
                    }
                }
            }).start();
        } catch (Exception ex) {
            XnLog.error(new String[]{"Exception saveMsgToDB:", ex.toString()});
        }
    }

    /**
     * Acts only for uids containing the marker string; each changed message is saved again so its
     * stored JSON carries the new senderInfo.
     */
    public final void updateUserInfo(ChatUser user) {
        try {
            if (user.uid.contains("_ISME9754_T2D_")) {
                Collection<ChatMessage> messages = this.messagesById.values();
                Iterator<ChatMessage> iterator = messages.iterator();
                while (iterator.hasNext()) {
                    ChatMessage message = iterator.next();
                    // The loop ends at the first message from this sender whose senderInfo already
                    // matches, so only messages met before it in map order are updated.
                    if (message.senderId.equals(user.uid)) {
                        if ((!message.senderInfo.equals(user.info))) {
                            message.senderInfo = user.info;
                            saveMessage(message);
                            continue;
                        }
                        return;
                    }
                }
            }
        } catch (Exception ex) {
            XnLog.error(new String[]{"Exception updateUserInfoToDB:", ex.toString()});
        }

    }

    /**
     * Static and takes the collections as arguments; run passes its own fields. It removes the id
     * from the map and the first pending message with the same id.
     */
    private static void removeMessage(Vector<ChatMessage> pendingMessages, Map<String, ChatMessage> _sentMessages,
                                      ChatMessage message) {
        try {
            if ((pendingMessages != null) && (_sentMessages != null) && (message != null) && (message.msgId != null)) {
                _sentMessages.remove(message.msgId);
                Iterator<ChatMessage> chatMessageIterator = pendingMessages.iterator();
                while (chatMessageIterator.hasNext()) {
                    ChatMessage _msg = chatMessageIterator.next();
                    if (_msg != null && _msg.msgId.equals(message.msgId)) {
                        // Removing through the Vector while its iterator is open works only
                        // because the method returns at once; advancing the iterator afterwards
                        // would throw ConcurrentModificationException.
                        pendingMessages.remove(_msg);
                        return;
                    }
                }
            }
        } catch (Exception ex) {
            XnLog.error(new String[]{"Exception removeMessage:", ex.toString()});
        }
        return;
    }

    /**
     * markOnceChatted runs for every non-null message, duplicates included; a duplicate id only
     * marks the incoming object and is not stored, saved or shown again.
     */
    public final void receiveMessage(ChatMessage msg) {
        if (msg != null) {
            try {
                XnLog.info(new String[]{"receiveMessage,msgsubtype:", new StringBuilder(String.valueOf(msg.subType))
                        .toString()});
                OnceChatManager.getInstance();
                OnceChatManager.markOnceChatted();
                if (this.messagesById.containsKey(msg.msgId))
                    msg.duplicate = true;
                else {
                    // Received messages go straight to status 2 and never enter pendingMessages,
                    // so run never touches them.
                    msg.status = 2;
                    this.messagesById.put(msg.msgId, msg);
                    this.saveMessage(msg);
                    this.connection.notifyChatMessage(null, msg, 1);
                }
            } catch (Exception e) {
                XnLog.error(new String[]{"Exception receiveMessage:", e.toString()});
            }
        }
    }

    /**
     * Picture, voice and attachment messages (types 2, 6 and 4) are only recorded, saved and shown
     * here at status 0; they are neither queued nor sent. Every other type is queued and sent at
     * once. A known id already at status 2 is ignored in both paths.
     */
    public final void sendMessage(ChatMessage msg) {
        if (msg != null) {
            try {
                if ((msg.type == 2) || (msg.type == 6) || (msg.type == 4)) {
                    if (msg != null) {
                        try {
                            XnLog.info(new String[]{"sendMessageWithPost,msgid:", msg.msgId});
                            // A known message sent again is reset to status 0 unless its ack
                            // already succeeded.
                            if (!this.messagesById.containsKey(msg.msgId) || (msg.status != 2)) {
                                msg.status = 0;
                                if (!this.messagesById.containsKey(msg.msgId))
                                    this.messagesById.put(msg.msgId, msg);
                                this.saveMessage(msg);
                                this.connection.notifyChatMessage(null, msg, 1);
                            }
                        } catch (Exception e) {
                            XnLog.error(new String[]{"Exception sendMessageWithPost:", e.toString()});
                        }
                    }
                } else if (msg != null) {
                    try {
                        XnLog.info(new String[]{"sendMessageWithoutPost,msgid:", msg.msgId});
                        if (!this.messagesById.containsKey(msg.msgId) || (msg.status != 2)) {
                            msg.status = 0;
                            if (!this.messagesById.containsKey(msg.msgId))
                                this.messagesById.put(msg.msgId, msg);
                            // Calling sendMessage again for a failed message resends it without
                            // adding its id to pendingMessages a second time.
                            if (!this.sentMessages.containsKey(msg.msgId)) {
                                this.sentMessages.put(msg.msgId, msg);
                                this.pendingMessages.add(msg);
                            }
                            // If sendToNet cannot send yet, the message stays at status 0 and run
                            // sends it on a later sweep.
                            this.sendToNet(msg);
                            this.saveMessage(msg);
                            this.connection.notifyChatMessage(null, msg, 1);
                        }
                    } catch (Exception e) {
                        XnLog.error(new String[]{"Exception sendMessageWithoutPost:", e.toString()});
                    }
                }
            } catch (Exception e) {
                XnLog.error(new String[]{"Exception sendMessage:", e.toString()});
            }
        }
    }

    /**
     * Sends a picture, voice or attachment message that sendMessage held back, or marks it failed
     * when the field it needs is missing.
     */
    public final void onPostFileAck(ChatMessage msg) {
        try {
            if ((msg != null) && (msg.msgId != null)) {
                XnLog.info(new String[]{"onPostFileACK,msgid:", msg.msgId});
                // A message that is already queued and at status 2 is not sent again.
                if (sentMessages.containsKey(msg.msgId) && (msg.status == 2)) return;
                msg.status = 0;
                boolean isEnable = true;
                // Each file type needs one field before sending: localPath for pictures, voiceUrl
                // for voice, fileUrl for attachments; any other type passes.
                if (msg.type == 2 && ((ChatPictureMsg) msg).localPath == null) {
                    isEnable = false;
                }
                if (msg.type == 6 && ((VoiceMessage) msg).voiceUrl == null) {
                    isEnable = false;
                }
                if (msg.type == 4 && ((AttachmentMessage) msg).fileUrl == null) {
                    isEnable = false;
                }
                if (isEnable) {
                    if (!sentMessages.containsKey(msg.msgId)) {
                        sentMessages.put(msg.msgId,msg);
                        pendingMessages.add(msg);
                    }
                    sendToNet(msg);
                } else {
                    // On this path the message is set to status 3, error 10004 goes to the
                    // session, and the message is saved; it is never queued, so run does not retry
                    // it.
                    msg.status = 3;
                    connection.notifyChatMessage(null, msg, 1);
                    connection.notifyError(10004);
                    saveMessage(msg);
                }

            }
        } catch (Exception e) {
            XnLog.error(new String[]{"Exception onPostFileACK:", e.toString()});
        }

    }

    /**
     * eid is the message id. Sets status 2 on success or 3 on failure in both maps. The message
     * stays in pendingMessages, and run removes it or retries it on its next sweep.
     */
    public final void onSendMessageAck(boolean success, String eid) {
        try {
            if ((eid != null) && (eid.trim().length() != 0)) {
                XnLog.info(new String[]{"onSendMessageACK,success:", String.valueOf(success), "msgid:", eid});
                ChatMessage msgLocal = this.messagesById.get(eid);
                ChatMessage sentMsg = this.sentMessages.get(eid);
                if (sentMsg != null)
                    sentMsg.status = (success ? 2 : 3);
                if (msgLocal != null)
                    msgLocal.status = (success ? 2 : 3);
                // Only sentMsg is saved and shown. When eid is not in sentMessages, sentMsg is
                // null and saveMessage does nothing, while a messagesById entry still gets its new
                // status in memory.
                this.saveMessage(sentMsg);
                this.connection.notifyChatMessage(null, sentMsg, 1);
            }
        } catch (Exception ex) {
            XnLog.error(new String[]{"Exception onSendMessageACK:", ex.toString()});
        }

    }

    /**
     * Each call first hands cachedMessages to the session while its available flag is set, then
     * sweeps pendingMessages.
     */
    public final void run() {
        try {
            if (connection.isAvailable()) {
                // Clearing the flag makes later calls skip this block until the session sets it
                // again.
                connection.setAvailable(false);
                if (connection.currentKefuUser != null) {
                    connection.notifyUserChanged(connection.currentKefuUser, 1, true);
                    connection.currentKefuUser = null;
                }
                connection.notifyChatMessage(cachedMessages, null, 0);
            }
            if (connection != null) {
                if (pendingMessages.size() > 0) { // 处理消息待发送
                    List<ChatMessage> successMessages = new ArrayList<>(); // 已成功发送消息
                    List<ChatMessage> failedMessages = new ArrayList<>(); // 发送失败消息
                    List<ChatMessage> tosendMessages = new ArrayList<>(); // 待发送消息
                    // 未发送消息分类
                    long currentTime = System.currentTimeMillis();
                    // Order matters: a status 3 message with retryCount 3 or more is dropped
                    // before the 2000 ms resend rule can pick it again. Example: a message sent
                    // with lastSendTime 0 and no ack becomes status 3 on a sweep after 10000 ms.
                    // The next sweep resends it, raising retryCount and resetting lastSendTime.
                    // After its third resend fails the same way, it is dropped.
                    Iterator<ChatMessage> iterator = pendingMessages.iterator();
                    while (iterator.hasNext()) {
                        ChatMessage message = iterator.next();
                        if (message != null) {
                            if (message.status == 2) {
                                successMessages.add(message);
                            } else if (message.status == 0) {
                                tosendMessages.add(message);
                            } else if ((message.retryCount >= 3) && (message.status == 3)) {
                                failedMessages.add(message);
                            } else if ((message.status == 1)
                                    && (currentTime - message.lastSendTime > 10000L)) {
                                // Marked 3 but not resent in this pass; a later sweep resends it
                                // once more than 2000 ms have passed since lastSendTime.
                                message.status = 3;
                            } else if ((message.status == 3)
                                    && (currentTime - message.lastSendTime > 2000L)) {
                                tosendMessages.add(message);
                            }
                        }
                    }

                    // When nothing needs handling, the method returns without writing the
                    // empty-queue log below.
                    if ((successMessages.size() > 0) || (failedMessages.size() > 0)
                            || (tosendMessages.size() > 0)) {
                        XnLog.error(new String[]{"successmsg:", String.valueOf(successMessages.size()),
                                "failedmsgs:", String.valueOf(failedMessages.size()), "tosendmsgs:",
                                String.valueOf(tosendMessages.size())});
                        int i = 0;
                        while (i < successMessages.size()) {
                            if (successMessages.get(i) != null) {
                                // Confirmed messages leave both collections and are reported to
                                // the session one more time.
                                removeMessage(pendingMessages, sentMessages,
                                            successMessages.get(i));
                                connection.notifyChatMessage(null,
                                            successMessages.get(i), 1);
                            }
                            ++i;
                        }
                        i = 0;
                        while (i < failedMessages.size()) {
                            if (failedMessages.get(i) != null) {
                                // Messages past the retry limit are dropped without notice; they
                                // keep status 3 in messagesById.
                                removeMessage(pendingMessages, sentMessages,
                                            failedMessages.get(i));
                            }
                            ++i;
                        }
                        i = 0;
                        int j = 0;
                        // i counts the non-null messages sent in this pass, and the loop stops
                        // after three. With five waiting, two wait for the next call.
                        while (j < tosendMessages.size()) {
                            if (tosendMessages.get(j) != null) {
                                ++i;
                                if (i <= 3) {
                                    // First sends of status 0 messages also raise retryCount, so
                                    // they count toward the limit of three.
                                    tosendMessages.get(j).retryCount += 1;
                                    tosendMessages.get(j).lastSendTime = currentTime;
                                    if (connection != null) {
                                        sendToNet(tosendMessages.get(j));
                                    }
                                } else {
                                    break;
                                }
                            }
                            ++j;
                        }
                        return;
                    } else return;
                }
                // Reached only when pendingMessages is empty.
                XnLog.error(new String[]{"needSendMsgList", "_needSendMsgList.size()=0"});
            }
        } catch (Exception e) {
            XnLog.error(new String[]{"Exception run:", e.toString()});
        }
    }

    /**
     * Sends only when both the LoginResult client id and session id are known. Otherwise the message is left
     * untouched, status included.
     */
    private void sendToNet(final ChatMessage msg) {
        if ((connection.getSceneInfo().tchatClientId != null)
                && (connection.getSceneInfo().sessionId != null)) {
            // run turns this status into 3 if no ack arrives within 10000 ms of lastSendTime,
            // which only run updates.
            msg.status = 1;
            if (msg.type == 1) {
                // Escapes & first so the & of the later &lt; and &gt; is not escaped again.
                // Example: "a<b&c" becomes "a&lt;b&amp;c".
                msg.text = msg.text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            }
            XnLog.info("sendtonet", "router,m.textmsg:" + msg.text);
            String outterXml = null;
            // For subtype 55, the payload is rebuilt from the setting id, the server source and
            // the message timestamp before its XML is built.
            if (msg.type == 5) {
                ActionMessage actionMsg = (ActionMessage) msg;
                if (msg.subType == 55)
                    actionMsg.payload = actionMsg.buildParam(connection.getSettingId(), connection.getServerInfo().source,
                            actionMsg.timestamp);
            }
            if (msg.type == 1) {
                XmlMessageBuilder.getInstance();
                outterXml = XmlMessageBuilder
                        .buildTextMessageXml(msg.msgId, msg.text, ((TextMessage) msg).fontSize,
                                ((TextMessage) msg).fontColor, ((TextMessage) msg).italic,
                                ((TextMessage) msg).bold, ((TextMessage) msg).underline);  //消息文本
            } else if (msg.type == 2) {
                XmlMessageBuilder.getInstance();
                outterXml = XmlMessageBuilder
                        .buildImageMessageXml(msg.msgId, ((ChatPictureMsg) msg).imageUrl,
                                ((ChatPictureMsg) msg).sourceUrl, ((ChatPictureMsg) msg).emoticon,
                                ((ChatPictureMsg) msg).fileName, ((ChatPictureMsg) msg).fileSize,
                                ((ChatPictureMsg) msg).extension); //图片
            } else if (msg.type == 6) {
                XmlMessageBuilder.getInstance();
                outterXml = XmlMessageBuilder
                        .buildVoiceMessageXml(msg.msgId, ((VoiceMessage) msg).voiceMp3Url,
                                ((VoiceMessage) msg).voiceUrl, ((VoiceMessage) msg).fileSize,
                                ((VoiceMessage) msg).voiceLength); //音频
            } else if (msg.type == 4) {
                XmlMessageBuilder.getInstance();
                outterXml = XmlMessageBuilder
                        .buildFileMessageXml(msg.msgId, ((AttachmentMessage) msg).fileUrl,
                                ((AttachmentMessage) msg).fileName, ((AttachmentMessage) msg).fileType,
                                ((AttachmentMessage) msg).localPath);  //文件附件

            } else if (msg.type == 5) {
                // A type 5 subtype other than 53, 58, 55 or 57 leaves outterXml null, and that
                // null still goes into the send request below.
                if (msg.subType == 53) {
                    XmlMessageBuilder.getInstance();
                    outterXml = XmlMessageBuilder
                            .buildEvaluateXml(msg.msgId, ((ActionMessage) msg).score,
                                    ((ActionMessage) msg).evaluable, ((ActionMessage) msg).evaluateText);
                } else if (msg.subType == 58) {
                    XmlMessageBuilder.getInstance();
                    outterXml = XmlMessageBuilder
                            .buildPageInfoXml(msg.msgId, ((ActionMessage) msg).pageTitle, ((ActionMessage) msg).pageUrl,
                                    ChatManager.getInstance().userLevel, ((ActionMessage) msg).pageInfo);
                } else if (msg.subType == 55) {
                    XmlMessageBuilder.getInstance();
                    outterXml = XmlMessageBuilder
                            .buildProductInfoXml(msg.msgId, ((ActionMessage) msg).payload);
                } else if (msg.subType == 57) {
                    XmlMessageBuilder.getInstance();
                    outterXml = XmlMessageBuilder
                            .buildParamXml(msg.msgId, ((ActionMessage) msg).paramValue);
                }
            }
            String req = "";
            // Subtypes 56 and 51 each use up connection.serverKey. Without a key the method
            // returns after status was already set to 1, and after one request the next call
            // returns early until the key is set again.
            if (msg.subType == 56) {
                if (connection.serverKey == null)
                    return;
                connection.serverKey = null;
                req = RemoteRequestBuilder.buildTransferActionRequest(((ActionMessage) msg).actionType, ChatManager
                                .getInstance().uid, ChatManager.getInstance().clientId,
                        ((ActionMessage) msg).transferType, ChatManager.getInstance().clientConfig.settingId,
                        ((ActionMessage) msg).transferTarget, "",
                        "");
            } else if (msg.subType == 51) {
                if (connection.serverKey == null)
                    return;
                connection.serverKey = null;
                req = RemoteRequestBuilder
                        .buildEvaluateRequest(ChatManager.getInstance().uid, connection.getSceneInfo().tchatClientId,
                                connection.getSceneInfo().sessionId, ChatManager.getInstance().username);
            }  else if(msg.subType==513) {
                req = RemoteRequestBuilder.buildEvaluateRequest(ChatManager.getInstance().uid,
                        ChatManager.getInstance().clientId, ((ActionMessage)msg).content, connection.getSettingId());
            }else {
                // Every other message, including all types other than 5, wraps outterXml in a send
                // request stamped with the current time.
                req = RemoteRequestBuilder
                        .buildSendMessageRequest(ChatManager.getInstance().uid,
                                connection.getSceneInfo().tchatClientId, connection.getSceneInfo().sessionId, outterXml,
                                System.currentTimeMillis());
            }
            XnLog.info("sendtonet", "router:" + req);
            connection.publishVisitorMsg(req);
            // Undoes the escaping so the in-memory text is what was typed. &amp; is restored last
            // so an original "&lt;" survives: it was escaped to "&amp;lt;", which becomes "&lt;"
            // again and not "<".
            if (msg.type == 1) {
                msg.text = msg.text.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
            }
        }
    }
}
