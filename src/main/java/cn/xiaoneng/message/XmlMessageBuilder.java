/*
 * Builds the XML strings for outgoing chat messages by string concatenation. Each static builder
 * writes one <msg> element whose type attribute selects the kind: 1 for text, 2 for image, 4 for
 * file, 6 for voice, and 5 for client information, where an inner msgtype element then picks
 * product info (5), page info (2), parameters (7) or an evaluation (3). Every string argument
 * passes through escapeXml, while int and boolean arguments are written as they are. The builders
 * use no instance state.
 */
package cn.xiaoneng.message;

import org.json.JSONObject;

import cn.xiaoneng.net.DensityUtil;

public final class XmlMessageBuilder {
    
    /**
     * Each constant is used as either the outer type attribute or the inner msgtype value; 5 is
     * the outer type for every client-information message, and 7 only ever appears as an inner
     * msgtype.
     */
    public final static int IMAGEMESSAGETYPE= 2;
    public final static int EVALUATETYPE = 3;
    public final static int VOICEMESSAGETYPE = 6;
    public final static int CLIENTINFOMESSGETYPE = 5;
    public final static int SERVICEINFOMESSGETYPE = 7;
    
    /**
     * getInstance creates this on its first call; the builders are static and never read it.
     */
    public static XmlMessageBuilder instance = null;
    
    public static XmlMessageBuilder getInstance() {
        if (instance == null) {
            instance = new XmlMessageBuilder();
        }
        
        return instance;
    }
    
    public XmlMessageBuilder() {
        
    }
    
    /**
     * String.valueOf turns null into the text "null", and the five XML special characters are
     * replaced, so a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. That makes the result usable both
     * inside attributes and as element text.
     */
    private static String escapeXml(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    
    public static String buildTextMessageXml(String msgId, String textMsg, int fontSize, String fontColor, boolean italic, boolean bold, boolean underline) {
        // The booleans appear as true or false; for example, id m1, text hi and size 14 give <msg
        // type="1" msgid="m1" fontsize="14" ...>hi</msg>.
        String result = "<msg type=\"1\" msgid=\"" + escapeXml(msgId) + "\" fontsize=\"" + fontSize + "\" color=\"" + escapeXml(fontColor) + "\" italic=\"" +italic + "\" bold=\"" + bold + "\" underline=\"" + underline + "\">" + escapeXml(textMsg) + "</msg>";
        return result;
    }
    public static String buildImageMessageXml(String msgId, String url, String sourceurl, int emoticonIndex, String fileName, String size, String extension) {
        // The emotion index is written as a number, and the element body is a fixed label rather
        // than the file name.
        String result = "<msg type=\"" + IMAGEMESSAGETYPE + "\" msgid=\""+escapeXml(msgId)+"\" url=\"" + escapeXml(url) + "\" emotion=\""+ emoticonIndex + "\"" + " oldfile=\"" + escapeXml(fileName) + "\"" + " size=\"" + escapeXml(size) + "\"" + " extension=\""+escapeXml(extension)+"\"" + " sourceurl=\""+escapeXml(sourceurl)+"\">图片消息</msg>" ;

        return result;
    }
    
    
    public static String buildVoiceMessageXml(String msgId, String url, String sourceurl, String size, int length) {
        // length is a whole number written without quotes escaping, and here msgid comes last
        // among the attributes.
        String result = "<msg type=\"" + VOICEMESSAGETYPE + "\" url=\"" + escapeXml(url) + "\" size=\"" + escapeXml(size) + "\" length=\"" 
        		+ length + "\" sourceurl=\"" + escapeXml(sourceurl) + "\" msgid=\"" + escapeXml(msgId) + "\">语音消息</msg>";
        return result;
    }
    
    public static String buildProductInfoXml(String msgId, String productInfoUrl) { 
        // The literal 5 in msgtype selects product info and happens to equal the outer type value.
        String result = "<msg type=\"" + CLIENTINFOMESSGETYPE + "\" msgid=\"" + escapeXml(msgId) + "\"><msgtype>" + 5 + "</msgtype><productInfoURL>" + escapeXml(productInfoUrl)
                + "</productInfoURL></msg>";
        
        return result;
    }
    
    public static String buildPageInfoXml(String msgId, String parentpagetitle, String parentpageurl, int userlevel, String sences) { 
        // Page info uses inner msgtype 2, and userlevel is written as a plain number.
        String result = "<msg type=\"" + CLIENTINFOMESSGETYPE + "\" msgid=\"" + escapeXml(msgId) + "\"><msgtype>" + 2 + "</msgtype>"+
        "<parentpagetitle>"+escapeXml(parentpagetitle)+"</parentpagetitle>"+
        "<parentpageurl>"+escapeXml(parentpageurl)+"</parentpageurl>"+
        "<userlevel>"+userlevel+"</userlevel>"+
        "<sences>"+escapeXml(sences)+"</sences>"+
        "</msg>";
        return result;
    }
    
    public static String buildParamXml(String msgId, String param) { 
        // "|lang=zh-CN" is added after escaping, so param a=1 gives <param>a=1|lang=zh-CN</param>.
        String result = "<msg type=\"" + CLIENTINFOMESSGETYPE + "\" msgid=\"" + escapeXml(msgId) + "\"><msgtype>" + SERVICEINFOMESSGETYPE + "</msgtype><param>" + escapeXml(param)
                + "|lang=zh-CN</param></msg>";
        return result;
    }
    
    public static String buildFileMessageXml(String xml_attribute_msgid, String url, String oldfile, String size, String extension) {
        // File messages use type 4, and the escaped oldfile name appears both as an attribute and
        // as the element text.
        String result = "<msg type=\"" + 4 + "\" msgid=\"" + escapeXml(xml_attribute_msgid)+ "\" url=\"" + escapeXml(url) + "\" oldfile=\"" + escapeXml(oldfile) + "\" size=\"" + escapeXml(size) + "\" extension=\"" + escapeXml(extension) 
        		+	"\">" + escapeXml(oldfile) +"</msg>";

        return result;
    }
    
    /**
     * The evaluate element holds a JSON array. The proposal text is JSON-quoted first and then
     * XML-escaped, so a"b becomes "a\"b" and then &quot;a\&quot;b&quot;. A null message becomes
     * the string "null".
     */
    public static String buildEvaluateXml(String msgId, int rbGood, int rbOvert, String message) {
        
        // The two ratings are written as quoted strings, so rbGood 3 gives "value":"3", and the
        // text returned by DensityUtil is inserted exactly as returned.
        String result = "<msg type=\"" + CLIENTINFOMESSGETYPE + "\" msgid=\"" + escapeXml(msgId) + "\"><msgtype>" + EVALUATETYPE + "</msgtype><evaluate>" +
        		 "[{\"name\":\"evaluation\",\"title\":\"感谢您的支持，请对我的服务进行评价\",\"value\":{\"value\":\"" + rbGood + "\",\"text\":\"" + DensityUtil.getEvaluationText(rbGood) + "\"}}," +
        		 "{\"name\":\"problem\",\"title\":\"是否解决问题\",\"value\":{\"value\":\"" + rbOvert + "\",\"text\":\"" + DensityUtil.getProblemText(rbOvert) + "\"}}," +
        		 "{\"name\":\"proposal\",\"title\":\"建议\",\"value\":" + escapeXml(JSONObject.quote(String.valueOf(message))) + "}]</evaluate></msg>";

        return result;
    }
    

}
