/*
 * Carries a chat text message plus font styling between three forms: toJson extends the inherited
 * base JSON with font keys, createFromJson reads that JSON back with defaults for absent keys, and
 * createFromNet builds one from network parameters. Each factory copies the inherited text into
 * content and returns null on failure.
 */
package cn.xiaoneng.message;

import cn.xiaoneng.net.XnLog;

import java.util.Map;

import org.json.JSONObject;

/** A text message (type 1) with its font. */
public class TextMessage extends ChatMessage {
    public String content;
    /**
     * Kept by createFromNet, which reads no size parameter.
     */
    public int fontSize = 20;
    public String fontColor = "0x000000";
    public boolean bold;
    public boolean italic;
    public boolean underline;
    public int level;
    public long time;
    public String tag;

    public TextMessage() {
        type = 1;
    }

    /**
     * Any exception is logged and gives null, so callers must check the result.
     */
    public String toJson() {
        try {
            JSONObject o = baseJson();
            o.put("fontsize", fontSize);
            o.put("color", fontColor);
            o.put("bold", bold);
            o.put("italic", italic);
            o.put("underline", underline);
            return o.toString();
        } catch (Exception e) {
            XnLog.warn("Exception " + e.toString());
            return null;
        }
    }

    public static TextMessage createFromJson(String msgId, String uid, String settingId, String sessionId,
            String json, long time) {
        try {
            TextMessage m = new TextMessage();
            JSONObject o = m.readBaseJson(msgId, uid, settingId, sessionId, json, time);
            m.content = m.text;
            m.fontSize = o.optInt("fontsize", 20);
            m.fontColor = o.optString("color", "0x000000");
            m.bold = o.optBoolean("bold");
            m.italic = o.optBoolean("italic");
            m.underline = o.optBoolean("underline");
            return m;
        } catch (Exception e) {
            XnLog.warn("Exception " + e.toString());
            return null;
        }
    }

    public static TextMessage createFromNet(String uid, JSONObject user, long time, Map<String, String> params) {
        TextMessage m = new TextMessage();
        // A false result from readNet ends here with null, before content or any font field is
        // set.
        if (!m.readNet(1, uid, user, time, params)) {
            return null;
        }
        m.content = m.text;
        m.fontColor = params.containsKey("color") ? params.get("color") : m.fontColor;
        // Only the exact string "true" sets a flag; other values or a missing key leave it false.
        m.bold = "true".equals(params.get("bold"));
        m.italic = "true".equals(params.get("italic"));
        m.underline = "true".equals(params.get("underline"));
        return m;
    }
}
