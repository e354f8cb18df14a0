/*
 * Lists the chat's emoji and draws them in text, as a lazily created singleton whose pages are
 * built once in the private constructor. parseFaceText puts an image span over each known code.
 * parseFaces copies those spans onto a builder whose own spans stay, and highlightKeyword adds red
 * spans for a search word.
 */
package cn.xiaoneng.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.chat.sdk.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emoji the chat offers, in pages of 20 plus a delete key each (facePages; the input bar
 * shows all but the last list), and the turning of their text codes back into pictures.
 */
public final class FaceManager {
    /**
     * CODES and ICONS are parallel arrays: the code at index i is drawn with the icon at the same
     * index.
     */
    private static final String[] CODES = {"[微笑]", "[大笑]", "[害羞]", "[难过]", "[生气]", "[惊讶]", "[再见]", "[点赞]"};
    private static final int[] ICONS = {R.drawable.xn_face_01, R.drawable.xn_face_02, R.drawable.xn_face_03,
        R.drawable.xn_face_04, R.drawable.xn_face_05, R.drawable.xn_face_06, R.drawable.xn_face_07,
        R.drawable.xn_face_08};
    /**
     * Emoji slots per page, not counting the delete key added at the end of each page.
     */
    private static final int PAGE = 20;
    private static FaceManager instance = null;
    public List<List<FaceItem>> facePages = new ArrayList<List<FaceItem>>();
    public float scale = 1f;

    /**
     * Synchronized, so calls from two threads cannot build two instances.
     */
    public static synchronized FaceManager getInstance() {
        if (instance == null) {
            instance = new FaceManager();
        }
        return instance;
    }

    private FaceManager() {
        List<FaceItem> page = new ArrayList<FaceItem>();
        // With 8 codes, the page reaches 8 items at the last index, gets 12 blank items (icon 0,
        // empty text) to make 20, then the delete key, so there is one page of 21.
        for (int i = 0; i < CODES.length; i++) {
            page.add(new FaceItem(ICONS[i], CODES[i]));
            if (page.size() == PAGE || i == CODES.length - 1) {
                while (page.size() < PAGE) {
                    page.add(new FaceItem(0, ""));
                }
                page.add(new FaceItem(R.drawable.face_del_icon, ""));
                facePages.add(page);
                page = new ArrayList<FaceItem>();
            }
        }
        // An empty list is always added last, so with 8 codes facePages holds two lists.
        facePages.add(new ArrayList<FaceItem>());
    }

    /** text with its emoji codes shown as pictures; its other spans (links) stay. */
    public SpannableStringBuilder parseFaces(Context context, SpannableStringBuilder text) {
        SpannableString faces = parseFaceText(context, text.toString());
        // Positions carry over because parseFaceText worked on the same characters as text.
        for (ImageSpan span : faces.getSpans(0, faces.length(), ImageSpan.class)) {
            text.setSpan(span, faces.getSpanStart(span), faces.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /** text with its emoji shown and each occurrence of keyword in red. */
    public SpannableString highlightKeyword(Context context, String text, String keyword) {
        // A null text is treated as empty.
        SpannableString result = parseFaceText(context, text == null ? "" : text);
        // An empty keyword is skipped, since it would match at every index.
        if (keyword != null && keyword.length() > 0) {
            // The search starts again one character after each hit, so overlapping hits are all
            // marked: "aa" in "aaa" is marked at 0 and at 1.
            for (int at = result.toString().indexOf(keyword); at >= 0; at = result.toString().indexOf(keyword, at + 1)) {
                result.setSpan(new ForegroundColorSpan(Color.RED), at, at + keyword.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return result;
    }

    /** The text with each known emoji code shown as its picture. */
    public SpannableString parseFaceText(Context context, String text) {
        SpannableString result = new SpannableString(text);
        // Matches a bracket pair holding 1 to 4 non-bracket characters; bracketed text that is not
        // in CODES stays plain.
        Matcher m = Pattern.compile("\\[[^\\[\\]]{1,4}\\]").matcher(text);
        while (m.find()) {
            for (int i = 0; i < CODES.length; i++) {
                if (CODES[i].equals(m.group())) {
                    // A new bitmap is decoded for each match.
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), ICONS[i]);
                    // If decoding fails, the code stays as plain text.
                    if (bitmap != null) {
                        result.setSpan(new ImageSpan(context, bitmap), m.start(), m.end(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return result;
    }
}
