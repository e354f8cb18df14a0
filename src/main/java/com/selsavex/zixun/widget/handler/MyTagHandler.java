package com.selsavex.zixun.widget.handler;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.xml.sax.XMLReader;

/**
 * Marks the words a search matched: the server wraps them in em tags, which the callers rename to
 * msg so that they reach this handler; they are shown in the app's red.
 */
public class MyTagHandler implements Html.TagHandler {
    private static final int MATCH_COLOR = 0xffee2d1b;

    private int start = -1;

    public MyTagHandler(Context context) {
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!"msg".equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            start = output.length();
        } else if (start >= 0) {
            output.setSpan(new ForegroundColorSpan(MATCH_COLOR), start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = -1;
        }
    }
}
