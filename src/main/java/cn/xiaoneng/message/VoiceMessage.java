/*
 * Models a voice chat message (type 6): voice file metadata on top of the sender, setting and
 * session fields inherited from ChatMessage. toJson stores the message as a flat JSON object with
 * short keys, and createFromJson reads those keys back while taking the id, sender, setting,
 * session and timestamp from its arguments instead. createFromParams builds a message from a
 * received message's attribute map plus the sender's JSON details, and derives local file paths
 * from directories in ChatManager's URL map. Failures are logged, and null is returned instead of
 * an exception being thrown.
 */
package cn.xiaoneng.message;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Map;

import org.json.JSONObject;

import cn.xiaoneng.api2.ChatManager;
import cn.xiaoneng.net.XnLog;

public final class VoiceMessage extends ChatMessage {

    public String voiceName = null;
    public String voiceType = null;
    public String voiceUrl = null;
    /**
     * Filled from the "url" attribute in createFromParams, while voiceUrl comes from "sourceurl".
     */
    public String voiceMp3Url = null;
    /**
     * createFromParams sets this to the audio directory plus msgId plus ".amr".
     */
    public String voiceLocalPath = null;
    /**
     * Stays 0 when the length attribute is missing or cannot be parsed as an int.
     */
    public int voiceLength = 0;
    /**
     * Kept as the string received; it is never parsed.
     */
    public String fileSize = null;

    public VoiceMessage() {
        super();
        // 6 is the voice type that createFromParams requires and that
        // XmlMessageBuilder.VOICEMESSAGETYPE uses.
        type = 6;
        voiceName = null;
        voiceType = null;
        voiceUrl = null;
        voiceMp3Url = null;
        voiceLocalPath = null;
        voiceLength = 0;
        fileSize = null;
    }

    /**
     * 将自己转化成json对象,真实数据-非接口数据
     */
    public final String toJson() {
        try {
            // The timestamp is not written, and createFromJson ignores the msgid, uid, sessionid
            // and settingid written here, taking those values from its arguments.
            JSONObject result = new JSONObject();
            result.put("msgid", msgId);
            result.put("sendstatus", status);
            result.put("msgtype", type);
            result.put("uid", senderId);
            result.put("uname", nickname);
            result.put("uicon", avatarUrl);
            result.put("uiconlocal", avatarLocal);
            result.put("usignature", signature);
            result.put("textmsg", text);
            result.put("sessionid", sessionId);
            result.put("settingid", settingId);
            result.put("settingname", settingName);
            result.put("settingicon", settingIcon);
            // org.json drops a key whose value is null, so unset fields are left out, and on
            // reading back their has() checks fail and the fields keep their null defaults.
            result.put("voicename", voiceName);
            result.put("voicetype", voiceType);
            result.put("voiceurl", voiceUrl);
            result.put("voicemp3", voiceMp3Url);
            result.put("voicelocal", voiceLocalPath);
            result.put("voicelength", voiceLength);
            result.put("filesize", fileSize);
            
            return result instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(result) : result.toString();
        } catch (Exception ex) {
            XnLog.warn("Exception " + ex.toString());
            // Callers get null rather than a string when serialization fails.
            return null;
        }
    }

    /**
     * 从json字符串中构建voiceMessage
     * 
     * @param mymsgid 消息id
     * @param ruid 接收对象id
     * @param seid 设置id
     * @param sename 会话id
     * @param pcontent 消息内容
     * @param _timestamp 消息时间
     */
    public static VoiceMessage createFromJson(final String mymsgid, final String ruid, final String seid,
            final String sename, String pcontent, final long _timestamp) {
        try {
            VoiceMessage result = new VoiceMessage();
            result.msgId = mymsgid;
            result.type = 6;
            result.senderId = ruid;
            result.settingId = seid;
            result.sessionId = sename;
            result.timestamp = _timestamp;
            try {
                // The inner try means bad content still yields a message: if pcontent is not JSON,
                // the result holds only the id, type, sender, setting, session and timestamp from
                // the arguments, and a failure partway through keeps the keys read before it.
                JSONObject jsonObj = NBSJSONObjectInstrumentation.init(pcontent);

                // Each key is optional; a key that is absent leaves the default set by the
                // constructor.
                if (jsonObj.has("sendstatus")) {
                    result.status = jsonObj.getInt("sendstatus");
                }

                if (jsonObj.has("settingname")) {
                    result.settingName = jsonObj.getString("settingname");
                }

                if (jsonObj.has("settingicon")) {
                    result.settingIcon = jsonObj.getString("settingicon");
                }

                if (jsonObj.has("textmsg")) {
                    result.text = jsonObj.getString("textmsg");
                }

                if (jsonObj.has("voicename")) {
                    result.voiceName = jsonObj.getString("voicename");
                }

                if (jsonObj.has("voicetype")) {
                    result.voiceType = jsonObj.getString("voicetype");
                }

                if (jsonObj.has("voicelocal")) {
                    result.voiceLocalPath = jsonObj.getString("voicelocal");
                }

                if (jsonObj.has("voiceurl")) {
                    result.voiceUrl = jsonObj.getString("voiceurl");
                }

                if (jsonObj.has("voicemp3")) {
                    result.voiceMp3Url = jsonObj.getString("voicemp3");
                }

                if (jsonObj.has("filesize")) {
                    result.fileSize = jsonObj.getString("filesize");
                }

                if (jsonObj.has("voicelength")) {
                    // org.json's getInt also converts numeric strings, so "12" gives 12.
                    result.voiceLength = jsonObj.getInt("voicelength");
                }

                if (jsonObj.has("uname")) {
                    result.nickname = jsonObj.getString("uname");
                }

                if (jsonObj.has("uicon")) {
                    result.avatarUrl = jsonObj.getString("uicon");
                }

                if (jsonObj.has("uiconlocal")) {
                    result.avatarLocal = jsonObj.getString("uiconlocal");
                }

                if (jsonObj.has("usignature")) {
                    result.signature = jsonObj.getString("usignature");
                }
            } catch (Exception ex) {
                XnLog.warn("Exception " + ex.toString());
            }

            return result;
        } catch (Exception ex) {
            XnLog.warn("Exception " + ex.toString());
            return null;
        }
    }

    /**
     * 将简单的键值对参数转换为声音消息对象
     * 
     * @param paramsmap 参数表
     * @param rcontent 接收到的数据
     * @param ruid 接收对象id
     * @param _timestamp 消息时间
     */
    public static VoiceMessage createFromParams(final String ruid, final JSONObject rcontent, final long _timestamp,
            final Map<String, String> paramsmap) {
        try {
            VoiceMessage result = new VoiceMessage();

            // A null or empty map gives null with a warning.
            if ((paramsmap != null) && (paramsmap.size() > 0)) {
                boolean paramsOK = true;
                int msgType = 0;
                // A missing or non-numeric "type" makes Integer.valueOf throw, and the outer catch
                // turns that into a null result.
                msgType = Integer.valueOf(paramsmap.get("type"));

                // Only type 6 is accepted; for example, "type"="2" returns null with a warning.
                if (msgType != 6) {
                    paramsOK = false;
                }

                if (paramsOK) {
                    result.senderId = ruid;
                    result.timestamp = _timestamp;
                    result.type = msgType;
                    result.msgId = paramsmap.get("msgid");
                    result.settingId = paramsmap.get("settingid");
                    result.settingName = paramsmap.get("settingname");
                    result.sessionId = paramsmap.get("sessionid");

                    String msgstr = paramsmap.get("msg");
                    // Text is copied only when it is not blank, so "  " leaves text at its
                    // inherited default.
                    if ((msgstr != null) && (msgstr.trim().length() != 0)) {
                        result.text = paramsmap.get("msg");
                    }

                    // "12" gives 12, while a missing value or one such as "12.5" gives 0.
                    String lengthStr = paramsmap.get("length");
                    if (lengthStr == null) {
                        result.voiceLength = 0;
                    } else {
                        try {
                            result.voiceLength = Integer.parseInt(lengthStr);
                        } catch (Exception e) {
                            result.voiceLength = 0;
                        }
                    }

                    // URLs arrive with & written as &amp;, which is undone here; no other entity
                    // is decoded. A missing sourceurl or url throws, and the call returns null.
                    result.voiceUrl = paramsmap.get("sourceurl").replace("&amp;", "&");
                    result.voiceMp3Url = paramsmap.get("url").replace("&amp;", "&");
                    // Extension and size are copied without checks and may be null.
                    result.voiceType = paramsmap.get("extension");
                    result.fileSize = paramsmap.get("size");

                    // The directory and msgId are joined without a separator, so a directory
                    // "/sdcard/audio/" and msgId "m1" give "/sdcard/audio/m1.amr"; the directory
                    // value needs its own trailing slash.
                    String httpAudioDir = ChatManager.getInstance().getUrlMap()
                            .get("xn_audio_dir");
                    result.voiceLocalPath = httpAudioDir + result.msgId + ".amr";

                    XnLog.info("接收到语音消息", "result.voiceurl=" + result.voiceUrl);

                    // The nickname is taken from externalname, then nickname, then username, and
                    // each later key is tried only while the value is still null or blank; for
                    // example, an empty externalname and nickname "kf01" give "kf01".
                    if (rcontent.has("externalname")) {
                        result.nickname = rcontent.getString("externalname");
                    }

                    if ((result.nickname == null) || (result.nickname.trim().length() == 0)) {
                        if (rcontent.has("nickname")) {
                            result.nickname = rcontent.getString("nickname");
                        }
                    }

                    if ((result.nickname == null) || (result.nickname.trim().length() == 0)) {
                        if (rcontent.has("username")) {
                            result.nickname = rcontent.getString("username");
                        }
                    }

                    // Signature and icon are overwritten only when rcontent has them, and a null
                    // rcontent ends in the outer catch.
                    if (rcontent.has("signature")) {
                        result.signature = rcontent.getString("signature");
                    }

                    if (rcontent.has("usericon")) {
                        result.avatarUrl = rcontent.getString("usericon");
                    }

                    // The local icon file name is the last path segment of avatarUrl, so
                    // "a/b/c.png" gives "c.png", and a string with no slash is used whole. A blank
                    // icon gets a time-based name of the form "<millis>_kf_icon".
                    String iconfilename = "";

                    if ((result.avatarUrl == null) || (result.avatarUrl.trim().length() == 0)) {
                        iconfilename = System.currentTimeMillis() + "_kf_icon";
                    } else {
                        iconfilename = result.avatarUrl.substring(result.avatarUrl.lastIndexOf("/") + 1);
                    }

                    // The picture directory and icon name are joined in the same way, so a
                    // directory ".../pic/" and avatarUrl "h/i/a.png" give ".../pic/a.png".
                    String httpFileDir = ChatManager.getInstance().getUrlMap()
                            .get("xn_pic_dir");
                    result.avatarLocal = httpFileDir + iconfilename;
                } else {
                    XnLog.warn("createChatTextMessage Failed! type invalid");
                    result = null;
                }
            } else {
                XnLog.warn("createChatTextMessage Failed! paramsmap invalid");
                result = null;
            }

            return result;
        } catch (Exception ex) {

            XnLog.warn("Exception " + ex.toString());

            XnLog.warn("createChatTextMessage Failed! Exception");

            // Any exception from the steps above, including a missing URL attribute or a failing
            // getString, ends in null.
            return null;
        }
    }

}
