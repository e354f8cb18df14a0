package com.selsavex.zixun.html;

import android.text.Editable;
import android.text.Html;
import android.widget.TextView;

import org.xml.sax.XMLReader;

/**
 * Keeps the text of a style element (CSS pasted with the content) out of the text shown: Html
 * knows no such tag and would show its rules as words.
 */
public class StyleTagHandler implements Html.TagHandler {
    private int styleStart = -1;

    public StyleTagHandler(TextView textView) {
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!"style".equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            styleStart = output.length();
        } else if (styleStart >= 0) {
            output.delete(styleStart, output.length());
            styleStart = -1;
        }
    }
}
