/*
 * A file message (type 4) in two forms. The stored JSON adds fileurl, oldfile, extension, size and
 * filelocal to the base fields (toJson and createFromJson), and server params are read by
 * createFromNet. Both readers set url and fileUrl to the same value, and toJson writes url.
 */
package cn.xiaoneng.message;

import cn.xiaoneng.net.XnLog;

import java.util.Map;

import org.json.JSONObject;

/** A file (type 4). */
public class AttachmentMessage extends ChatMessage {
    public String url;
    public String fileUrl;
    public String fileName;
    public String fileType;
    public String fileSize;
    public String localPath;

    public AttachmentMessage() {
        type = 4;
    }

    /**
     * Returns null, after logging, if building the JSON throws.
     */
    public String toJson() {
        try {
            JSONObject o = baseJson();
            o.put("fileurl", url);
            o.put("oldfile", fileName);
            o.put("extension", fileType);
            o.put("size", fileSize);
            o.put("filelocal", localPath);
            return o.toString();
        } catch (Exception e) {
            XnLog.warn("Exception " + e.toString());
            return null;
        }
    }

    public static AttachmentMessage createFromJson(String msgId, String uid, String settingId, String sessionId,
            String json, long time) {
        try {
            AttachmentMessage m = new AttachmentMessage();
            JSONObject o = m.readBaseJson(msgId, uid, settingId, sessionId, json, time);
            // Both url and fileUrl get the stored "fileurl"; a missing key gives null here and for
            // the other optString reads.
            m.url = m.fileUrl = o.optString("fileurl", null);
            m.fileName = o.optString("oldfile", null);
            m.fileType = o.optString("extension", null);
            m.fileSize = o.optString("size", null);
            m.localPath = o.optString("filelocal", null);
            return m;
        } catch (Exception e) {
            XnLog.warn("Exception " + e.toString());
            return null;
        }
    }

    public static AttachmentMessage createFromNet(String uid, JSONObject user, long time, Map<String, String> params) {
        AttachmentMessage m = new AttachmentMessage();
        // Returns null unless readNet finds type 4 in the params.
        if (!m.readNet(4, uid, user, time, params)) {
            return null;
        }
        // The local path is not set from the server; it stays null until set elsewhere.
        m.url = m.fileUrl = params.get("url");
        m.fileName = params.get("oldfile");
        m.fileSize = params.get("size");
        m.fileType = params.get("extension");
        return m;
    }
}
