/*
 * A picture message (type 2) stored as JSON in the chat database (toJson and createFromJson) or
 * read from server params (createFromNet). pictureType is not written to the stored JSON; both
 * readers derive it from extension. The net reader also builds the local file path from the
 * picture folder in ChatManager's URL map.
 */
package cn.xiaoneng.message;

import cn.xiaoneng.api2.ChatManager;
import cn.xiaoneng.net.XnLog;

import java.util.Map;

import org.json.JSONObject;

/** A picture (type 2): the local file, and the thumbnail and source urls once uploaded. */
public class ChatPictureMsg extends ChatMessage {
    public String localPath;
    public String url;
    public String imageUrl;
    public String sourceUrl;
    public String thumbUrl;
    public int imageWidth;
    public String imageName;
    public String imageType;
    public String fileName;
    public String fileSize;
    public String extension;
    public String attachment;
    public String emoticonUrl;
    public String emoticonLocalPath;
    public int emoticon;
    public String pictureType = "";

    public ChatPictureMsg() {
        type = 2;
    }

    /**
     * emoticon is written as an int under "emotion"; pictureType is left out and rebuilt on
     * reading.
     */
    public String toJson() {
        try {
            JSONObject o = baseJson();
            o.put("picurl", imageUrl);
            o.put("sourceurl", sourceUrl);
            o.put("piclocal", localPath);
            o.put("oldfile", fileName);
            o.put("size", fileSize);
            o.put("extension", extension);
            o.put("emotion", emoticon);
            return o.toString();
        } catch (Exception e) {
            XnLog.warn("Exception " + e.toString());
            return null;
        }
    }

    public static ChatPictureMsg createFromJson(String msgId, String uid, String settingId, String sessionId,
            String json, long time) {
        try {
            ChatPictureMsg m = new ChatPictureMsg();
            JSONObject o = m.readBaseJson(msgId, uid, settingId, sessionId, json, time);
            m.imageUrl = o.optString("picurl", null);
            m.sourceUrl = o.optString("sourceurl", null);
            m.localPath = o.optString("piclocal", null);
            m.fileName = o.optString("oldfile", null);
            m.fileSize = o.optString("size", null);
            m.extension = o.optString("extension", null);
            // A missing "emotion" gives 0.
            m.emoticon = o.optInt("emotion", 0);
            // pictureType is never null: a missing extension gives "".
            m.pictureType = m.extension == null ? "" : m.extension;
            return m;
        } catch (Exception e) {
            XnLog.warn("Exception " + e.toString());
            return null;
        }
    }

    public static ChatPictureMsg createFromNet(String uid, JSONObject user, long time, Map<String, String> params) {
        ChatPictureMsg m = new ChatPictureMsg();
        // Returns null unless readNet finds type 2 in the params.
        if (!m.readNet(2, uid, user, time, params)) {
            return null;
        }
        // Undoes the escaped ampersand left in the url, so "a?x=1&amp;y=2" becomes "a?x=1&y=2";
        // with no "url" the field is null.
        m.imageUrl = params.containsKey("url") ? params.get("url").replace("&amp;", "&") : null;
        // Without a "sourceurl", the source falls back to the picture url.
        m.sourceUrl = params.containsKey("sourceurl") ? params.get("sourceurl").replace("&amp;", "&") : m.imageUrl;
        m.fileName = params.get("oldfile");
        m.fileSize = params.get("size");
        m.extension = params.get("extension");
        // As with stored pictures, a missing extension gives an empty pictureType.
        m.pictureType = m.extension == null ? "" : m.extension;
        Map<String, String> urls = ChatManager.getInstance().getUrlMap();
        // A picture folder of "/pics/", msgId "m1" and extension "jpg" give "/pics/m1.jpg". With
        // no URL map there is no folder prefix, and a missing extension ends the name in "null".
        m.localPath = (urls == null ? "" : urls.get("xn_pic_dir")) + m.msgId + "." + m.extension;
        return m;
    }
}
