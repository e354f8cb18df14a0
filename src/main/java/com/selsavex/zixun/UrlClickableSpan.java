package com.selsavex.zixun;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link inside agreement text: drawn in the given colour without underline, a tap opens the URL
 * in the app's web page (which shows the page's own title).
 */
public class UrlClickableSpan extends ClickableSpan {

    private final Context context;
    private final String url;
    private final int color;

    public UrlClickableSpan(Context context, String url, String title, int color) {
        this.context = context;
        this.url = url;
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        UrlRouter2.open(context, url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
