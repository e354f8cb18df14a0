package cn.xiaoneng.message;

import cn.xiaoneng.api2.ChatManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * One message of a chat. type: 1 text, 2 picture, 4 attachment, 5 action, 6 voice. status: 0
 * queued, 1 on the network, 2 delivered or received, 3 failed.
 */
public class ChatMessage {
    public String msgId;
    public int type;
    public int subType;
    public int status;
    public boolean sendStatusFlag;
    public long timestamp;
    public String senderId;
    public String senderName;
    public String senderAvatar;
    public String senderInfo = "";
    public String nickname;
    public String avatarUrl;
    public String avatarLocal;
    public String signature;
    public String text;
    public String settingId;
    public String settingName;
    public String settingIcon;
    public String sessionId;
    public boolean isHistory;
    public boolean isSelf;
    public boolean hidden;
    public boolean duplicate;
    public boolean resend;
    public int retryCount;
    public long lastSendTime;
    public String extraInfo;
    /** What the host is told instead of a picture, voice or file ("图片消息"...). */
    public String label;

    /** The "msgtype" of a message stored as JSON, 0 when unreadable. */
    public static int getMessageType(String json) {
        try {
            return new JSONObject(json).optInt("msgtype", 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /** The fields every stored message has. */
    protected JSONObject baseJson() throws Exception {
        JSONObject o = new JSONObject();
        o.put("msgid", msgId);
        o.put("sendstatus", status);
        o.put("msgtype", type);
        o.put("msgsubtype", subType);
        o.put("uid", senderId);
        o.put("uname", nickname);
        o.put("uicon", avatarUrl);
        o.put("uiconlocal", avatarLocal);
        o.put("usignature", signature);
        o.put("textmsg", text);
        o.put("sessionid", sessionId);
        o.put("settingid", settingId);
        o.put("settingname", settingName);
        o.put("settingicon", settingIcon);
        return o;
    }

    /** Reads back what baseJson wrote, for a row of the chat database. */
    protected JSONObject readBaseJson(String msgid, String uid, String setting, String session, String json,
            long time) throws Exception {
        JSONObject o = new JSONObject(json);
        msgId = msgid;
        senderId = uid;
        settingId = setting;
        sessionId = session;
        timestamp = time;
        status = o.optInt("sendstatus", 2);
        subType = o.optInt("msgsubtype", 0);
        nickname = o.optString("uname", null);
        avatarUrl = o.optString("uicon", null);
        avatarLocal = o.optString("uiconlocal", null);
        signature = o.optString("usignature", null);
        text = o.optString("textmsg", null);
        settingName = o.optString("settingname", null);
        settingIcon = o.optString("settingicon", null);
        return o;
    }

    /**
     * Fills the fields of a message that came from the server: its msg XML attributes (with the
     * element text under "msg") and the sender's user JSON. False when type is not the expected one.
     */
    protected boolean readNet(int expectedType, String uid, JSONObject user, long time, Map<String, String> params) {
        try {
            if (params == null || Integer.parseInt(params.get("type")) != expectedType) {
                return false;
            }
            type = expectedType;
            senderId = uid;
            timestamp = time;
            msgId = params.get("msgid");
            settingId = params.get("settingid");
            settingName = params.get("settingname");
            sessionId = params.get("sessionid");
            text = params.get("msg");
            if (user != null) {
                nickname = user.optString("externalname", "");
                if (nickname.trim().length() == 0) {
                    nickname = user.optString("nickname", user.optString("username", ""));
                }
                signature = user.optString("signature", null);
                avatarUrl = user.optString("usericon", null);
                if (avatarUrl != null && avatarUrl.length() > 0) {
                    Map<String, String> urls = ChatManager.getInstance().getUrlMap();
                    avatarLocal = (urls == null ? "" : urls.get("xn_pic_dir"))
                            + avatarUrl.substring(avatarUrl.lastIndexOf('/') + 1);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
