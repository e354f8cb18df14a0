/*
 * Turns plain http/https URLs in a SpannableStringBuilder into tappable links in place. A first
 * pass finds URLs with a regex and marks each one with a URLSpan. A second pass takes every
 * URLSpan in the text, including any that were there before the call. It swaps each span whose URL
 * matches Android's WEB_URL pattern for a ClickableSpan over the same range. That span reports the
 * URL to the listener and draws it in a fixed blue without an underline.
 */
package com.selsavex.zixun;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkUtils {

    public static void linkifyUrls(SpannableStringBuilder content, final UrlClickListener listener) {
        List<String> urls = new ArrayList<>();
        // Matches "http://" or "https://", then a run of URL characters.
        Pattern mPatternWebUrl = Pattern.compile("https?://[0-9A-Za-z:/[-]_#[?][=][.][&][%]]*");
        Matcher matcher = mPatternWebUrl.matcher(content);
        while (matcher.find()) {
            urls.add(matcher.group());
        }
        if (!urls.isEmpty()) {
            int from = 0;
            for (String url : urls) {
                // Search after the previous match, so a repeated URL marks each of its places.
                int start = content.toString().indexOf(url, from);
                from = start + url.length();
                content.setSpan(new URLSpan(url), start, start + url.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        URLSpan[] spans = content.getSpans(0, content.length(), URLSpan.class);
        if (spans.length > 0) {
            for (final URLSpan span : spans) {
                final String url = span.getURL();
                // A URLSpan whose URL fails WEB_URL is left as it is and keeps the default URLSpan
                // behaviour.
                if (Patterns.WEB_URL.matcher(url).matches()) {
                    int start = content.getSpanStart(span);
                    int end = content.getSpanEnd(span);
                    content.removeSpan(span);
                    ClickableSpan urlClickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // With a null listener the span is still styled, but taps do nothing.
                            if (listener != null) {
                                listener.onUrlClick(url);
                            }
                        }
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.parseColor("#0065a8"));// sets the text color
                            ds.setUnderlineText(false);// get rid of underline
                        }
                    };
                    content.setSpan(urlClickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    public interface UrlClickListener {
        void onUrlClick(String url);
    }

}
