/*
 * A system action message (type 5) read from the server. createFromNet fills the common fields
 * through readNet, then takes the subtype from "msgtype", copies it into actionType and copies the
 * message text into content. buildParam turns the goods fields into a query string.
 */
package cn.xiaoneng.message;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * A system action (type 5); subType says which: 51 evaluation asked, 53 evaluation, 55 product
 * info, 56 transfer, 57 parameters, 58 page info, 59 product info url, 513 code.
 */
public class ActionMessage extends ChatMessage {
    public int actionType;
    public int actionArg1;
    public int actionArg2;
    public String actionArg3;
    public String actionText;
    public String actionTitle;
    public String actionDetail;
    public String actionValue;
    public int actionCode;
    public String goodsId;
    public String goodsName;
    public String goodsPrice;
    public String goodsUrl;
    public String param5;
    public String param6;
    public String param7;
    public String payload;
    public int score;
    public int evaluable;
    public String evaluateText;
    public String pageTitle;
    public String pageUrl;
    public String pageInfo;
    public String paramValue;
    public int transferType;
    public String transferTarget;
    public String content;
    public String productInfoUrl;
    public int solutionCode;
    public int rating;

    public ActionMessage() {
        type = 5;
    }

    /** The product parameters of a type 55 message as a query string. */
    public String buildParam(String settingId, String source, long ts) {
        // Only the goods values are encoded; settingId, source and ts are added as they are. A
        // goodsName of "a b" becomes "name=a+b", and a null field becomes "null".
        return "settingid=" + settingId + "&source=" + source + "&ts=" + ts + "&id=" + encode(goodsId) + "&name=" + encode(goodsName)
                + "&price=" + encode(goodsPrice) + "&url=" + encode(goodsUrl);
    }

    private static String encode(String s) {
        try {
            // String.valueOf turns null into "null" before encoding.
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If the charset is refused, the value is added unencoded.
            return String.valueOf(s);
        }
    }

    public static ActionMessage createFromNet(String uid, JSONObject user, long time, Map<String, String> params) {
        ActionMessage m = new ActionMessage();
        // Returns null when params is null or its "type" is missing, not a number or not 5.
        if (!m.readNet(5, uid, user, time, params)) {
            return null;
        }
        try {
            // A missing or non-numeric "msgtype" gives subtype 0.
            m.subType = Integer.parseInt(params.containsKey("msgtype") ? params.get("msgtype") : "0");
        } catch (NumberFormatException e) {
            m.subType = 0;
        }
        m.actionType = m.subType;
        // content holds the element text that readNet stored under "msg".
        m.content = m.text;
        m.productInfoUrl = params.get("productInfoURL");
        return m;
    }
}
