/*
 * Static helpers for the chat SDK: UTF-8 URL encoding, checks of user ids by their markers, pull
 * parsing of server XML into flat string maps, rating and resolution texts, and dp/pixel
 * conversion from the display density. The three public XML entry points all end in one private
 * reader, which walks a single element and keeps its attributes, its direct children's texts and,
 * when no root name is given, its own text.
 */
package cn.xiaoneng.net;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Xml;

import java.io.InputStream;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/** Small helpers of the chat SDK: ids, the XML the servers send, texts of ratings, screen sizes. */
public final class DensityUtil {
    private static final String[] EVALUATION = {"", "非常不满意", "不满意", "一般", "满意", "非常满意"};

    private DensityUtil() {
    }

    /**
     * A null value is encoded as an empty string; if encoding throws, the raw value comes back
     * unchanged.
     */
    public static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /** Agent ids carry the "_ISME9754_T2D_" marker. */
    public static boolean isKefuId(String uid) {
        return uid != null && uid.contains("_ISME9754_T2D_");
    }

    /** Visitor ids carry "_ISME9754_" without the agent part. */
    public static boolean isVisitorId(String uid) {
        // Agent ids must be excluded because an agent id also contains the shorter visitor marker.
        return uid != null && uid.contains("_ISME9754_") && !isKefuId(uid);
    }

    public static boolean isValidUid(String uid) {
        return isKefuId(uid) || isVisitorId(uid);
    }

    /** A msg element: its attributes, its child elements' texts, and its own text under "msg". */
    public static Map<String, String> parseXml(String xml) {
        return read(null, new StringReader(xml), null);
    }

    /** The child elements of the element named root, by name. */
    public static Map<String, String> parseToMap(String root, String xml, Map<String, String> into) {
        return read(root, new StringReader(xml), into);
    }

    public static Map<String, String> loadConfig(String root, String encoding, InputStream in) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // A null or empty encoding falls back to UTF-8; any failure gives an empty map rather
            // than an exception.
            parser.setInput(in, encoding == null || encoding.length() == 0 ? "UTF-8" : encoding);
            return read(root, parser, null);
        } catch (Exception e) {
            XnLog.warn("Exception loadConfig", e.toString());
            return new HashMap<String, String>();
        }
    }

    private static Map<String, String> read(String root, StringReader reader, Map<String, String> into) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(reader);
            return read(root, parser, into);
        } catch (Exception e) {
            XnLog.warn("Exception parse", e.toString());
            // On a parse error the caller's map comes back holding whatever was put into it before
            // the failure, or a fresh empty map when none was given.
            return into == null ? new HashMap<String, String>() : into;
        }
    }

    private static Map<String, String> read(String root, XmlPullParser parser, Map<String, String> into)
            throws Exception {
        Map<String, String> map = into == null ? new HashMap<String, String>() : into;
        int depth = -1;
        StringBuilder rootText = new StringBuilder();
        // Example with root null: <msg type='2'><a>x</a>hi</msg> gives {type=2, a=x, msg=hi}; the
        // first start tag becomes the root, and the loop stops at the root's own end tag.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                if (depth < 0 && (root == null || root.equals(parser.getName()))) {
                    depth = parser.getDepth();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        map.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                } else if (depth > 0 && parser.getDepth() == depth + 1) {
                    // nextText leaves the parser on the child's end tag, so the loop's next()
                    // moves past it without breaking out.
                    map.put(parser.getName(), parser.nextText());
                }
            } else if (event == XmlPullParser.TEXT && depth > 0 && parser.getDepth() == depth) {
                rootText.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG && depth > 0 && parser.getDepth() == depth) {
                break;
            }
        }
        if (root == null) {
            // Only the message form stores the root's own text, under "msg", which overwrites an
            // attribute or child of that name.
            map.put("msg", rootText.toString());
        }
        return map;
    }

    public static String getEvaluationText(int score) {
        // Index 0 and any score outside the array give an empty string, so the texts belong to
        // scores 1 to 5.
        return score >= 0 && score < EVALUATION.length ? EVALUATION[score] : "";
    }

    /** Resolution 10 solved, 20 being solved, 30 not solved. */
    public static String getProblemText(int code) {
        return code == 10 ? "已解决" : code == 20 ? "解决中" : code == 30 ? "未解决" : "";
    }

    public static String getSolutionText(int code) {
        return getProblemText(code);
    }

    public static String getRatingText(int score) {
        return getEvaluationText(score);
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds non-negative results to the nearest pixel: 3 dp at
        // density 1.5 is 4.5 + 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float px2dip(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[] {dm.widthPixels, dm.heightPixels};
    }
}
