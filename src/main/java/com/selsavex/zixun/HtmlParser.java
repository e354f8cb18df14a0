package com.selsavex.zixun;

import android.text.Html;
import android.text.Spanned;

/** Turns the HTML of posts, answers and comments into styled text, with inline images and tags of the app's own. */
public class HtmlParser {

    public static Spanned fromHtml(String source, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
        return Html.fromHtml(source == null ? "" : source, Html.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler);
    }

    /** Without images: an img tag shows as the object character of no picture. */
    public static Spanned parse(String source, Html.TagHandler tagHandler) {
        return fromHtml(source, null, tagHandler);
    }
}
